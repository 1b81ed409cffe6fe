/*
 * Main menu overlay: a vertical column with Start and Exit buttons filling the main frame. The
 * constructor first calls ActivityAbstract.clearActiveStack, then adds the column, registers
 * itself on the active view stack and refreshes the all-levels score. remove undoes both the frame
 * entry and the stack entry.
 */
package asd.kids_games.abstract_game.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import asd.kids_games.abstract_game.ActivityAbstract;
import asd.kids_games.abstract_game.R;

/**
 * Главное меню поверх игры: общий счёт, кнопки "Старт" и "Выход".
 * Заменяет собой все открытые ActiveView.
 */
public class MenuAbstract implements ActivityAbstract.ActiveView {

	private final Activity activity;
	private final LinearLayout view;

	public MenuAbstract(final Activity activity) {
		this.activity = activity;
		ActivityAbstract.clearActiveStack();
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		view.addView(button(activity, R.string.startButton, R.drawable.button_0_fon, new View.OnClickListener() {
			public void onClick(View v) {
				((ActivityAbstract) activity).createGame(ActivityAbstract.getCurrentLevel());
				// createGame has just replaced the level, so enableControl must come after it to
				// reach the new one. remove then takes the menu off the active view stack, which
				// MyTimer needs empty before it steps the level.
				ActivityAbstract.getLevel().enableControl();
				remove();
			}
		}));
		view.addView(button(activity, R.string.exit, R.drawable.button_1_fon, new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		}));
		ActivityAbstract.getMainFrame().addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		ActivityAbstract.getActiveViewStack().add(this);
		ActivityAbstract.updateScoreAllLevels();
	}

	/** Кнопка меню: надпись с рельефом на фоне-картинке. */
	static ReliefTextView button(Context context, int text, int background, View.OnClickListener listener) {
		// Shared with Pause. The text size of 24 is in scaled sp, while the padding is in raw
		// pixels.
		ReliefTextView button = new ReliefTextView(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(24);
		button.setGravity(Gravity.CENTER);
		button.setPadding(40, 20, 40, 20);
		button.setBackgroundResource(background);
		button.setOnClickListener(listener);
		return button;
	}

	@Override
	public void backPressed() {
		activity.finish();
	}

	@Override
	public void remove() {
		// The frame and the stack entry are removed together, keeping the stack in step with what
		// is shown.
		ActivityAbstract.getMainFrame().removeView(view);
		ActivityAbstract.getActiveViewStack().remove(this);
	}
}
