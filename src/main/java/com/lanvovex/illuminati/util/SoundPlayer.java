/*
 * Plays a looping background track and short sound effects through one shared singleton. Volumes
 * start from PreferenceHelper's values and are divided by 10 before reaching
 * MediaPlayer.setVolume. The background player is created on the first play and reused until it is
 * stopped. Effect players are cached by resource id until stopGameSoundPlaying releases them all.
 */
package com.lanvovex.illuminati.util;

import android.media.MediaPlayer;

import com.lanvovex.illuminati.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {

	private static SoundPlayer singleton;
	/**
	 * Holds one effect player per raw resource id, reused on every later play of that sound.
	 */
	private final Map<Integer, MediaPlayer> gameSoundPool = new HashMap<Integer, MediaPlayer>();
	private MediaPlayer backgroundMusicPlayer;

	/**
	 * Read once, when the singleton is built; later changes come only through the methods below.
	 */
	private float bgVolume = PreferenceHelper.instance().getBgVolume();
	private float soundVolume = PreferenceHelper.instance().getSoundVolume();

	private SoundPlayer() {
	}

	public static SoundPlayer instance() {
		if (singleton == null) {
			singleton = new SoundPlayer();
		}
		return singleton;
	}

	/**
	 * Stores the volume and applies it at once to the existing background player. For example, 7
	 * becomes 0.7 on both channels.
	 */
	public void changeBgVolume(float volume) {
		bgVolume = volume;
		if (backgroundMusicPlayer != null) {
			backgroundMusicPlayer.setVolume(volume / 10, volume / 10);
		}
	}

	/**
	 * Applies the new volume to every cached effect player; players created later read soundVolume
	 * instead.
	 */
	public void changeSoundVolume(float volume) {
		soundVolume = volume;
		for (MediaPlayer mp : gameSoundPool.values()) {
			mp.setVolume(volume / 10, volume / 10);
		}
	}

	/**
	 * On the first call this creates, loops and keeps the player; later calls resume the existing
	 * one, for example after pauseBackgroundMusic.
	 */
	public void playBackgroundMusic() {
		try {
			if (backgroundMusicPlayer == null) {
				backgroundMusicPlayer = MediaPlayer.create(MyApp.getInstance(), R.raw.bg);
				backgroundMusicPlayer.setLooping(true);
				backgroundMusicPlayer.setVolume(bgVolume / 10, bgVolume / 10);
				backgroundMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
			} else {
				backgroundMusicPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the field makes the next playBackgroundMusic build a fresh player.
	 */
	public void stopBackgroundMusic() {
		if (backgroundMusicPlayer != null) {
			backgroundMusicPlayer.stop();
			backgroundMusicPlayer.release();
			backgroundMusicPlayer = null;
		}
	}

	public void pauseBackgroundMusic() {
		if (backgroundMusicPlayer != null && backgroundMusicPlayer.isPlaying()) {
			backgroundMusicPlayer.pause();
		}
	}

	/**
	 * Emptying the cache after releasing means each sound gets a new player on its next play.
	 */
	public void stopGameSoundPlaying() {
		for (MediaPlayer mp : gameSoundPool.values()) {
			mp.stop();
			mp.release();
		}
		gameSoundPool.clear();
	}

	/**
	 * The first play of a resource creates and caches its player; later plays call start on the
	 * cached one. If create returns null, nothing is cached.
	 */
	public void playGameSound(int soundResId) {
		MediaPlayer soundPlayer = gameSoundPool.get(soundResId);
		if (soundPlayer == null) {
			soundPlayer = MediaPlayer.create(MyApp.getInstance(), soundResId);

			if (soundPlayer != null) {

				try {
					soundPlayer.prepare();
				} catch (Exception e) {
				}
				soundPlayer.setVolume(soundVolume / 10, soundVolume / 10);

				soundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				gameSoundPool.put(soundResId, soundPlayer);
			}
		} else {
			soundPlayer.start();
		}
	}

	public float getBgVolume() {
		return bgVolume;
	}

	/**
	 * Only stores the value; unlike changeBgVolume, it does not change an existing player's
	 * volume.
	 */
	public void setBgVolume(float bgVolume) {
		this.bgVolume = bgVolume;
	}

	public float getSoundVolume() {
		return soundVolume;
	}

	/**
	 * Only stores the value; unlike changeSoundVolume, it leaves cached players unchanged.
	 */
	public void setSoundVolume(float soundVolume) {
		this.soundVolume = soundVolume;
	}

}
