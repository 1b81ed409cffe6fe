// Stand-in for the game's server, which can't be had here; nothing calls a member of it.
package asd.kids_games.abstract_game;

public class NetServices {
}
