/*
 * Holds shared level state, advanced once per frame by step, which moves the ball and the Iskri
 * effect. winASD and gameOverASD end the level and set a countdown. When the countdown is used up,
 * step shows the menu, asks for feedback and shows an ad. winASD also saves the best score for the
 * level and the highest level reached.
 */
package asd.kids_games.abstract_game.gameplay;

import android.util.Log;

import asd.kids_games.abstract_game.ActivityAbstract;
import asd.kids_games.abstract_game.util.Storage;

public abstract class LevelAbstract {
	public BallASD ballASD;
	public int mapWidth=12;
	public int levelScore=0;
	public int gameOverFramesDelay=60;
	public int winFramesDelay=60;
	public int bonusesCount;
	public boolean isGameOver;
	public boolean isWin;
	public boolean isStarted;
	public Iskri iskri;
	public abstract void enableControl();
	public int level;
	public ActivityAbstract activityAbstract;
	
	public LevelAbstract(ActivityAbstract activityAbstract, int level) {
		this.activityAbstract=activityAbstract;
		this.level=level;
		iskri=new Iskri();
	}
	public int framesDelay=0;
	
	public void step()
	{
		
		ballASD.step();
		iskri.step();
		// With the default delay of 60, the end block runs on the 61st step after the level ends.
		// framesDelay then goes negative, so the block never runs again.
		if(isGameOver){
			if(framesDelay==0)
			{
				ActivityAbstract.askFeedback();
				
				activityAbstract.showMenu();
				ActivityAbstract.getAdsControl().showAD();
			}
			framesDelay--;
		}
	}
	
	public void winASD()
	{
		Log.e("","win");
		isGameOver=true;
		isWin=true;
		// Stores the larger of this run's score and the saved one, so the best score is kept.
		Storage.setInt("level_"+level, activityAbstract,Math.max(levelScore , Storage.getInt("level_"+level,activityAbstract)));
		// Winning level 3 stores at least 4, and the saved value never goes down.
		Storage.setInt("level", activityAbstract,Math.max(level+1 , Storage.getInt("level",activityAbstract)));
		framesDelay=winFramesDelay;
	}
	
	public void gameOverASD()
	{
		isGameOver=true;
		Log.e("","gameOver");
		framesDelay=gameOverFramesDelay;
	}

}
