package asd.kids_games.princess_10;

import android.util.SparseArray;

import asd.kids_games.abstract_game.ActivityAbstract;
import asd.kids_games.abstract_game.SoundsAbstract;
import asd.kids_games.abstract_game.gameplay.BallASD;
import asd.kids_games.abstract_game.gameplay.LevelAbstract;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Уровень: дорожка из камней зигзагом над водой, монеты на ней и принцесса,
 * которая бежит по дорожке. Повернуть не вовремя - упасть в воду, добежать
 * до замка - выиграть.
 */
public class Level extends LevelAbstract {

	/** Насколько далеко от середины дорожки принцесса ещё стоит на камнях. */
	private static final float ROAD_HALF_WIDTH = 0.5f;
	private static final float SPEED = 0.04f;
	private static final float FALL_SPEED = 0.1f;

	public Road road;
	/** Слот улетевшей бабочки становится null, из списка ничего не удаляется. */
	public List<Butterfly> allButterflies = new ArrayList<Butterfly>();
	/** Кадры после конца уровня: камера отъезжает. */
	public int framesAfterGO;
	private final Random random;

	public Level(ActivityAbstract activityAbstract, int level) {
		super(activityAbstract, level);
		random = new Random(level);
		road = new Road();
		bonusesCount = road.bonuses.size();
		ballASD = new Ball();
	}

	@Override
	public void enableControl() {
		isStarted = true;
	}

	@Override
	public void step() {
		super.step();
		for (int i = 0; i < allButterflies.size(); i++) {
			Butterfly butterfly = allButterflies.get(i);
			if (butterfly != null && butterfly.fly() >= 100)
				allButterflies.set(i, null);
		}
		if (isGameOver)
			framesAfterGO++;
	}

	public class Road {
		/** Высота верха камней над водой. */
		public float roadH = 1;
		public int size = 40 + 10 * level;
		/** x камня каждого ряда; соседние ряды отличаются на 1. */
		public float[] x = new float[size];
		/** Монета ряда или null, для любого номера ряда. */
		public SparseArray<Bonus> bonuses = new SparseArray<Bonus>();

		Road() {
			for (int i = 1; i < size; i++) {
				x[i] = x[i - 1] + (random.nextBoolean() ? 1 : -1);
				if (i > 2 && i < size - 1 && random.nextInt(3) == 0)
					bonuses.put(i, new Bonus(x[i], i, roadH + 0.3f));
			}
		}

		public class Bonus {
			/** 0 - монета. */
			public int type;
			public float x, y, z;

			Bonus(float x, float y, float z) {
				this.x = x;
				this.y = y;
				this.z = z;
			}
		}
	}

	public class Butterfly {
		public int frame;
		public float x, y, z, zTurn;
		/** Одна из восьми текстур бабочек. */
		public int texture = random.nextInt(8);

		Butterfly(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
			zTurn = random.nextInt(360);
		}

		/** Летит вверх и вперёд по zTurn; даёт номер кадра (к 100 бабочка растаяла). */
		int fly() {
			z += 0.02f;
			x += 0.02f * (float) Math.sin(Math.toRadians(zTurn));
			y += 0.02f * (float) Math.cos(Math.toRadians(zTurn));
			return ++frame;
		}
	}

	public class Ball extends BallASD {
		/** Кадр анимации принцессы. */
		public int frame;

		Ball() {
			z = road.roadH;
			turnZ = (road.x[1] - road.x[0]) * 45;
		}

		/**
		 * Бежит вперёд по y и вбок на turnZ/45 от этого. Мимо дорожки падает,
		 * и уровень проигран; на последнем ряду уровень выигран.
		 */
		@Override
		public void step() {
			if (!isStarted)
				return;
			if (z < road.roadH) {
				z -= FALL_SPEED;
				return;
			}
			if (isGameOver)
				return;
			frame++;
			y += SPEED;
			x += SPEED * turnZ / 45;
			int row = (int) y;
			if (row >= road.size - 1) {
				winASD();
				ActivityAbstract.getSound().playSound(SoundsAbstract.WIN);
				return;
			}
			if (Math.abs(x - (road.x[row] + (road.x[row + 1] - road.x[row]) * (y - row))) > ROAD_HALF_WIDTH) {
				z -= FALL_SPEED;
				gameOverASD();
				ActivityAbstract.getSound().playSound(SoundsAbstract.FAIL);
				return;
			}
			int nearestRow = Math.round(y);
			Road.Bonus bonus = road.bonuses.get(nearestRow);
			if (bonus != null && Math.abs(bonus.y - y) < 0.25f) {
				levelScore++;
				road.bonuses.remove(nearestRow);
				ActivityAbstract.getSound().playSound(SoundsAbstract.BONUS);
				ActivityAbstract.updateScoreCurrentLevel();
				allButterflies.add(new Butterfly(bonus.x, bonus.y, bonus.z));
			}
		}
	}
}
