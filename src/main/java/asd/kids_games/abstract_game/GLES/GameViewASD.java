/*
 * OpenGL ES 2 game surface built on the current activity; initialization sets the context version,
 * then installs the renderer.
 */
package asd.kids_games.abstract_game.GLES;

import android.opengl.GLSurfaceView;

import asd.kids_games.abstract_game.ActivityAbstract;

/**
 * Поверхность OpenGL ES 2 игры. Подклассы задают свой рендерер в createRenderer().
 */
public class GameViewASD extends GLSurfaceView {

	public GameRendererASD gameRendererASD;

	public GameViewASD() {
		super(ActivityAbstract.getActivity());
	}

	public void initialization() {
		setEGLContextClientVersion(2);
		// Subclasses override createRenderer to fill gameRendererASD, which setRenderer reads on
		// the next line.
		createRenderer();
		setRenderer(gameRendererASD);
	}

	public void createRenderer() {
		gameRendererASD = new GameRendererASD();
	}
}
