/*
 * Bold text view with a black shadow of radius 3, offset 2 px right and down, which gives a raised
 * look.
 */
package asd.kids_games.abstract_game.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

/** Надпись с рельефом: жирный текст с тенью. */
public class ReliefTextView extends TextView {

	public ReliefTextView(Context context) {
		super(context);
		setTypeface(Typeface.DEFAULT_BOLD);
		setShadowLayer(3, 2, 2, Color.BLACK);
	}
}
