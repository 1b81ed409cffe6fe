/*
 * Supplies the shared base game view with this game's renderer: the constructor runs the base
 * initialization, and createRenderer assigns a new MyRenderer.
 */
package asd.kids_games.princess_10.GLES;

import asd.kids_games.abstract_game.GLES.GameViewASD;
import asd.kids_games.princess_10.MainActivity;

public class MyGameView extends GameViewASD {

	public MyGameView(MainActivity activity) {
		initialization();
	}

	@Override
	public void createRenderer() {
		gameRendererASD = new MyRenderer();
	}
}
