package asd.kids_games.princess_10;

import android.graphics.Bitmap;
import android.os.Bundle;

import asd.kids_games.abstract_game.ActivityAbstract;
import asd.kids_games.abstract_game.GLES.GameViewASD;
import asd.kids_games.abstract_game.SoundsAbstract;
import asd.kids_games.princess_10.GLES.MyGameView;

/**
 * Старт игры: поверхность с рендерером принцессы, управление касаниями,
 * звуки и текущий уровень за первым меню.
 */
public class MainActivity extends ActivityAbstract {

	/** Картинка платья, из которой рендерер делает текстуру. */
	public static Bitmap dressBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoundsAbstract.BONUS = SoundsAbstract.loadSound(R.raw.bonus);
		SoundsAbstract.WIN = SoundsAbstract.loadSound(R.raw.win);
		SoundsAbstract.FAIL = SoundsAbstract.loadSound(R.raw.fail);
		// Уровень есть уже за первым меню: рендерер читает его в каждом кадре.
		createGame(getCurrentLevel());
	}

	@Override
	public GameViewASD createGameView() {
		MyGameView view = new MyGameView(this);
		view.setOnTouchListener(new MyTouchControl(this));
		return view;
	}

	@Override
	public void createGame(int numberLevel) {
		levelAbstract = new Level(this, numberLevel);
		addScoreText();
	}
}
