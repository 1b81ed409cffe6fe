package asd.kids_games.abstract_game.menu;

/** Элемент интерфейса, который двигается по экрану. */
public interface Movable {
}
