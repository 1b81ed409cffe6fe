/*
 * Robolectric tests of the shared engine pieces, run on the activity that GameTestBase provides.
 * They cover mesh loading and preprocessing, how uncaught errors are passed on, the settings
 * store, gesture recognition and the clock's behaviour under overlays. Helpers feed gestures
 * through the game view's dispatchTouchEvent and measure progress from the level's ball.
 */
package asd.kids_games.princess_10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import asd.kids_games.abstract_game.ActivityAbstract;
import asd.kids_games.abstract_game.GLES.Mesh;
import asd.kids_games.abstract_game.GLES.MeshLoader;
import asd.kids_games.abstract_game.TouchControlAbstract;
import asd.kids_games.abstract_game.menu.Pause;
import asd.kids_games.abstract_game.util.Storage;
import asd.kids_games.princess_10.GLES.MyRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EngineTest extends GameTestBase {

	@Test
	public void aMeshFromItsDatabaseGivesArraysAndBuffers() {
		// castle2_up is expected to hold 12 triangles; createArrays expands each into 3 corners,
		// giving 12*3*3 coordinates and 12*3*2 texture values.
		Mesh tower = MeshLoader.loadMesh("castle2.db", "castle2_up");
		tower.createArrays();
		assertEquals(12 * 3 * 3, tower.vertices.length);
		assertEquals(12 * 3 * 2, tower.textureVertices.length);
		float[] corner = {tower.vertices[0], tower.vertices[1], tower.vertices[2]};
		// Vertices stay in raw thousandths, so 400 is a database value. Normals are divided by
		// 1000, and the first normal's absolute components sum to 1, as an axis-aligned unit
		// normal would.
		assertTrue(Math.abs(corner[0]) == 400 && Math.abs(corner[1]) == 400);
		assertEquals(1, Math.abs(tower.normals[0]) + Math.abs(tower.normals[1]) + Math.abs(tower.normals[2]), 0.01);
		Mesh.preScale(tower, new float[]{2, 3, 1});
		// preScale multiplies each coordinate by scale[i % 3]: x doubles, y triples, z is
		// unchanged.
		assertArrayEquals(new float[]{corner[0] * 2, corner[1] * 3, corner[2]},
				new float[]{tower.vertices[0], tower.vertices[1], tower.vertices[2]}, 0.01f);
		// A 90-degree turn about X maps (x, y, z) to (x, -z, y); the 0.1 tolerance absorbs float
		// rounding.
		Mesh.preTurn(tower, 90, 0, 0);
		assertArrayEquals(new float[]{corner[0] * 2, -corner[2], corner[1] * 3},
				new float[]{tower.vertices[0], tower.vertices[1], tower.vertices[2]}, 0.1f);
		tower.createFloatBuffers();
		// 108 is 36 corners * 3 floats, the vertex array length, which is also the direct buffer's
		// capacity.
		assertEquals(108, tower.mVertexCoords.capacity());

		// The expected counts are eight frames for the prefix and two when the list overload gets
		// 6. loadMesh should return null for coin1 in coin.db.
		assertEquals(8, MeshLoader.loadframes("flyingRock.db", "rock_road_").size());
		List<Mesh> last = new ArrayList<Mesh>();
		MeshLoader.loadframes("flyingRock.db", "rock_road_", last, 6);
		assertEquals(2, last.size());
		assertNull(MeshLoader.loadMesh("coin.db", "coin1"));
	}

	/**
	 * Collects throwables that reach the JVM default handler, which systemHandler installs once
	 * before the tests.
	 */
	static final List<Throwable> handedToTheSystem = new ArrayList<Throwable>();

	@BeforeClass
	public static void systemHandler() {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable throwable) {
				handedToTheSystem.add(throwable);
			}
		});
	}

	@Test
	public void anUncaughtErrorIsReportedThenHandedToTheSystem() throws InterruptedException {
		final RuntimeException error = new RuntimeException("broken");
		Thread thread = new Thread() {
			public void run() {
				throw error;
			}
		};
		// The thread dies with the error. join waits until it has gone through every uncaught
		// handler, so both reports exist by the checks. The error is expected last under tag
		// "Analitics" and then exactly once in handedToTheSystem.
		thread.start();
		thread.join();
		List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Analitics");
		assertEquals(error, reports.get(reports.size() - 1).throwable);
		assertEquals(Collections.singletonList(error), handedToTheSystem);
	}

	@Test
	public void storageKeepsValuesInSettings() {
		// Keys never written give null and 0. The direct read of "settings" confirms where writes
		// land. getLogin is expected to give "" here.
		assertNull(Storage.getString("login", activity));
		assertEquals(0, Storage.getInt("level", activity));
		Storage.setInt("level", activity, 4);
		Storage.setFloat("zoom", activity, 0.25f);
		Storage.setBoolean("feedback", activity, true);
		assertEquals(4, activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("level", 0));
		assertEquals(0.25f, Storage.getFloat("zoom", activity), 0);
		assertTrue(Storage.getBoolean("feedback", activity));
		assertEquals("", ActivityAbstract.getLogin());
	}

	@Test
	public void touchesBecomeClicksSwipesAndZoom() {
		final List<String> calls = new ArrayList<String>();
		TouchControlAbstract control = new TouchControlAbstract() {
			public void down(float x, float y) {}
			public void move(float x, float y) {}
			public void up(float x, float y) {}
			public void drag(float x, float y) {}
			public void click(float x, float y) { calls.add("click"); }
			public void verticalSwipe(boolean up) { calls.add("vertical " + up); }
			public void horizontalSwipe(boolean right) { calls.add("horizontal " + right); }
			public void zoom(float zoom) { calls.add("zoom " + zoom); }
		};
		ActivityAbstract.getGameViewASD().setOnTouchListener(control);
		// Traces: 1 px each way stays within the slop, so it is a click. dx -100 outweighs dy 10,
		// giving horizontal false. dy -200 gives vertical true. A pinch from 100 to 200 px takes a
		// fresh 0.5 zoom to 0.25.
		swipe(100, 100, 101, 101);
		swipe(200, 100, 100, 110);
		swipe(100, 300, 110, 100);
		pinch(100, 200);
		assertEquals("[click, horizontal false, vertical true, zoom 0.25]", calls.toString());

		// MyTouchControl is expected to pass the zoom to the renderer's cameraZoom and store it
		// under "zoom".
		ActivityAbstract.getGameViewASD().setOnTouchListener(new MyTouchControl(activity));
		pinch(100, 200);
		assertEquals(0.25f, ((MyRenderer) ActivityAbstract.getGameViewASD().gameRendererASD).cameraZoom, 0);
		assertEquals(0.25f, Storage.getFloat("zoom", activity), 0);
	}

	@Test
	public void theClockStepsOnlyWhileNoMenuOrPauseIsOpen() throws InterruptedException {
		// An activity pause and resume is expected to open Pause, and the girl must not move for
		// 300 ms. After Resume, the test polls up to 100 times at 20 ms for movement. After back,
		// readings 300 ms apart must match. The interrupt ends MyTimer's loop.
		click(R.string.startButton);
		controller.pause().resume();
		assertTrue(ActivityAbstract.getActiveViewStack().get(0) instanceof Pause);
		assertEquals(0, progressAfter(300), 0);
		click(R.string.resume);
		for (int wait = 0; wait < 100 && progressAfter(0) == 0; wait++)
			Thread.sleep(20);
		assertTrue(progressAfter(0) > 0);
		activity.onBackPressed();
		float shown = progressAfter(100);
		assertEquals(shown, progressAfter(300), 0);
		ActivityAbstract.getMyTimer().interrupt();
	}

	/** How far the girl has run or fallen, after a wait. */
	private static float progressAfter(long ms) throws InterruptedException {
		Thread.sleep(ms);
		// y grows while running and roadH - z grows while falling, so the sum rises either way and
		// is 0 before the start (y 0, z roadH).
		return level().ballASD.y + level().road.roadH - level().ballASD.z;
	}

	/** Two fingers that start spread apart and end spread further apart. */
	private static void pinch(float from, float to) {
		// Pointer ids 0 and 1 sit on y 200, centred on x 160 and spread by from, then by to. The
		// first event carries one pointer, and ACTION_POINTER_DOWN is tagged with pointer index 1.
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] spreads = {from, from, to, to};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			at[0].x = 160 - spreads[i] / 2;
			at[1].x = 160 + spreads[i] / 2;
			at[0].y = at[1].y = 200;
			int count = i == 0 ? 1 : 2;
			ActivityAbstract.getGameViewASD().dispatchTouchEvent(
					MotionEvent.obtain(t, t + i, actions[i], count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}
}
