/*
 * Pause overlay: a single centred Resume button. The constructor calls
 * ActivityAbstract.clearActiveStack, then adds the button and puts itself on the active view
 * stack. While it stays there, MyTimer does not step the level.
 */
package asd.kids_games.abstract_game.menu;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import asd.kids_games.abstract_game.ActivityAbstract;
import asd.kids_games.abstract_game.R;

/** Пауза: кнопка "Продолжить" поверх остановленного уровня. */
public class Pause implements ActivityAbstract.ActiveView {

	private final View view;

	public Pause(ActivityAbstract activity) {
		ActivityAbstract.clearActiveStack();
		view = MenuAbstract.button(activity, R.string.resume, R.drawable.button_0_fon, new View.OnClickListener() {
			public void onClick(View v) {
				remove();
			}
		});
		ActivityAbstract.getMainFrame().addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		ActivityAbstract.getActiveViewStack().add(this);
	}

	@Override
	public void backPressed() {
		// Back closes the pause, whereas back on the menu finishes the activity.
		remove();
	}

	@Override
	public void remove() {
		ActivityAbstract.getMainFrame().removeView(view);
		ActivityAbstract.getActiveViewStack().remove(this);
	}
}
