package unnamed;

import asd.kids_games.abstract_game.ActivityAbstract;

/**
 * Игровые часы: около 30 раз в секунду делает шаг уровня, пока уровень
 * есть и не открыто ни меню, ни пауза. Заканчивается по interrupt().
 */
public class MyTimer extends Thread {

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				sleep(33);
				if (ActivityAbstract.getLevel() != null && ActivityAbstract.getActiveViewStack().isEmpty())
					((ActivityAbstract) ActivityAbstract.getActivity()).step();
			}
		} catch (InterruptedException e) {
			// interrupt() ends the clock
		}
	}
}
