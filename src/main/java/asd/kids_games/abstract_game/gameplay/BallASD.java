package asd.kids_games.abstract_game.gameplay;

/** Шар (персонаж) уровня: положение, поворот и шаг, который задаёт игра. */
public abstract class BallASD {
	public float x, y, z;
	/** Поворот вокруг оси Z в градусах. */
	public float turnZ;

	public abstract void step();
}
