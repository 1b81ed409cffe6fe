/*
 * Robolectric tests of the princess game through its activity: the menu at launch, the seeded
 * road, winning by following the road, falling after a wrong turn, a coin pickup with its
 * butterfly, and a renderer pass. level() and stepOnRoad come from GameTestBase.
 */
package asd.kids_games.princess_10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.lang.reflect.Field;

import asd.kids_games.abstract_game.ActivityAbstract;
import asd.kids_games.abstract_game.GLES.GLES_Programs;
import asd.kids_games.abstract_game.menu.MenuAbstract;
import asd.kids_games.abstract_game.util.Storage;
import asd.kids_games.princess_10.GLES.MyRenderer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GameTest extends GameTestBase {

	@Test
	public void launchShowsTheMenuOverALevelNotStarted() {
		assertTrue(ActivityAbstract.getActiveViewStack().get(0) instanceof MenuAbstract);
		assertNotNull(find(ActivityAbstract.getMainFrame(), activity.getString(R.string.startButton)));
		assertFalse(level().isStarted);
		// isStarted is false before Start, so Ball.step returns at once and y stays 0.
		activity.step();
		assertEquals(0, level().ballASD.y, 0);
	}

	@Test
	public void aLevelsRoadIsAZigzagTheSameEachTimeAndLongerLater() {
		// Random is seeded with the level number, so two level-3 roads match. size = 40 + 10*level
		// gives 70 rows against 60 for level 2.
		Level level = new Level(activity, 3), again = new Level(activity, 3);
		assertArrayEquals(level.road.x, again.road.x, 0);
		assertTrue(level.road.size > new Level(activity, 2).road.size);
		assertEquals(0, level.road.x[0], 0);
		for (int i = 1; i < level.road.size; i++)
			assertEquals(1, Math.abs(level.road.x[i] - level.road.x[i - 1]), 0);
		// x[0] is 0, so the starting turnZ of (x[1] - x[0]) * 45 is plus or minus 45.
		assertEquals(45 * level.road.x[1], level.ballASD.turnZ, 0);
		assertNull(level.road.bonuses.get(-1));
		assertNull(level.road.bonuses.get(level.road.size));
		assertEquals(level.road.bonuses.size(), level.bonusesCount);
		assertTrue(level.bonusesCount > 0);
	}

	@Test
	public void followingTheRoadReachesTheCastle() {
		// Stored level 2 makes Start build level 2. The win fires once y reaches size - 1, within
		// one 0.04 step, and z stays on the road. The score is expected under "level_2", and
		// "level" should advance to 3.
		Storage.setInt("level", activity, 2);
		click(R.string.startButton);
		Level level = level();
		assertEquals(2, level.level);
		while (!level.isGameOver)
			stepOnRoad();
		assertTrue(level.isWin);
		assertEquals(level.road.size - 1, level.ballASD.y, 0.05);
		assertEquals(level.road.roadH, level.ballASD.z, 0);
		assertEquals(level.bonusesCount, level.levelScore);
		assertEquals(level.levelScore, Storage.getInt("level_2", activity));
		assertEquals(3, Storage.getInt("level", activity));
	}

	@Test
	public void aWrongTurnFallsAndTheMenuComesBack() {
		click(R.string.startButton);
		Level level = level();
		// Mirroring turnZ sends the girl away from the road. After n steps she is 0.08n off its
		// middle, so at step 7 the gap of 0.56 exceeds 0.5 and she falls.
		level.ballASD.turnZ = -level.ballASD.turnZ;
		for (int i = 0; i < 8; i++)
			activity.step();
		assertTrue(level.isGameOver);
		assertFalse(level.isWin);
		float z = level.ballASD.z;
		assertTrue(z < level.road.roadH);
		// Each further step lowers z by FALL_SPEED. Once framesDelay runs out, the next step is
		// expected to bring the menu back and reset "level" to 0.
		while (level.framesDelay > 0)
			activity.step();
		assertTrue(level.ballASD.z < z);
		assertTrue(level.framesAfterGO > 0);
		assertTrue(ActivityAbstract.getActiveViewStack().isEmpty());
		activity.step();
		assertTrue(ActivityAbstract.getActiveViewStack().get(0) instanceof MenuAbstract);
		assertEquals(0, Storage.getInt("level", activity));
	}

	@Test
	public void aCoinRaisesTheScoreAndLeavesAButterfly() {
		click(R.string.startButton);
		Level level = level();
		while (level.levelScore == 0)
			stepOnRoad();
		// The coin on round(y) is gone from bonuses, and the score text reads score, then 1, then
		// the coin count.
		int row = Math.round(level.ballASD.y);
		assertNull(level.road.bonuses.get(row));
		assertEquals(activity.getString(R.string.score) + "1/" + level.bonusesCount, ActivityAbstract.score.getText().toString());
		Level.Butterfly butterfly = level.allButterflies.get(0);
		assertEquals(row, butterfly.y, 0.05);
		// Updating the score while no level exists is expected not to fail.
		ActivityAbstract.levelAbstract = null;
		ActivityAbstract.updateScoreCurrentLevel();
		ActivityAbstract.levelAbstract = level;
		// The test expects the butterfly to already have one frame from the pickup step. The 99th
		// step therefore reaches frame 100 and clears the slot, and 98 steps lift it 1.96 above
		// its start at roadH + 0.3.
		for (int i = 0; i < 98; i++)
			level.step();
		assertTrue(butterfly.z > level.road.roadH + 1);
		assertNotNull(level.allButterflies.get(0));
		level.step();
		assertNull(level.allButterflies.get(0));
	}

	@Test
	public void theRendererLoadsEverythingAndDrawsARunningLevel() throws Exception {
		MyRenderer renderer = (MyRenderer) ActivityAbstract.getGameViewASD().gameRendererASD;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 320, 470);
		click(R.string.startButton);
		while (level().levelScore == 0)
			stepOnRoad();
		renderer.onDrawFrame(null);
		long before = System.currentTimeMillis();
		renderer.onDrawFrame(null);
		long after = System.currentTimeMillis();
		Field phase = GLES_Programs.ProgramWaterTextured3Drop.class.getDeclaredField("fonPhase");
		phase.setAccessible(true);
		// fonPhase is expected to be minus the millisecond clock, taken mod 1e9 and divided by
		// 300, at the second draw. IEEEremainder wraps the difference to within pi, so the phase
		// must lie between before and after.
		double sinceBefore = Math.IEEEremainder(-before % 1000000000 / 300.0 - phase.getFloat(null), Math.PI * 2);
		assertTrue(sinceBefore > -0.001 && sinceBefore < (after - before) / 300.0 + 0.001);
		// Any error logged under "Analitics" during the draws fails the test with its message and
		// throwable.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analitics"))
			if (item.type == Log.ERROR)
				throw new AssertionError(item.msg, item.throwable);
		assertTrue(MyRenderer.girl.dressTexture > 0);
		// The camera's lookTo[1] is expected to follow the ball's y.
		assertEquals(level().ballASD.y, renderer.lookTo[1], 0);
	}
}
