package com.lanvovex.illuminati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvovex.illuminati.Activity.WelcomeActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The update check that the start screen runs, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Before
	public void setUp() {
		Device.prepare();
	}

	/**
	 * Waits because the check's reply comes back after launch, then returns the dialog shown last.
	 */
	private static Dialog updateDialog() {
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void aNewerVersionOffersTheUpdateWhichDownloadsAndInstalls() {
		Device.update("1.1", "0");
		new File("/sdcard").mkdirs(); // the device's storage
		File apk = new File("/sdcard/illuminati.apk");
		// Removed first, so the length check sees only a file written by this run.
		apk.delete();
		Activity start = Device.launch();
		Dialog dialog = updateDialog();
		assertEquals("Current version: 1.0", text(dialog, R.id.oldVersion));
		assertEquals("New version: 1.1", text(dialog, R.id.newVersion));
		assertEquals("Version 1.1 is out.", text(dialog, R.id.updateMsg));
		// A level 0 update keeps the quit button hidden; the forced update below shows it.
		assertEquals(View.GONE, dialog.findViewById(R.id.quitBt).getVisibility());

		dialog.findViewById(R.id.sureBt).performClick();
		Device.waitFor(start::isFinishing);
		assertEquals(4096, apk.length());
		Intent install = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aReplyBeforeTheStartScreenResumesStillOffersTheUpdate() {
		Device.update("1.1", "0");
		// The activity is only created here. Waiting for the app's threads lets the version reply
		// land before start and resume, and the dialog must still appear after them.
		ActivityController<WelcomeActivity> start = Robolectric.buildActivity(WelcomeActivity.class).create();
		Device.waitFor(Device::appThreadsDone);
		start.start().resume();
		assertEquals("New version: 1.1", text(updateDialog(), R.id.newVersion));
	}

	@Test
	public void aSlowDownloadIsWaitedFor() {
		Device.update("1.1", "0");
		// A 200 answer delayed by 2500 ms, so the wait for the screen to finish has to outlast the
		// delay.
		Device.download(200, 2500);
		new File("/sdcard").mkdirs();
		Activity start = Device.launch();
		updateDialog().findViewById(R.id.sureBt).performClick();
		Device.waitFor(start::isFinishing);
		assertEquals(Intent.ACTION_VIEW, shadowOf(start).getNextStartedActivity().getAction());
	}

	@Test
	public void aFailedDownloadShowsTheErrorAndLetsTheUserTryAgain() {
		Device.update("1.1", "0");
		// A 404 answer with no delay makes the download fail.
		Device.download(404, 0);
		Activity start = Device.launch();
		Dialog dialog = updateDialog();
		dialog.findViewById(R.id.sureBt).performClick();
		TextView message = (TextView) dialog.findViewById(R.id.updateMsg);
		Device.waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals(start.getString(R.string.update_error), message.getText().toString());
		// The sure button is enabled again for a retry, and the start screen stays open.
		assertTrue(dialog.findViewById(R.id.sureBt).isEnabled());
		assertTrue(!start.isFinishing());
	}

	@Test
	public void aForcedUpdateHidesCancelAndItsQuitClosesTheApp() {
		// Level 1 marks a forced update.
		Device.update("2.0", "1");
		Activity start = Device.launch();
		Dialog dialog = updateDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.cannelBt).getVisibility());
		dialog.findViewById(R.id.quitBt).performClick();
		assertTrue(start.isFinishing());
	}

	@Test
	public void theSameVersionOpensNoDialog() {
		Device.launch();
		Device.waitFor(Device::appThreadsDone);
		// Idling the main looper runs anything the reply posted, so a dialog would exist by now if
		// one were due.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
