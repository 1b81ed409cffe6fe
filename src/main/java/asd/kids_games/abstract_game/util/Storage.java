/*
 * Static typed accessors over the private SharedPreferences file "settings". Each call fetches the
 * preferences from the given context. Getters fall back to null, false or 0, and setters save with
 * apply.
 */
package asd.kids_games.abstract_game.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Настройки и прогресс игры в файле "settings" (SharedPreferences).
 * Ключ, который ещё не записывался, даёт null, 0 или false.
 */
public class Storage {

	private static SharedPreferences prefs(Context context){
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static String getString(String key, Context context){
		return prefs(context).getString(key, null);
	}

	public static boolean getBoolean(String key, Context context){
		return prefs(context).getBoolean(key, false);
	}

	public static int getInt(String key, Context context){
		return prefs(context).getInt(key, 0);
	}

	public static float getFloat(String key, Context context){
		return prefs(context).getFloat(key, 0);
	}

	public static void setInt(String key, Context context, int value){
		// apply updates memory at once and disk asynchronously, so a get straight after already
		// sees the new value.
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void setBoolean(String key, Context context, boolean value){
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static void setFloat(String key, Context context, float value){
		prefs(context).edit().putFloat(key, value).apply();
	}
}
