/*
 * Turns touch gestures into game input; only horizontal swipes and zoom do anything, and the other
 * callbacks are empty. A swipe steers the ball by setting its turnZ to +45 or -45 while a level is
 * running. Zoom stores the value and also applies it straight to the renderer's cameraZoom.
 */
package asd.kids_games.princess_10;

import android.util.Log;

import asd.kids_games.abstract_game.ActivityAbstract;
import asd.kids_games.abstract_game.TouchControlAbstract;
import asd.kids_games.abstract_game.util.Storage;
import asd.kids_games.princess_10.GLES.MyRenderer;

public class MyTouchControl extends TouchControlAbstract {

	private String tag = "MyTouchControl";

	public MyTouchControl(ActivityAbstract activityAbstract) {
	}

	@Override
	public void down(float x, float y) {
	}

    @Override
    public void move(float x, float y) {
    }

    @Override
    public void up(float x, float y) {
    }

	@Override
	public void drag(float x, float y) {
	}

	@Override
	public void click(float x, float y) {
	}


	@Override
    public void verticalSwipe(boolean up) {
    }

    @Override
	public void horizontalSwipe(boolean right) {
		// Swipes before the start or after game over are ignored.
		if (!ActivityAbstract.levelAbstract.isStarted || ActivityAbstract.levelAbstract.isGameOver)
			return;


        ActivityAbstract.levelAbstract.ballASD.turnZ = right ? 45 : -45;
	}

	@Override
	public void zoom(float zoom) {
		Log.d(tag, "zoom=" + zoom);
		// Saved under "zoom" so the value persists. The cast requires the game view's renderer to
		// be a MyRenderer.
		Storage.setFloat("zoom", ActivityAbstract.getActivity(), zoom);
		((MyRenderer) ActivityAbstract.getGameViewASD().gameRendererASD).cameraZoom = zoom;
	}
}
