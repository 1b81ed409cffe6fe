package asd.kids_games.abstract_game.gameplay;

import java.util.ArrayList;

/** Искры: каждая летит по своей скорости и гаснет. */
public class Iskri {

	/** x, y, z, скорость по x, y, z, оставшиеся кадры. */
	private final ArrayList<float[]> sparks = new ArrayList<float[]>();

	public void step() {
		for (int i = sparks.size() - 1; i >= 0; i--) {
			float[] spark = sparks.get(i);
			for (int j = 0; j < 3; j++)
				spark[j] += spark[j + 3];
			if (--spark[6] <= 0)
				sparks.remove(i);
		}
	}
}
