/*
 * Plays exams through GameMainActivity under Robolectric, each test with a freshly registered
 * player on the local game server. Some tests first post directly to the server to shape the
 * player, by spending hearts or buying cards. Device.play then logs the player in, picks the upper
 * midterm and waits for the first question. Answers are chosen from the question's correct
 * pattern. Checks wait on the screen with Device.waitFor, moving Robolectric's clock forward where
 * a delayed step, such as closing the answer result, has to happen.
 */
package com.lanvovex.illuminati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovex.illuminati.Activity.GameMainActivity;
import com.lanvovex.illuminati.Activity.WelcomeActivity;
import com.lanvovex.illuminati.util.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Playing an exam, from a logged-in player on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private String name;
	private String userId;
	private GameMainActivity game;

	@Before
	public void setUp() {
		Device.prepare();
		name = Device.newPlayer();
		// The id is needed for the direct posts that some tests make before play starts.
		userId = Device.userId(name);
	}

	private void play() {
		game = Device.play(name);
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private int image(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private boolean shown(int id) {
		return game.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Each option sits in its own container inside answer_container; the first child is the
	 * clickable view. The container's visibility shows whether a help card has removed that
	 * option.
	 */
	private View option(int index) {
		ViewGroup item = (ViewGroup) ((ViewGroup) game.findViewById(R.id.answer_container)).getChildAt(index);
		return item.getChildAt(0);
	}

	/**
	 * Clicks the first option whose flag matches the wanted outcome. With "0100", a right answer
	 * clicks index 1 and a wrong one clicks index 0.
	 */
	private void answer(boolean right) {
		String correct = game.getCurQuestions().getCorrect();
		option(correct.indexOf(right ? '1' : '0')).performClick();
	}

	/** Answers right and waits until the result closes and the next question is shown. */
	private void answerRightAndGoOn() {
		String qno = text(R.id.question_num);
		answer(true);
		// Done when the question number changes, or, after the exam's last question, when the end
		// animation shows instead. Up to 2.5 s of clock time is advanced so the result panel can
		// close.
		Device.waitFor(() -> !text(R.id.question_num).equals(qno) || shown(R.id.game_anim), 2500);
	}

	/**
	 * Waits for any dialog that is showing. Tests reset ShadowDialog first wherever an older
	 * dialog would otherwise satisfy this check at once.
	 */
	private Dialog confirmDialog() {
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void playShowsAQuestionOfTheRecordsLevelWithHeartsScoreAndCards() {
		play();
		// A new record starts at question 1 with four options labelled from A, three full hearts,
		// a score of 0, and one swap card and one life card.
		assertEquals("1.", text(R.id.question_num));
		assertTrue(text(R.id.queest_content).matches("\\d+ \\+ \\d+ = \\?")); // level 1 is addition
		assertEquals(4, ((ViewGroup) game.findViewById(R.id.answer_container)).getChildCount());
		assertEquals("A", ((TextView) option(0).findViewById(R.id.answer_no)).getText().toString());
		assertEquals(R.drawable.heart, image(game.findViewById(R.id.heart_three)));
		assertEquals("0", text(R.id.score_view));
		assertEquals("x1", text(R.id.swap_card_num));
		assertEquals("x1", text(R.id.life_card_num));
	}

	@Test
	public void answerRightAddsScoreAndGoldThenTheExamsLastOpensTheNextExam() {
		play();
		answer(true);
		assertTrue(shown(R.id.answer_result_view));
		assertEquals(R.drawable.answer_rigth, image(game.findViewById(R.id.answer_status)));
		// One right answer puts the score at 10 and the gold at 110.
		Device.waitFor(() -> "10".equals(text(R.id.score_view)));
		assertEquals("110", MyApp.getInstance().getUserInfo().getGold());
		// The result panel closes on Robolectric's clock, so this wait advances the clock by up to
		// 2.5 s.
		Device.waitFor(() -> "2.".equals(text(R.id.question_num)), 2500);
		assertFalse(shown(R.id.answer_result_view));
		Device.waitFor(Device::appThreadsDone); // the answer's thread is let go

		// The answers to questions 2 and 3 follow. The third right answer ends the exam, so the
		// pass animation, its sound and the next button appear.
		answerRightAndGoOn();
		answer(true);
		Device.waitFor(() -> shown(R.id.game_anim));
		ImageView anim = (ImageView) game.findViewById(R.id.anim_view);
		assertEquals(R.drawable.pass_text, image(anim));
		assertTrue(Device.sound("gameSoundPool", R.raw.pass).isPlaying());
		assertEquals(R.drawable.next_k, image(game.findViewById(R.id.operate_button)));
		String before = text(R.id.queest_content);
		// The next button opens the following level, whose questions are subtraction and whose
		// numbering starts at 1 again.
		game.findViewById(R.id.operate_button).performClick();
		Device.waitFor(() -> text(R.id.queest_content).contains(" - ")); // level 2 is subtraction
		assertFalse(shown(R.id.game_anim));
		assertEquals("1.", text(R.id.question_num));
		assertNotEquals(before, text(R.id.queest_content));
	}

	@Test
	public void answerWrongSpendsAHeartOnTheServer() {
		play();
		answer(false);
		assertEquals(R.drawable.answer_error, image(game.findViewById(R.id.answer_status)));
		// The heart is spent on the server, so the last heart icon empties only after the reply
		// arrives. The player's hearts drop from 3 to 2.
		Device.waitFor(() -> image(game.findViewById(R.id.heart_three)) == R.drawable.heart0);
		assertEquals(R.drawable.heart, image(game.findViewById(R.id.heart_two)));
		assertEquals("2", MyApp.getInstance().getUserInfo().getHpData());
		Device.waitFor(() -> "2.".equals(text(R.id.question_num)), 2500);
	}

	@Test
	public void withNoHeartAndNoLifeCardTheGameIsOverAndRestartGivesFullHearts() {
		// With the card used, four useHPData posts empty every heart, so there is no life card
		// left to offer.
		Device.post("reqType", "useProps", "userId", userId, "cardId", "3"); // the life card: 4 hearts
		for (int i = 0; i < 4; i++) {
			Device.post("reqType", "useHPData", "userId", userId);
		}
		play();
		assertEquals(R.drawable.heart0, image(game.findViewById(R.id.heart_one)));
		// With no hearts and no life card, one wrong answer ends the game. Restart refills all
		// three hearts and begins again at question 1.
		answer(false);
		Device.waitFor(() -> shown(R.id.game_anim));
		assertEquals(R.drawable.fail_src, image(game.findViewById(R.id.anim_view)));
		assertEquals(R.drawable.restart, image(game.findViewById(R.id.operate_button)));
		game.findViewById(R.id.operate_button).performClick();
		Device.waitFor(() -> !shown(R.id.game_anim));
		assertEquals(R.drawable.heart, image(game.findViewById(R.id.heart_three)));
		assertEquals("1.", text(R.id.question_num));
	}

	@Test
	public void withNoHeartTheLifeCardIsOfferedAndPlayGoesOn() {
		// Three spends empty the hearts while the player's one life card remains, so the next
		// wrong answer offers that card.
		for (int i = 0; i < 3; i++) {
			Device.post("reqType", "useHPData", "userId", userId);
		}
		play();
		answer(false);
		Dialog dialog = confirmDialog();
		assertEquals(game.getString(R.string.confirm_use) + "life card?",
				((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		dialog.findViewById(R.id.confirm_button).performClick();
		// Confirming uses the card, dropping its count from x1 to x0, and refills the hearts
		// before play moves on to question 2.
		Device.waitFor(() -> "x0".equals(text(R.id.life_card_num))
				&& image(game.findViewById(R.id.heart_one)) == R.drawable.heart);
		Device.waitFor(() -> "2.".equals(text(R.id.question_num)), 2500);
		assertFalse(shown(R.id.game_anim));
	}

	@Test
	public void cardsSwapTheQuestionRemoveWrongOptionsAndTheLifeCardWaits() {
		// Card 2 is the help card here. One owned card plus three bought gives the x3, x2 and x1
		// counts seen below.
		Device.post("reqType", "buyProps", "userId", userId, "cardId", "2", "cardNum", "3");
		play();
		String question = text(R.id.queest_content);
		// The swap card replaces the question, so the correct pattern is read only after the swap,
		// because it belongs to the new question.
		game.findViewById(R.id.swap_card).performClick();
		confirmDialog().findViewById(R.id.confirm_button).performClick();
		Device.waitFor(() -> !text(R.id.queest_content).equals(question) && "x0".equals(text(R.id.swap_card_num)));

		String correct = game.getCurQuestions().getCorrect();
		for (int used = 1; used <= 3; used++) {
			// Each use hides one wrong option. The reset makes confirmDialog wait for the new
			// dialog instead of finding the previous one.
			ShadowDialog.reset();
			game.findViewById(R.id.help_card).performClick();
			confirmDialog().findViewById(R.id.confirm_button).performClick();
			String left = "x" + (4 - used);
			Device.waitFor(() -> left.equals(text(R.id.help_card_num)));
		}
		// After three removals on a four-option question, only the right option is still visible.
		for (int i = 0; i < 4; i++) {
			assertEquals(correct.charAt(i) == '1', option(i).getParent() instanceof View
					&& ((View) option(i).getParent()).getVisibility() == View.VISIBLE);
		}
		// With no wrong option left, the card is refused with a toast and its count stays at x1.
		game.findViewById(R.id.help_card).performClick();
		Device.waitFor(() -> game.getString(R.string.no_incorrect_answer).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("x1", text(R.id.help_card_num));

		// With all hearts still full, the life card is refused with a toast.
		game.findViewById(R.id.life_card).performClick();
		Device.waitFor(() -> game.getString(R.string.disable_card).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void threeRightInARowInASubjectShowsTheRewardAnimation() {
		play();
		// Three right answers in a row in one subject show the reward panel. The final wait
		// advances up to 4 s of clock time, so the panel can close and its threads can end.
		answerRightAndGoOn();
		answerRightAndGoOn();
		answer(true);
		Device.waitFor(() -> shown(R.id.game_reward_anim_layout));
		assertEquals(game.getString(R.string.reward_msg_dr_str) + "Addition streak" + game.getString(R.string.title_str),
				text(R.id.reward_msg_text));
		assertTrue(((ImageView) game.findViewById(R.id.anim_reward_view)).getDrawable() != null);
		Device.waitFor(() -> !shown(R.id.game_reward_anim_layout) && Device.appThreadsDone(), 4000);
	}

	@Test
	public void exitAndBackOpenTheExitDialogWhoseConfirmGoesToTheStart() {
		play();
		game.findViewById(R.id.exit_button).performClick();
		Dialog dialog = confirmDialog();
		dialog.findViewById(R.id.button_exit_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		ShadowDialog.reset();
		// Back is sent as a key press straight to the activity and must open the same exit dialog
		// as the exit button.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirmDialog().findViewById(R.id.button_exit_confirm).performClick();
		// Confirming finishes the game and opens the start screen.
		assertTrue(game.isFinishing());
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}
}
