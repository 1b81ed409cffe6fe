package asd.kids_games.abstract_game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import asd.kids_games.abstract_game.GLES.GameViewASD;
import asd.kids_games.abstract_game.gameplay.LevelAbstract;
import asd.kids_games.abstract_game.menu.MenuAbstract;
import asd.kids_games.abstract_game.menu.Movable;
import asd.kids_games.abstract_game.menu.Pause;
import asd.kids_games.abstract_game.menu.ReliefTextView;
import asd.kids_games.abstract_game.util.Storage;
import asd.kids_games.abstract_game.util.UtilMetods;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import unnamed.MyTimer;

/**
 * Главное активити игры. Через статические методы даёт доступ к общим
 * объектам: уровню, звуку, рекламе, аналитике, размерам экрана и т.д.
 */

public abstract class ActivityAbstract extends Activity {
	
	static Activity activity;
	
	static MyAnalitics analitics;
	private static AdsControl adsControl;
	//Класс, отвечающий за проигрывание звуков и музыки
	private static SoundsAbstract sound;
	//высота и ширина экрана телефона
	private static int screenW, screenH;
	//корневой контейнер: поверхность OpenGL и все элементы интерфейса
	private static FrameLayout mainFrame; 
	
	//поверхность, на которой рисуется OpenGL
	private static GameViewASD gameViewASD;
	//таймер для анимации
	private static MyTimer myTimer; 
	
	//текущий уровень игры
	public static LevelAbstract levelAbstract;
	public static ReliefTextView score;
	private static ArrayList<Movable> allMovable = new ArrayList<Movable>();
	private static ArrayList<ActiveView> activeViewStack = new ArrayList<ActiveView>();
	private static ExecutorService executor;
	// The handler that the system gave the process before onCreate set its own.
	private static final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
	//главное меню
	public static MenuAbstract menu;
	
	public static String analiticsId = null;
	
	
	public ActivityAbstract(){
		// Each new instance replaces the shared static adsControl, and onCreate then initialises
		// that replacement.
		adsControl = new AdsControl();
	}
	
	/**
	 * Выполняет задачу в общем пуле из 10 потоков вместо создания
	 * нового потока. Если пул отклонил задачу, он пересоздаётся,
	 * а сама задача при этом не выполняется.
	 */
	public static void runIt(final Runnable command){
		// onPause shuts the pool down, so the first call after a pause builds a new one here.
		if (executor == null || executor.isShutdown())
			executor = Executors.newFixedThreadPool(10);
		try{
			executor.execute(command);
		} catch (RejectedExecutionException e){
			// Only the pool is rebuilt here; the rejected command is never retried.
			executor.shutdownNow();
			executor = Executors.newFixedThreadPool(10);
		}
	}
	
	private static NetServices netServices;
	public static NetServices getNetServices(){
		return netServices;
	}
	
	public static MyTimer getMyTimer(){
		return myTimer;
	}
	
	static public ArrayList<ActiveView> getActiveViewStack(){
		return activeViewStack;
	}
	
	static public ArrayList<Movable> getAllMovable(){
		return allMovable;
	}
	
	public static LevelAbstract getLevel(){
		return levelAbstract;
	}
	
	public static GameViewASD getGameViewASD(){
		return gameViewASD;
	}
	
	public static FrameLayout getMainFrame(){
		return mainFrame;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}

	public static SoundsAbstract getSound() {
		return sound;
	}
	
	/**
	 * Возвращает единственный экземпляр управления рекламой.
	 */
	public static AdsControl getAdsControl() {
		return adsControl;
	}
	
	public static MyAnalitics getMyAnalitics() {
		return analitics;
	}

	static public Activity getActivity(){
		return activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mainFrame = new FrameLayout(this); 
		setContentView(mainFrame);
		// Set before SoundsAbstract is built, because its constructor reads getActivity().
		activity = this;
		analitics = new MyAnalitics();
		// Applies to every thread without its own handler; the error is reported and printed, then
		// handed to the system's handler, which ends the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				analitics.sendError(throwable);
				throwable.printStackTrace();
				systemHandler.uncaughtException(thread, throwable);
			}
		});

		netServices = new NetServices();
		sound =	new SoundsAbstract();
		// Screen size is stored before the game view is created, so subclasses can use getScreenW
		// and getScreenH there.
		getScreenSize();
		// The base createGameView returns null, and whatever it returns goes to addView.
		gameViewASD = createGameView(); 
		// Index 0 keeps the GL surface under every view added later, such as the score at index 1.
		mainFrame.addView(gameViewASD, 0);
		adsControl.onCreate();
	}
	
	public GameViewASD createGameView(){
		return null;
	}
	
	static public String getLogin(){
		String result = Storage.getString("login", activity);
		// Callers get an empty string rather than null when no login was saved.
		if (result == null) return "";
		return result;
	}
	
	public void step() {
		getLevel().step();
	}
	
	public static void askFeedback(){
		if (!Storage.getBoolean("feedback", activity)){
			int feedbackCount = Storage.getInt("feedback_count", activity);
			Storage.setInt("feedback_count", activity, feedbackCount +1);
			// The count is read before the increment: calls with count 0 to 9 return here, and the
			// 11th call (count 10) goes on.
			if (feedbackCount < 10) return;
			//начиная с 11-го вызова один раз спрашиваем у игрока отзыв
			getAdsControl().lastAdTime = System.currentTimeMillis();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(activity.getResources().getString(R.string.feedback2))
						.setCancelable(true)
						.setIcon(R.drawable.enot)
						.setTitle(R.string.feedback1)
						.setPositiveButton(activity.getResources().getString(R.string.feedback), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								final String appPackageName = activity.getPackageName();
								try {
									// The market scheme opens the store app. If no app handles it,
									// the web page with the same package id is opened instead.
									Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
									activity.startActivity(browseIntent);
								} catch (android.content.ActivityNotFoundException anfe) {
									Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
									activity.startActivity(browseIntent);
								}
							}
						})
						.setNegativeButton(activity.getResources().getString(R.string.Close), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id){
								dialog.cancel();
							}
						});
					AlertDialog alert = builder.create();
					// The flag is saved when the dialog is built, so the question is asked once
					// whether it is accepted or closed.
					Storage.setBoolean("feedback", activity, true);
					getMyAnalitics().sendEvent("Feedback", "ask");
					alert.show();
				}
			});
		}
	}

	/** Creating a game Level
	 */
	public void createGame(int numberLevel) {
		
	}
	
	/* здесь выполняются все действия для показа главного меню,
	 * подклассы могут переопределить этот метод
	 */
	public void showMenu(){
		runOnUiThread(new Runnable() {
			public void run() {
				menu = new MenuAbstract(activity);
			}
		});
	}
	
	static public void clearActiveStack(){
		// Walks from the top of the stack down. A failing remove() is reported and the others
		// still run.
		for (int i=activeViewStack.size()-1; i >=0; i--)
			try{
				activeViewStack.get(i).remove();
			} catch (Exception e) {
				getMyAnalitics().sendError(e);
			}
		
	}

	/**
	 * При изменении ориентации пересчитывается размер экрана, закрываются
	 * все активные вью и показывается пауза (если уровень запущен)
	 * или главное меню.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		getScreenSize();
		clearActiveStack();
		if(levelAbstract != null && levelAbstract.isStarted)
			new Pause(this);
		else showMenu();
		super.onConfigurationChanged(newConfig);	
	}

	/**
	 * Отправляет в аналитику результат, с которым вернулась
	 * запущенная активити.
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Results without an intent are ignored. The extra itself may still be null.
        if (intent != null)
        {
            String value = intent.getStringExtra("result");
            analitics.sendEvent("AD", value);
            Log.d("AD", String.valueOf(value));
        }
    }
	
	/*
	 * Создаёт заново надпись со счётом в правом верхнем углу
	 */
	public void addScoreText(){
		try{
			if (score != null)
				mainFrame.removeView(score);
			score = new ReliefTextView(this);

			score.setText(getString(R.string.score)+levelAbstract.levelScore);
			score.setTextColor(Color.WHITE);
			score.setGravity(Gravity.CENTER);
			// A side of one third of the shorter screen edge: 1920x1080 gives 360 by 120.
			int score_s = Math.min(screenW, getScreenH()) / 3;
			
			FrameLayout.LayoutParams scoreParams = new FrameLayout.LayoutParams(score_s, score_s/3);
			scoreParams.gravity = Gravity.RIGHT | Gravity.TOP;
			score.setBackgroundResource(R.drawable.frame1);
			mainFrame.addView(score, 1, scoreParams);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	//запоминает текущие ширину и высоту экрана
	public void getScreenSize() {
		Point p = UtilMetods.getScreenParams(this);
		screenW = p.x;
		screenH = p.y;
	}
	
	public static void updateScoreCurrentLevel(){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// "/N" is appended only when the level has bonuses, e.g. 5 and 12 give "...5/12".
				if(score != null && levelAbstract != null)
					score.setText(activity.getString(R.string.score)+levelAbstract.levelScore+
							(levelAbstract.bonusesCount != 0 ?
									"/"+levelAbstract.bonusesCount : ""));
			}
		});
	}
	
	public static int getCurrentLevel(){
		return Storage.getInt("level", activity);
	}
	
	public static void updateScoreAllLevels(){
		if (score != null)
			activity.runOnUiThread(new Runnable() {
				public void run() {
					int zveezdi = 0;
					// Adds up the stored stars of levels 0 through current-1. getCurrentLevel is
					// read again on each pass.
					for(int i=0; i<getCurrentLevel(); i++)
						zveezdi += Storage.getInt("level_"+i, activity);
					score.setText(activity.getString(R.string.score)+zveezdi);
				}
			});

	}
	
	@Override
	protected void onStart() {
		adsControl.onStart();
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Activity", "resume");
		
		// The old timer is interrupted before it is replaced, so only one MyTimer runs after
		// resume.
		if(myTimer != null)
			myTimer.interrupt();
		myTimer = new MyTimer();
		myTimer.start();
		if(levelAbstract != null && levelAbstract.isStarted)
			new Pause(this);
		else showMenu();
		adsControl.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d("Activity", "pause");
		// Interrupts sound tasks still running in the pool. runIt creates a new pool later.
		if (executor != null)
			executor.shutdownNow();
		
		myTimer.interrupt();
		adsControl.onPause();
	}
	
	@Override
	protected void onStop() {
		adsControl.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		adsControl.onDestroy();
		super.onDestroy();
	}

	/**
	 * При нажатии кнопки "Назад" событие передаётся верхнему вью
	 * из стека активных, а если стек пуст - показывается главное меню.
	 */
	@Override
	public void onBackPressed() {
		// Ads get the back press first and may consume it.
		if (adsControl.onBackPressed())
			return;
		try{
			if (activeViewStack.isEmpty())
				showMenu();//если все ActiveView закрыты, то нужно воссоздать меню
			else
				activeViewStack.get(activeViewStack.size() - 1).backPressed();
		} catch (Throwable e) {
			analitics.sendError(e);
		}
	}

	/*
	 * Вью из стека активных: получает нажатие "Назад" и удаляется
	 * при очистке стека.
	 */
	public interface ActiveView{
		/** Обрабатывает нажатие кнопки "Назад" */
		public void backPressed();
		
		/**
		 * Удаляет "активный вью".
		 */
		public void remove();
		
	}
	
}
