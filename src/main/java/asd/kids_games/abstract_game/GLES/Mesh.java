package asd.kids_games.abstract_game.GLES;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Сетка из треугольников. MeshLoader заполняет контейнеры строками базы
 * (значения в тысячных), createArrays разворачивает их в массивы по вершинам
 * треугольников, createFloatBuffers делает из массивов буферы для GL.
 */
public class Mesh {

	/** Треугольник: номера вершины, текстурной координаты и нормали для каждого угла, с 1, как в OBJ. */
	public class TriangleContainer {
		public short[] val;
	}

	/** Строка таблицы: type 0 - вершина, 1 - нормаль, 2 - текстурная координата. */
	public class ShortContainer {
		public short[] val;
		public int type;
	}

	public ArrayList<TriangleContainer> trianglesContainers = new ArrayList<TriangleContainer>();
	public ArrayList<ShortContainer> containers = new ArrayList<ShortContainer>();

	public float[] vertices;
	public float[] normals;
	public float[] textureVertices;

	public FloatBuffer mVertexCoords;
	private FloatBuffer mNormals;
	private FloatBuffer mTextureCoords;

	public int texture;
	public float[] color = {1, 1, 1, 1};

	/**
	 * Вершины остаются в тысячных (масштаб задаёт createBuffers),
	 * нормали и текстурные координаты делятся на 1000.
	 */
	public void createArrays() {
		ArrayList<ArrayList<short[]>> byType = new ArrayList<ArrayList<short[]>>();
		for (int i = 0; i < 3; i++)
			byType.add(new ArrayList<short[]>());
		for (ShortContainer container : containers)
			byType.get(container.type).add(container.val);

		int corners = trianglesContainers.size() * 3;
		vertices = new float[corners * 3];
		normals = new float[corners * 3];
		textureVertices = new float[corners * 2];
		int corner = 0;
		for (TriangleContainer triangle : trianglesContainers)
			for (int c = 0; c < 3; c++, corner++) {
				short[] v = byType.get(0).get(triangle.val[c * 3] - 1);
				short[] t = byType.get(2).get(triangle.val[c * 3 + 1] - 1);
				short[] n = byType.get(1).get(triangle.val[c * 3 + 2] - 1);
				for (int j = 0; j < 3; j++) {
					vertices[corner * 3 + j] = v[j];
					normals[corner * 3 + j] = n[j] / 1000f;
				}
				textureVertices[corner * 2] = t[0] / 1000f;
				textureVertices[corner * 2 + 1] = t[1] / 1000f;
			}
	}

	/** Квадрат со стороной 1 с центром в нуле, в плоскости xy, текстура от 0 до 1. */
	public void createPrimitive(int size) {
		float h = size / 2f;
		vertices = new float[]{-h, -h, 0, h, -h, 0, h, h, 0, -h, -h, 0, h, h, 0, -h, h, 0};
		textureVertices = new float[]{0, 1, 1, 1, 1, 0, 0, 1, 1, 0, 0, 0};
		normals = new float[18];
		for (int i = 2; i < 18; i += 3)
			normals[i] = 1;
	}

	public static void preScale(Mesh mesh, float[] scale) {
		for (int i = 0; i < mesh.vertices.length; i++)
			mesh.vertices[i] *= scale[i % 3];
	}

	/** Поворачивает вершины и нормали так же, как Program.rotate: X, затем Y, затем Z (градусы). */
	public static void preTurn(Mesh mesh, float degX, float degY, float degZ) {
		float[] turn = new float[16];
		Matrix.setIdentityM(turn, 0);
		Matrix.rotateM(turn, 0, degX, 1, 0, 0);
		Matrix.rotateM(turn, 0, degY, 0, 1, 0);
		Matrix.rotateM(turn, 0, degZ, 0, 0, 1);
		turn(turn, mesh.vertices);
		turn(turn, mesh.normals);
	}

	private static void turn(float[] matrix, float[] values) {
		float[] in = new float[4], out = new float[4];
		for (int i = 0; i < values.length; i += 3) {
			System.arraycopy(values, i, in, 0, 3);
			Matrix.multiplyMV(out, 0, matrix, 0, in, 0);
			System.arraycopy(out, 0, values, i, 3);
		}
	}

	public void createFloatBuffers() {
		mVertexCoords = floatBuffer(vertices);
		mNormals = floatBuffer(normals);
		mTextureCoords = floatBuffer(textureVertices);
	}

	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	public void passVertexCoordinates(int location) {
		pass(mVertexCoords, 3, location);
	}

	public void passTextureCoordinates(int location) {
		pass(mTextureCoords, 2, location);
	}

	public void passNormals(int location) {
		pass(mNormals, 3, location);
	}

	private static void pass(FloatBuffer buffer, int size, int location) {
		buffer.position(0);
		GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, buffer);
		GLES20.glEnableVertexAttribArray(location);
	}

	public void setTexture(int texture) {
		this.texture = texture;
	}
}
