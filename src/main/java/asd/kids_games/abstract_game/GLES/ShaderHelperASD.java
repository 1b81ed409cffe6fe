/*
 * Compiles GLES 2 shaders and links them into programs. Each step reads GL's status flag, and on
 * failure logs GL's info log under tag "GLES", deletes the failed object and throws. A returned
 * handle has therefore passed its compile or link check.
 */
package asd.kids_games.abstract_game.GLES;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderHelperASD {

	/** Компилирует шейдер; при ошибке пишет лог GL, удаляет шейдер и бросает RuntimeException. */
	public static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e("GLES", "compileShader: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("Error compiling shader");
		}
		return shader;
	}

	/** Связывает программу, привязав каждый атрибут к его индексу в массиве. */
	public static int createAndLinkProgram(int vertexShader, int fragmentShader, String[] attributes) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		// Bindings take effect only at link time, so each name is bound to its array index before
		// linking; attributes[0] gets location 0.
		for (int i = 0; i < attributes.length; i++)
			GLES20.glBindAttribLocation(program, i, attributes[i]);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e("GLES", "createAndLinkProgram: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("Error creating program");
		}
		return program;
	}
}
