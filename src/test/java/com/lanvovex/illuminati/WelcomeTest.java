/*
 * Checks that the manifest's launcher opens the start screen, that background music is playing
 * once it is up, and that its start button leads to the login screen.
 */
package com.lanvovex.illuminati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanvovex.illuminati.Activity.LoginActivity;
import com.lanvovex.illuminati.Activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@Before
	public void setUp() {
		Device.prepare();
	}

	@Test
	public void launcherOpensTheStartScreenWhoseButtonLeadsToLogin() {
		Activity start = Device.launch();
		assertEquals(WelcomeActivity.class, start.getClass());
		assertTrue(Device.sound("backgroundMusicPlayer", null).isPlaying());
		start.findViewById(R.id.start_game).performClick();
		// Robolectric only records the intent, so the login screen itself is not created.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
