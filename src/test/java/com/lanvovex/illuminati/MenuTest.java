/*
 * Exercises the game screen's menu dialog: its volume bars, the card market, the glory tab of
 * titles and the top ranking tab. setUp registers a fresh player, and a test may post requests to
 * shape that player's record. openMenu then starts the game, opens the menu and waits until the
 * app holds both the full card list and the title list. Views are read through the dialog's decor
 * view, and replies that arrive later are waited for with Device.waitFor rather than read at once.
 */
package com.lanvovex.illuminati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvovex.illuminati.Activity.GameMainActivity;
import com.lanvovex.illuminati.network.RequestData;
import com.lanvovex.illuminati.util.MyApp;
import com.lanvovex.illuminati.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The game screen's menu dialog and its four tabs, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private String name;
	private String userId;
	/**
	 * Set only by openMenu, as menu is, so a test must call openMenu before using either.
	 */
	private GameMainActivity game;
	private Dialog menu;

	@Before
	public void setUp() {
		Device.prepare();
		name = Device.newPlayer();
		userId = Device.userId(name);
	}

	private void openMenu() {
		game = Device.play(name);
		game.findViewById(R.id.cuckold_button).performClick();
		menu = ShadowDialog.getLatestDialog();
		// Both lists arrive after the menu opens, hence the wait. The market and glory assertions
		// count on them being present.
		Device.waitFor(() -> MyApp.getInstance().getAllPropsCard() != null
				&& MyApp.getInstance().getAllTitleReward() != null, 100);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Passes once the most recent toast shows the given string resource; only the latest toast is
	 * compared.
	 */
	private void toast(int string) {
		Device.waitFor(() -> game.getString(string).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingsShowTheSavedVolumesAndSaveAndApplyAMove() {
		// The bars show saved volumes times ten: the saved 7 appears as 70, and the unsaved
		// background volume appears as 50.
		PreferenceHelper.instance().setSoundVolume(7);
		openMenu();
		SeekBar music = (SeekBar) menu.findViewById(R.id.seekbar_bg);
		assertEquals(50, music.getProgress());
		assertEquals(70, ((SeekBar) menu.findViewById(R.id.seekbar_action_sound)).getProgress());
		music.setProgress(30);
		// Moving the bar to 30 saves 30 / 10 = 3 and sets the playing music to 30 / 100 = 0.3.
		assertEquals(3f, PreferenceHelper.instance().getBgVolume(), 0);
		assertEquals(0.3f, shadowOf(Device.sound("backgroundMusicPlayer", null)).getLeftVolume(), 0);
	}

	@Test
	public void withNoMusicToPlayMovingTheBarStillSavesIt() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> null); // the device can't play the clips
		openMenu();
		// No clip can be played, so no background player exists. The next lines check that the
		// save still happens without it.
		assertNull(Device.sound("backgroundMusicPlayer", null));
		((SeekBar) menu.findViewById(R.id.seekbar_bg)).setProgress(30);
		assertEquals(3f, PreferenceHelper.instance().getBgVolume(), 0);
	}

	@Test
	public void marketCountsTotalsAndBuys() {
		openMenu();
		menu.findViewById(R.id.button_mark).performClick();
		ViewGroup rows = (ViewGroup) menu.findViewById(R.id.props_list_container);
		assertEquals(3, rows.getChildCount());
		View swap = rows.getChildAt(0), help = rows.getChildAt(1), life = rows.getChildAt(2);
		assertEquals("10", text(swap, R.id.card_price));
		assertEquals("30", text(life, R.id.card_price));
		assertEquals("100", text(menu.getWindow().getDecorView(), R.id.text_gold));

		// Three life cards cost 3 × 30 = 90, so the shown gold drops to 100 − 90 = 10 before
		// anything is bought.
		for (int i = 0; i < 3; i++) {
			life.findViewById(R.id.card_right_buttond).performClick();
		}
		assertEquals("3", text(life, R.id.card_count));
		assertEquals("90", text(life, R.id.card_all_price));
		assertEquals("10", text(menu.getWindow().getDecorView(), R.id.text_gold));
		// With 10 gold left, another life card (30) or help card (20) no longer fits, so their
		// plus buttons are off. A swap card (10) still fits, and swap's minus button is off at
		// count 0.
		assertTrue(life.findViewById(R.id.card_left_button).isEnabled());
		assertFalse(life.findViewById(R.id.card_right_buttond).isEnabled());
		assertFalse(help.findViewById(R.id.card_right_buttond).isEnabled());
		assertTrue(swap.findViewById(R.id.card_right_buttond).isEnabled());
		assertFalse(swap.findViewById(R.id.card_left_button).isEnabled());

		life.findViewById(R.id.buy_button).performClick();
		toast(R.string.buy_card_suc);
		Device.waitFor(() -> "x4".equals(text(game.getWindow().getDecorView(), R.id.life_card_num)));
		assertEquals("10", MyApp.getInstance().getUserInfo().getGold());
		View market = menu.getWindow().getDecorView();
		Device.waitFor(() -> "10".equals(text(market, R.id.text_gold)));

		ViewGroup newRows = (ViewGroup) menu.findViewById(R.id.props_list_container);
		newRows.getChildAt(0).findViewById(R.id.card_right_buttond).performClick();
		// The server still holds 10 gold, enough for one swap card at 10. The no_glod toast
		// therefore comes from the app comparing against this local 5.
		MyApp.getInstance().getUserInfo().setGold("5"); // gold spent meanwhile
		newRows.getChildAt(0).findViewById(R.id.buy_button).performClick();
		toast(R.string.no_glod);

		// The help row still has a count of 0, which gives count_error.
		newRows.getChildAt(1).findViewById(R.id.buy_button).performClick();
		toast(R.string.count_error);
	}

	@Test
	public void aPurchaseLandingWithAnotherScreenInFrontUpdatesGoldAndCardsWithoutACrash() {
		openMenu();
		menu.findViewById(R.id.button_mark).performClick();
		View life = ((ViewGroup) menu.findViewById(R.id.props_list_container)).getChildAt(2);
		life.findViewById(R.id.card_right_buttond).performClick();
		List<Throwable> crashes = new ArrayList<>();
		// Kept so the finally block can restore it and later tests get the normal crash handling.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions from any thread, including work that the late reply triggers after
		// the game screen has left the front.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			synchronized (RequestData.class) { // the reply waits until the player has left the game
				life.findViewById(R.id.buy_button).performClick();
				Device.launch();
			}
			// One life card takes 100 − 30 = 70 gold. Waiting for the app threads as well lets a
			// late crash be collected before the handler is restored.
			Device.waitFor(() -> "70".equals(MyApp.getInstance().getUserInfo().getGold()) && Device.appThreadsDone());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// SMK is the life card: the one a new player starts with plus the one bought.
		assertEquals("2", MyApp.getInstance().getUserPropsCard().get("SMK").getCnum());
		// Comparing with an empty list makes a failure print the collected exceptions.
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	private int color(ViewGroup rewards, int index) {
		// Rewards sit in rows of four, so index 6 is row 6 / 4 = 1, column 6 % 4 = 2.
		ViewGroup row = (ViewGroup) rewards.getChildAt(index / 4);
		ImageView image = (ImageView) row.getChildAt(index % 4).findViewById(R.id.glory_image);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// One pixel near the top centre is sampled to tell a lit title image from an unlit one.
		return bitmap.getPixel(bitmap.getWidth() / 2, 4);
	}

	private String progress(ViewGroup rewards, int index) {
		View item = ((ViewGroup) rewards.getChildAt(index / 4)).getChildAt(index % 4);
		return text(item, R.id.cur_num) + "/" + text(item, R.id.target_num);
	}

	@Test
	public void gloryShowsTheLevelScoreAndEveryTitleLitOrUnlitWithItsProgress() {
		// One right answer in subject 1 gives 10 score. The reward request below, a streak in
		// subject 2 with 3 right, grants the DR2 title for 20 more.
		Device.post("reqType", "answerRight", "userId", userId, "correctSubject", "1");
		Device.post("reqType", "requestReward", "userId", userId, "isSuccessionCorrect", "1",
				"correctSubject", "2", "correctNum", "3");
		openMenu();
		menu.findViewById(R.id.button_glory).performClick();
		View glory = menu.getWindow().getDecorView();
		assertEquals(R.drawable.hongling_1,
				shadowOf(glory.findViewById(R.id.groly_img).getBackground()).getCreatedFromResId());
		assertEquals(game.getString(R.string.red_scarf_str), text(glory, R.id.user_level));
		assertEquals("30", text(glory, R.id.user_score)); // one right answer and the title
		ViewGroup rewards = (ViewGroup) menu.findViewById(R.id.reward_container);
		// Nine titles in rows of four make 4 + 4 + 1 = 3 rows.
		Device.waitFor(() -> rewards.getChildCount() == 3);
		// KDB1, DR1, KDB2, DR2, KDB3, DR3, XZZ, FBZ, BZ
		assertEquals("1/6", progress(rewards, 0));
		// Index 3 is DR2, earned through the reward with correctNum 3, so it reads 3/3. The streak
		// title DR1 at index 1 reads 0/3.
		assertEquals("0/3", progress(rewards, 1));
		assertEquals("3/3", progress(rewards, 3));
		assertEquals("1/10", progress(rewards, 6));
		assertEquals("1/50", progress(rewards, 8));
		int unlit = color(rewards, 0);
		assertEquals(unlit, color(rewards, 1));
		// Only DR2 was earned, so index 3 is lit while the unearned KDB1 and DR1 share the unlit
		// colour.
		assertTrue(unlit != color(rewards, 3));
	}

	@Test
	public void topListsTheRankingAndTheOwnRank() {
		// Two right answers give 2 × 10 = 20 score, the value expected in usertop_point.
		for (int i = 0; i < 2; i++) {
			Device.post("reqType", "answerRight", "userId", userId, "correctSubject", "1");
		}
		String top = Device.post("reqType", "userTopByScore", "curPage", "1", "pageUtil", "10");
		// The reply is a single line, so the whole of it is replaced by the digits inside result,
		// the player's rank.
		String rank = Device.post("reqType", "myTopByScore", "userId", userId)
				.replaceAll(".*<result>(\\d+)</result>.*", "$1");
		openMenu();
		menu.findViewById(R.id.button_top).performClick();
		View tab = menu.getWindow().getDecorView();
		ListView list = (ListView) menu.findViewById(R.id.MyListView);
		Device.waitFor(() -> list.getAdapter() != null && text(tab, R.id.text_top_id).length() > 0);
		assertEquals(rank, text(tab, R.id.text_top_id));
		assertEquals("20", text(tab, R.id.usertop_point));
		assertEquals(name, text(tab, R.id.usertop_name));
		// Row 0 is built straight from the adapter, so no layout pass is needed to read it.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(first, R.id.top_id));
		// The non-greedy prefix stops at the first UserScoreTop, so the name and score extracted
		// are those of the top-ranked player.
		assertEquals(top.replaceAll(".*?<UserScoreTop>.*?<username>(\\w+)</username>.*", "$1"),
				text(first, R.id.top_level));
		assertEquals(top.replaceAll(".*?<UserScoreTop>.*?<score>(\\d+)</score>.*", "$1"),
				text(first, R.id.top_point));
	}
}
