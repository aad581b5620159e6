/*
 * Drives the sign-up and login screens under Robolectric against a local game server that Device
 * starts and configures. It reaches each screen the way the app does: start screen, then login,
 * then register. Each test first calls Device.prepare and uses fresh random names, so reruns
 * against the same server rarely collide. Results that depend on a server reply appear only after
 * that reply is handled, so these checks wait with Device.waitFor instead of asserting at once.
 */
package com.lanvovex.illuminati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvovex.illuminati.Activity.ChooseGradeActivity;
import com.lanvovex.illuminati.Activity.LoginActivity;
import com.lanvovex.illuminati.Activity.RegisterActivity;
import com.lanvovex.illuminati.util.MyApp;
import com.lanvovex.illuminati.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register and log in, through the screens as the app joins them, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() {
		// Must run before any screen is built. It ends threads left by earlier tests, clears the
		// app's singletons, reconnects the network and resets the server's settings.
		Device.prepare();
	}

	/**
	 * Reaches registration as a user would, through the login screen's report button, and fails at
	 * once if a different screen opens.
	 */
	private static Activity registerScreen() {
		Activity login = Device.loginScreen();
		login.findViewById(R.id.report).performClick();
		Activity register = Device.next(login);
		assertEquals(RegisterActivity.class, register.getClass());
		return register;
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills every register field with a valid set, with both password fields equal, so a test can
	 * change one field to make the form fail.
	 */
	private static void fillRegister(Activity a, String name) {
		fill(a, R.id.username_id, name);
		fill(a, R.id.realname, "AnnaSmith");
		fill(a, R.id.password, Device.PASSWORD);
		fill(a, R.id.repassword, Device.PASSWORD);
		fill(a, R.id.email, "anna@example.org");
	}

	/**
	 * Polls with the clock standing still, because the toast appears only after the server's reply
	 * has been handled.
	 */
	private static void waitForToast(String text) {
		Device.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerRemembersTheAccountAndTheLoginScreenFillsItIn() {
		Activity register = registerScreen();
		String name = Device.newName();
		fillRegister(register, name);
		register.findViewById(R.id.confirm).performClick();
		// A finishing register screen is the sign that the reply was handled, so everything
		// checked below has been set by then.
		Device.waitFor(register::isFinishing);

		// The success toast carries an image view instead of text, so the test checks which
		// drawable resource the image was made from.
		ImageView toastImage = (ImageView) ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.welcomes, shadowOf(toastImage.getDrawable()).getCreatedFromResId());
		// The name is saved in preferences, and the login screen started next shows both the name
		// and the password already filled in.
		assertEquals(name, PreferenceHelper.instance().getUserName());
		Activity login = Device.next(register);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals(name, ((EditText) login.findViewById(R.id.username)).getText().toString());
		assertEquals(Device.PASSWORD, ((EditText) login.findViewById(R.id.login_password)).getText().toString());
	}

	@Test
	public void aFieldErrorIsToastedAndNothingIsSent() {
		Activity register = registerScreen();
		fillRegister(register, Device.newName());
		// A mismatched repeat password is caught before any request is made. The toast shows right
		// after the click, and no progress dialog is ever created.
		fill(register, R.id.repassword, "other12");
		register.findViewById(R.id.confirm).performClick();
		assertEquals(register.getString(R.string.reg_error_rpw_dif_pw), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(!register.isFinishing());
	}

	@Test
	public void registeringWithNoNetworkToastsTheStatusAndClosesTheProgress() {
		Activity register = registerScreen();
		fillRegister(register, Device.newName());
		// The network goes off only after the screen is open, so the failure comes from the check
		// the app makes when the form is submitted.
		Device.setNetwork(false);
		register.findViewById(R.id.confirm).performClick();
		// The progress dialog opens on the click itself, before the failure toast, and must be
		// closed again once the status has been shown.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitForToast(register.getString(R.string.request_data_status));
		Device.waitFor(() -> !progress.isShowing());
		assertTrue(!register.isFinishing());
	}

	@Test
	public void aTakenNameShowsTheServersError() {
		// Registers the name directly on the server first, so the screen's attempt is refused and
		// the server's exact message is toasted.
		String name = Device.newPlayer();
		Activity register = registerScreen();
		fillRegister(register, name);
		register.findViewById(R.id.confirm).performClick();
		waitForToast("The user name " + name + " is already taken.");
		assertTrue(!register.isFinishing());
	}

	@Test
	public void logInLoadsThePlayerAndOpensGradeChoice() {
		String name = Device.newPlayer();
		Activity login = Device.loginScreen();
		fill(login, R.id.username, name);
		fill(login, R.id.login_password, Device.PASSWORD);
		login.findViewById(R.id.enter_games).performClick();
		MyApp app = MyApp.getInstance();
		// Waits until both the screen has finished and the cards have been stored, so every value
		// asserted below has been filled in.
		Device.waitFor(() -> login.isFinishing() && app.getUserPropsCard() != null);

		assertEquals(ChooseGradeActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(name, app.getUserInfo().getUserName());
		// A new player gets these values from the server: 3 hearts, a record with pid and kno of
		// 1, one SMK card and an HTK card.
		assertEquals("3", app.getUserInfo().getHpData());
		assertEquals("1", app.getGameRecord().getPid());
		assertEquals("1", app.getGameRecord().getKno());
		assertEquals("1", app.getUserPropsCard().get("SMK").getCnum());
		assertNotNull(app.getUserPropsCard().get("HTK"));
	}

	@Test
	public void aWrongPasswordToastsLoginFail() {
		String name = Device.newPlayer();
		Activity login = Device.loginScreen();
		fill(login, R.id.username, name);
		fill(login, R.id.login_password, "wrong12");
		login.findViewById(R.id.enter_games).performClick();
		waitForToast(login.getString(R.string.msg_login_fail));
		assertTrue(!login.isFinishing());
	}

	@Test
	public void withNoNetworkTheAppToastsTheStatus() {
		Activity login = Device.loginScreen();
		// The network goes off before the fields are filled in. Submitting then toasts the network
		// status and leaves the login screen open.
		Device.setNetwork(false);
		fill(login, R.id.username, Device.newPlayer());
		fill(login, R.id.login_password, Device.PASSWORD);
		login.findViewById(R.id.enter_games).performClick();
		waitForToast(login.getString(R.string.request_data_status));
		assertTrue(!login.isFinishing());
	}
}
