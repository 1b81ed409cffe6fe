package asd.kids_games.princess_10;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import asd.kids_games.abstract_game.ActivityAbstract;

import org.junit.Test;

/**
 * The game's start under Robolectric (mvn -B -ntp test -Dtest=PlayGame): launches MainActivity,
 * presses Start and lets the game clock run the level, swiping at the turns for some seconds,
 * then letting the girl run off the road. Prints what the player would see; GL draws nothing here.
 */
public class PlayGame extends GameTestBase {

	@Test
	public void play() throws InterruptedException {
		// GameTestBase stopped the game clock; a pause and resume starts it again, as on a phone.
		controller.pause().resume();
		show("launch");
		click(R.string.startButton);
		for (int tick = 1; tick <= 300 && !ActivityAbstract.getActiveViewStack().contains(ActivityAbstract.menu); tick++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
			Level level = level();
			int row = (int) level.ballASD.y;
			float turn = row + 1 < level.road.size ? (level.road.x[row + 1] - level.road.x[row]) * 45 : level.ballASD.turnZ;
			if (tick < 150 && level.ballASD.y - row > 0.8f && !level.isGameOver) {
				float next = row + 2 < level.road.size ? (level.road.x[row + 2] - level.road.x[row + 1]) * 45 : turn;
				if (next != level.ballASD.turnZ) {
					swipe(160, 200, next > 0 ? 260 : 60, 210);
					System.out.println("swipe " + (next > 0 ? "right" : "left"));
				}
			}
			if (tick % 30 == 0)
				show(tick / 30 + " s");
		}
		show("end");
		ActivityAbstract.getMyTimer().interrupt();
	}

	private void show(String when) {
		Level level = level();
		System.out.printf("%-7s %s | row %d of %d, x %.2f, height %.2f | %s%s%n", when, ActivityAbstract.score.getText(),
				(int) level.ballASD.y, level.road.size, level.ballASD.x, level.ballASD.z,
				level.isWin ? "won" : level.isGameOver ? "lost" : level.isStarted ? "running" : "not started",
				ActivityAbstract.getActiveViewStack().contains(ActivityAbstract.menu) ? " | menu: "
						+ activity.getString(R.string.startButton) + " / " + activity.getString(R.string.exit) : "");
	}
}
