/*
 * Reads a whole raw resource as UTF-8 text.
 */
package asd.kids_games.abstract_game.GLES;

import android.content.Context;

import java.util.Scanner;

public class RawResourceReaderASD {

	/** Весь raw-ресурс как текст. */
	public static String readTextFileFromRawResource(Context context, int resId) {
		// The "\A" delimiter matches only the input start, so one next() returns everything; an
		// empty resource gives "".
		Scanner scanner = new Scanner(context.getResources().openRawResource(resId), "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return text;
	}
}
