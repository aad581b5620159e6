package com.lanvovex.illuminati;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvovex.illuminati.Activity.GameMainActivity;
import com.lanvovex.illuminati.util.MyApp;
import com.lanvovex.illuminati.util.SoundPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device's part under Robolectric: network, sounds, the stand-in server, the launcher. */
public final class Device {
	public static final String PASSWORD = "secret1";
	/**
	 * The generator is unseeded, so names differ from run to run.
	 */
	private static final Random RANDOM = new Random();
	/**
	 * There is one server process per JVM, shared by every test.
	 */
	private static Process server;

	private Device() {
	}

	/** Connects the network, gives the sounds media info and makes sure the stand-in serves. */
	public static void prepare() {
		// The app's worker threads loop on for good; an earlier test's would run its delayed
		// messages on this test's clock, or post to this test's main looper: end them first.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// The main looper is left running, because Robolectric resets it for each test.
			if (looper != Looper.getMainLooper()) {
				looper.quit();
			}
		}
		appThreads().forEach(thread -> {
			try {
				// Each thread gets at most 5 s; one that is still running is left alive.
				thread.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		// When a left-over runnable throws, the next try goes on with what is still queued, for at
		// most ten tries.
		for (int i = 0; i < 10; i++) { // what they posted still runs: it belonged to that test
			try {
				shadowOf(Looper.getMainLooper()).idle();
				break;
			} catch (RuntimeException leftOver) {
				// an earlier test's screen meeting this test's application
			}
		}
		// This runs after the leftovers have drained, so they cannot fill the singletons again.
		resetApp();
		setNetwork(true);
		// Each sound lasts 3,600,000 ms, one hour, with no preparation delay, so sounds never end
		// during a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		startServer();
		// These defaults must follow startServer: version 1.0 with no forced update, and downloads
		// answer 200 at once.
		update("1.0", "0");
		download(200, 0);
	}

	/** Sets the newest version the stand-in offers, and its level ("1": a forced update). */
	public static void update(String newestVersion, String level) {
		postTo("/stand-in/settings", "newestVersion", newestVersion, "level", level);
	}

	/** SoundPlayer's background player (key null) or its game sound player for a sound. */
	public static MediaPlayer sound(String field, Integer key) {
		try {
			Field f = SoundPlayer.class.getDeclaredField(field);
			f.setAccessible(true);
			Object value = f.get(SoundPlayer.instance());
			// A null key returns the field itself; otherwise the field is a map keyed by sound.
			return (MediaPlayer) (key == null ? value : ((Map<?, ?>) value).get(key));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** How the stand-in answers the update's download: this HTTP status, after delayMillis. */
	public static void download(int status, int delayMillis) {
		postTo("/stand-in/settings", "downloadStatus", "" + status, "downloadDelay", "" + delayMillis);
	}

	/** Whether every thread the app started has ended. */
	public static boolean appThreadsDone() {
		return appThreads().noneMatch(Thread::isAlive);
	}

	/** The threads the app started itself (plain new Thread(), so named Thread-N). */
	private static Stream<Thread> appThreads() {
		// Only default names match, so a thread the app names itself is not seen.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("Thread-\\d+"));
	}

	/** Clears the app's singletons, which would otherwise outlive the test's application. */
	private static void resetApp() {
		try {
			for (String[] f : new String[][] { { "util.PreferenceHelper", "singleton" },
					{ "util.SoundPlayer", "singleton" }, { "util.QuestionsTool", "questionsTool" },
					{ "util.DrawableUtil", "rewardUtil" }, { "version_update.VersionManager", "versionManager" } }) {
				// These class and field names must match the app's; if one is renamed, every test
				// fails here.
				Field field = Class.forName("com.lanvovex.illuminati." + f[0]).getDeclaredField(f[1]);
				field.setAccessible(true);
				// The instance argument is ignored for a static field.
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends a form straight to the stand-in, as the app would, and returns its reply. */
	public static String post(String... pairs) {
		return postTo("/illuminatiManagement/mobile/reqMsg.action", pairs);
	}

	private static String postTo(String path, String... pairs) {
		try {
			StringBuilder form = new StringBuilder();
			// pairs alternates name and value, and an odd count throws. Only the values are
			// URL-encoded.
			for (int i = 0; i < pairs.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(
					"http://app.example" + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
			// Reading the input stream sends the request and waits for the whole reply.
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A user name no earlier run has taken. */
	public static String newName() {
		StringBuilder name = new StringBuilder("pl");
		// "pl" plus ten letters gives 26^10, about 1.4×10^14 names, so a clash is unlikely.
		for (int i = 0; i < 10; i++) {
			name.append((char) ('a' + RANDOM.nextInt(26)));
		}
		return name.toString();
	}

	/** Registers a new player on the stand-in and returns the name; the password is PASSWORD. */
	public static String newPlayer() {
		String name = newName();
		post("reqType", "register", "username", name, "realname", "Test Player", "password", PASSWORD,
				"email", "player@example.org");
		return name;
	}

	/** The stand-in's id of a registered player. */
	public static String userId(String name) {
		return post("reqType", "login", "username", name, "password", PASSWORD)
				.replaceAll(".*<userId>(\\d+)</userId>.*", "$1");
	}

	public static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app sees as offline.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Starts stubs/GameServer.java on port 80 once per JVM, unless one already serves it. */
	public static synchronized void startServer() {
		// A server already listening on port 80 is accepted as is; server then stays null and no
		// shutdown hook is added.
		if (server != null || serves()) {
			return;
		}
		try {
			server = new ProcessBuilder("java", "stubs/GameServer.java")
					.redirectErrorStream(true)
					.redirectOutput(new File("target/stand-in.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// This waits up to 300 × 100 ms, which is 30 s.
			for (int i = 0; i < 300 && !serves(); i++) {
				Thread.sleep(100);
			}
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in server did not start", e);
		}
		if (!serves()) {
			throw new IllegalStateException("the stand-in server did not start: see target/stand-in.log");
		}
	}

	private static boolean serves() {
		try (Socket s = new Socket()) {
			// The connect attempt gives up after 300 ms.
			s.connect(new InetSocketAddress("127.0.0.1", 80), 300);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Launches the activity that the manifest's MAIN/LAUNCHER intent names. */
	public static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return launch(intent);
	}

	/** Builds and resumes the activity an intent names, as the system would on startActivity. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			// setup takes the activity through create, start, resume and visible.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the activity that the given one started last. */
	public static Activity next(Activity from) {
		// Taking the intent consumes it, so a second next on the same activity fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started by " + from.getClass().getSimpleName());
		}
		return launch(intent);
	}

	/** Lets the app's threads work, the clock standing still, until the check holds. */
	public static void waitFor(BooleanSupplier check) {
		waitFor(check, 0);
	}

	/**
	 * Lets the app's threads work until the check holds, moving Robolectric's clock on by at most
	 * clockMillis on the way.
	 */
	public static void waitFor(BooleanSupplier check, long clockMillis) {
		// The 15 s limit is real time, whatever clockMillis is.
		long end = System.currentTimeMillis() + 15000;
		long advanced = 0;
		while (!check.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// The clock moves at most 100 ms per 20 ms sleep. For example, clockMillis 250 gives
			// steps 100, 100, 50, then 0. A step of 0 only runs tasks that are already due.
			long step = Math.min(100, clockMillis - advanced);
			advanced += step;
			ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
		}
	}

	/** Opens the login screen from the start screen's button. */
	public static Activity loginScreen() {
		Activity start = launch();
		start.findViewById(R.id.start_game).performClick();
		return next(start);
	}

	/** Logs the player in through the login screen and returns the grade choice it opens. */
	public static Activity logIn(String name) {
		Activity login = loginScreen();
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
		login.findViewById(R.id.enter_games).performClick();
		waitFor(() -> login.isFinishing() && MyApp.getInstance().getUserPropsCard() != null);
		return next(login);
	}

	/** Logs in, opens the open upper midterm and waits for its first question. */
	public static GameMainActivity play(String name) {
		Activity grade = logIn(name);
		// up_midterm is the grade button that opens a game.
		grade.findViewById(R.id.up_midterm).performClick();
		GameMainActivity game = (GameMainActivity) next(grade);
		TextView question = (TextView) game.findViewById(R.id.queest_content);
		// The question text and the per-subject map arrive separately, so the wait covers both.
		waitFor(() -> question.length() > 0 && MyApp.getInstance().getUserAnsweredCorrectNumMap() != null);
		return game;
	}
}
