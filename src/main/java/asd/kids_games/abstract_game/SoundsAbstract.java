package asd.kids_games.abstract_game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import asd.kids_games.abstract_game.util.Storage;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс для реализации звука и музыки в игре.
 * 
 */
public class SoundsAbstract {
	
	//пул для проигрывания коротких звуков
	static SoundPool soundPool;
	/** Объект для проигрывания музыки */
	private MediaPlayer musicPlayer; // Зацикленная музыка уровня
	/** Значение громкости. */
	private float volume, musicVolume;
	
	/** Список id загруженных в SoundPool звуков,
	 * индекс в списке - номер звука
	 */
	private static List<Integer> loadedSounds = new ArrayList<Integer>();
	
	//целочисленные значения хранят порядковый номер звуков
	public static int WIN	= -1,
					  FAIL	= -1,
					BONUS 	= -1;

	@SuppressLint("NewApi")
	public SoundsAbstract(){
		// Defaults are written only when "volume" is missing from the "settings" preferences.
		SharedPreferences prefs = ActivityAbstract.getActivity().getSharedPreferences("settings", Activity.MODE_PRIVATE);  
		if(!prefs.contains("volume")){
			// musicPlayer is still null here, so these calls only store the values.
			setVolume(1);//по умолчанию звук включен
			setMusicVolume(0.2f);//еще музыку деффолтно тише
		}
		volume = Storage.getFloat("volume", ActivityAbstract.getActivity());
		musicVolume = Storage.getFloat("musicVolume", ActivityAbstract.getActivity());
		// API 21 and newer use the builder, which limits playback to 2 streams at once.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(2).build();
		} else soundPool = new SoundPool(3, -1, 100); 			
	}

	/***
	 * Запуск зацикленной фоновой музыки через MediaPlayer. Предыдущая
	 * дорожка при этом останавливается.
	 * @param resId id ресурса музыки
	 */
	public void playMusic(int resId) {
		stopMusic();
		musicPlayer = MediaPlayer.create(ActivityAbstract.getActivity(), resId);
		musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		musicPlayer.setLooping(true);
		// The music level is the product of both settings: the defaults 1 and 0.2 give 0.2.
		musicPlayer.setVolume(volume*musicVolume, volume*musicVolume);
		musicPlayer.start();
	}

	/***
	 * Остановка фоновой музыки.
	 */
	public void stopMusic(){
		if(musicPlayer != null){
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	/***
	 * Проигрывание звука с полной громкостью.
	 * @param numberId номер звука, возвращённый loadSound
	 */
	public void playSound(int numberId) {
		playSound(numberId, 1);
	}

	/***
	 * Проигрывание звука в отдельном потоке через ActivityAbstract.runIt.
	 * @param id номер звука, возвращённый loadSound
	 * @param loudness громкость
	 */
	public void playSound(final int id, float loudness) {
		try  {
			// An index that was never loaded, such as the default -1 of WIN, throws here. The
			// exception is caught and the call stays silent.
			final Integer soundId = loadedSounds.get(id);
			if(soundId != null){
				final float left  = volume * loudness;
				final float right = volume * loudness;
				ActivityAbstract.runIt(
					new Runnable(){public void run() {
						// Runs on the shared pool. If the pool rejects the task, the sound is
						// skipped.
						soundPool.play(soundId, left, right, 1, 0, 1);
					}});
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Загрузка отдельно звука.
	 * @param resId ресурс звука
	 * @return Индекс добавленного звука.
	 */
	public static int loadSound(int resId){
		Integer soundId = soundPool.load(ActivityAbstract.getActivity(), resId, 5);
		loadedSounds.add(soundId);
		// The position in loadedSounds is the number playSound expects, not the SoundPool id.
		return loadedSounds.indexOf(soundId);
	}

	
	/**
	 * Ставит новый уровень громкости и тут же перезаписывает его 
	 * во внутреннюю память телефона. 
	 * @param volume The volume to set
	 */
	public void setVolume(float volume) {
		this.volume = volume;
		Storage.setFloat("volume", ActivityAbstract.getActivity(), volume);
		if(musicPlayer != null)
			musicPlayer.setVolume(this.volume*musicVolume, this.volume*musicVolume);
	}

	/**
	 * Ставит новый уровень громкости музыки и тут же перезаписывает его 
	 * во внутреннюю память телефона. 
	 * @param musicVolume The music volume to set
	 */
	public void setMusicVolume(float musicVolume) {
		this.musicVolume = musicVolume;
		Storage.setFloat("musicVolume", ActivityAbstract.getActivity(), musicVolume);
		if(musicPlayer != null)
			musicPlayer.setVolume(this.volume*this.musicVolume, this.volume*this.musicVolume);
	}
	
	/**
	 * @return the volume
	 */
	public float getVolume() {
		return volume;
	}
	
	/**
	 * @return the musicVolume
	 */
	public float getMusicVolume() {
		return musicVolume;
	}
}
