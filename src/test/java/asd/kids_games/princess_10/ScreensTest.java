/*
 * Robolectric tests of the game's screens: Start, Back, Exit, turning the screen, and the feedback
 * question after finished levels. Each test runs on the MainActivity that GameTestBase launched
 * with the game clock stopped, so levels move only when a test calls activity.step(). Screens are
 * checked through ActivityAbstract's active view stack and by finding buttons by their text.
 */
package asd.kids_games.princess_10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;

import asd.kids_games.abstract_game.ActivityAbstract;
import asd.kids_games.abstract_game.menu.MenuAbstract;
import asd.kids_games.abstract_game.menu.Pause;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends GameTestBase {

	@Test
	public void startMakesAFreshLevelAndClosesTheMenu() {
		// Keeps the level shown behind the menu, so the test can check that Start replaces it.
		Level shown = level();
		click(R.string.startButton);
		assertNotSame(shown, level());
		assertTrue(level().isStarted);
		assertTrue(ActivityAbstract.getActiveViewStack().isEmpty());
		assertNull(find(ActivityAbstract.getMainFrame(), activity.getString(R.string.startButton)));
	}

	@Test
	public void backBringsTheMenuAndBackOnItFinishes() {
		click(R.string.startButton);
		// The first back during a level opens the menu without finishing; the second back, on the
		// menu, finishes the activity.
		activity.onBackPressed();
		assertTrue(ActivityAbstract.getActiveViewStack().get(0) instanceof MenuAbstract);
		assertTrue(!activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitFinishes() {
		click(R.string.exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aTurnOfTheScreenDuringALevelShowsThePause() {
		click(R.string.startButton);
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
		assertEquals(1, ActivityAbstract.getActiveViewStack().size());
		assertTrue(ActivityAbstract.getActiveViewStack().get(0) instanceof Pause);
		activity.onBackPressed();
		assertTrue(ActivityAbstract.getActiveViewStack().isEmpty());

		// With no level, the same kind of configuration change shows the main menu instead of the
		// pause.
		ActivityAbstract.levelAbstract = null;
		controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
		assertTrue(ActivityAbstract.getActiveViewStack().get(0) instanceof MenuAbstract);
	}

	@Test
	public void feedbackIsAskedOnTheEleventhFinishedLevelOnly() {
		for (int finished = 1; finished <= 11; finished++) {
			// Checked before each Start, so no dialog may appear after any of the first ten
			// finished levels.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			click(R.string.startButton);
			// Reverses the girl's turn, then steps by hand until the menu comes back, which
			// finishes one level.
			level().ballASD.turnZ = -level().ballASD.turnZ;
			while (!ActivityAbstract.getActiveViewStack().contains(ActivityAbstract.menu))
				activity.step();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper by the click before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=asd.kids_games.princess_10",
				shadowOf(activity).getNextStartedActivity().getData().toString());
	}
}
