// Stand-in for the ad network, which can't be had here: no real ad is ever shown.
package asd.kids_games.abstract_game;

import android.util.Log;

public class AdsControl {

	/** Least time between two ads, ms. */
	private static final long AD_INTERVAL = 60000;

	public long lastAdTime;

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/** No ad is ever open, so back goes on to the game's screens. */
	public boolean onBackPressed() {
		return false;
	}

	public void showAD() {
		if (System.currentTimeMillis() - lastAdTime < AD_INTERVAL)
			return;
		Log.d("AD", "an ad would show here");
		ActivityAbstract.getMyAnalitics().sendEvent("AD", "show");
		lastAdTime = System.currentTimeMillis();
	}
}
