package asd.kids_games.abstract_game.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;

public class UtilMetods {

	/** Размер экрана в пикселях. */
	public static Point getScreenParams(Activity activity){
		Point p = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(p);
		return p;
	}

	/**
	 * Картинка из ресурса без масштабирования по плотности экрана,
	 * приведённая к размеру w x h и повёрнутая на degrees градусов.
	 */
	public static Bitmap getBitmap(Context context, int resId, int w, int h, int degrees){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (degrees == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * Переписывает пиксели изменяемой картинки без premultiplied alpha,
	 * под смешивание SRC_ALPHA / ONE_MINUS_SRC_ALPHA.
	 */
	public static void hackBitmap(Bitmap bitmap){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		bitmap.setPremultiplied(false);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}
}
