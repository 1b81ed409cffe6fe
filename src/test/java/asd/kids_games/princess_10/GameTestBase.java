package asd.kids_games.princess_10;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import asd.kids_games.abstract_game.ActivityAbstract;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as Android would; the tests step the level by hand unless they restart the clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ActivityAbstract.getMyTimer().interrupt();
	}

	static Level level() {
		return (Level) ActivityAbstract.getLevel();
	}

	/** Presses the control that shows this text. */
	void click(int text) {
		find(ActivityAbstract.getMainFrame(), activity.getString(text)).performClick();
	}

	static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A one-finger gesture on the game view from (x0, y0) to (x1, y1). */
	static void swipe(float x0, float y0, float x1, float y1) {
		View view = ActivityAbstract.getGameViewASD();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Swipes whenever the girl's turn does not match the road ahead, and steps once. */
	void stepOnRoad() {
		Level level = level();
		int row = (int) level.ballASD.y;
		float turn = (level.road.x[row + 1] - level.road.x[row]) * 45;
		if (level.ballASD.turnZ != turn)
			swipe(160, 200, turn > 0 ? 260 : 60, 210);
		activity.step();
	}
}
