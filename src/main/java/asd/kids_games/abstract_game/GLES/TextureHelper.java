/*
 * Turns drawable resources or bitmaps into GL 2D textures. The resource overloads decode the image
 * without density scaling, choose filters by whether mipmaps are wanted, and hand the bitmap to
 * the public bitmap overload, which creates, configures and uploads the texture. A current GL
 * context is needed on the calling thread.
 */
package asd.kids_games.abstract_game.GLES;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureHelper {

	/** Текстура на случай, когда своя не загрузилась. */
	public static int defTexture;

	/** Текстура из ресурса с mipmap; 0, если картинку не прочитать. */
	public static int loadTexture(Context context, int resId) {
		return loadTexture(context, resId, true);
	}

	public static int loadTextureNoMipMaps(Context context, int resId) {
		return loadTexture(context, resId, false);
	}

	private static int loadTexture(Context context, int resId, boolean mipMaps) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inScaled false the image keeps its file size instead of being scaled to screen
		// density.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		if (bitmap == null)
			return 0;
		// Without mipmaps a mipmapped min filter would leave the texture incomplete, so plain
		// GL_LINEAR is used then.
		return loadTexture(bitmap, mipMaps ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR, GLES20.GL_LINEAR, mipMaps);
	}

	/** Загружает картинку в GL с данными фильтрами (GL_REPEAT) и освобождает её. */
	public static int loadTexture(Bitmap bitmap, int minFilter, int magFilter, boolean mipMaps) {
		int[] handle = new int[1];
		GLES20.glGenTextures(1, handle, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		if (mipMaps)
			GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		// The bitmap is recycled after upload, so callers must not use it again.
		bitmap.recycle();
		return handle[0];
	}
}
