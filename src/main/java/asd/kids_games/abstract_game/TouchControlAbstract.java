/*
 * Turns raw touch events into gesture callbacks. One finger reports down, then move and drag
 * deltas, then up, and the gesture is classified by its total offset from the down point. Once a
 * second finger lands, moves report zoom instead. zoomValue persists between gestures, so each
 * pinch scales from the previous zoom.
 */
package asd.kids_games.abstract_game;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Слушатель касаний игрового вью: превращает касания в нажатия, свайпы,
 * перетаскивание и зум двумя пальцами.
 */
public abstract class TouchControlAbstract implements View.OnTouchListener {

	private float startX, startY, lastX, lastY;
	private float pinchStartDistance, pinchStartZoom;
	private boolean pinch;
	/** От 0 до 1, уменьшается, когда пальцы расходятся. */
	private float zoomValue = 0.5f;

	public abstract void down(float x, float y);

	public abstract void move(float x, float y);

	public abstract void up(float x, float y);

	/** Сдвиг пальца с прошлого события. */
	public abstract void drag(float x, float y);

	public abstract void click(float x, float y);

	public abstract void verticalSwipe(boolean up);

	public abstract void horizontalSwipe(boolean right);

	public abstract void zoom(float zoom);

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startX = lastX = x;
				startY = lastY = y;
				pinch = false;
				down(x, y);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pinch = true;
				pinchStartDistance = spread(event);
				pinchStartZoom = zoomValue;
				break;
			case MotionEvent.ACTION_MOVE:
				if (pinch && event.getPointerCount() > 1) {
					// Zoom is inversely proportional to finger spread. From 0.5 at 100 px apart,
					// spreading to 200 px gives 0.5 * 100 / 200 = 0.25; the result is clamped to
					// 0..1.
					zoomValue = Math.max(0, Math.min(1, pinchStartZoom * pinchStartDistance / spread(event)));
					zoom(zoomValue);
				} else {
					move(x, y);
					drag(x - lastX, y - lastY);
				}
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				up(x, y);
				float dx = x - startX, dy = y - startY;
				if (pinch)
					break;
				// Movement within the system touch slop is a click; otherwise the larger axis
				// wins, and dy < 0 means the finger moved up the screen.
				if (Math.hypot(dx, dy) <= ViewConfiguration.get(view.getContext()).getScaledTouchSlop())
					click(x, y);
				else if (Math.abs(dx) > Math.abs(dy))
					horizontalSwipe(dx > 0);
				else
					verticalSwipe(dy < 0);
				break;
		}
		return true;
	}

	private static float spread(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
