/*
 * Wraps one private SharedPreferences file that holds two volume levels and a saved user name and
 * password, behind a single instance created on first use. The volume setters push the new value
 * to SoundPlayer before storing it, and every setter writes with commit().
 */
package com.lanvovex.illuminati.util;

import android.app.Activity;
import android.content.SharedPreferences;

public class PreferenceHelper
{
	private static PreferenceHelper singleton;
	/**
	 * Created on the first call, which needs MyApp's instance to exist already.
	 */
	public static PreferenceHelper instance()
	{
		if(singleton==null)
		{
			singleton=new PreferenceHelper();
		}
		return singleton;
	}
	private static final String PREFERENCES_NAME="lanvovex_preferences";
	private static final String BG_VOLUME="bgVolume";
	private static final String SOUND_VOLUME="soundVolume";
	private final SharedPreferences preferences;
	private PreferenceHelper()
	{
		this.preferences=MyApp.getInstance().getSharedPreferences(PREFERENCES_NAME,Activity.MODE_PRIVATE);
	}
	public float getBgVolume()
	{
		// Returns 5 when no volume has been saved yet.
		return this.preferences.getFloat(BG_VOLUME, 5f);
	}
	
	public float getSoundVolume()
	{
		return this.preferences.getFloat(SOUND_VOLUME, 5f);
	}
	
	
	public void setBgVolume(float volume)
	{
		// Playback changes first; the value is then written synchronously with commit().
		SoundPlayer.instance().changeBgVolume(volume);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putFloat(BG_VOLUME, volume);
		editor.commit();
	}
	
	public void setSoundVolume(float volume)
	{
		SoundPlayer.instance().changeSoundVolume(volume);
		SharedPreferences.Editor editor=	this.preferences.edit();
		editor.putFloat(SOUND_VOLUME, volume);
		editor.commit();
	}
	public void setUserName(String userName)
	{
		SharedPreferences.Editor editor=	this.preferences.edit();
		editor.putString("username", userName);
		editor.commit();
	}
	public void setPassword(String password)
	{
		SharedPreferences.Editor editor=	this.preferences.edit();
		editor.putString("password", password);
		editor.commit();
	}
	public String getUserName()
	{
		// Returns an empty string when no name has been saved.
		return this.preferences.getString("username", "");
	}
	public String getPassword()
	{
		return this.preferences.getString("password", "");
	}
}
