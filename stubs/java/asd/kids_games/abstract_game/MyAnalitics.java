// Stand-in for the analytics service, which can't be had here: it only logs, sending nothing.
package asd.kids_games.abstract_game;

import android.util.Log;

public class MyAnalitics {

	public void sendError(Throwable throwable) {
		sendError(throwable, "");
	}

	public void sendError(Throwable throwable, String where) {
		Log.e("Analitics", "error " + where, throwable);
	}

	public void sendEvent(String category, String action) {
		Log.d("Analitics", category + ": " + action);
	}
}
