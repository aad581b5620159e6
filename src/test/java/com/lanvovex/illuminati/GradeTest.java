/*
 * Checks the grade screen that a logged-in player reaches. setUp registers a player, records three
 * right answers, logs in and lets the arrow animations run. Each test then reads back the resource
 * that a view was drawn from, to check the exam images, arrow browsing and where the buttons lead.
 */
package com.lanvovex.illuminati;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.lanvovex.illuminati.Activity.GameMainActivity;
import com.lanvovex.illuminati.Activity.LoginActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GradeTest {
	private Activity grade;

	@Before
	public void setUp() {
		Device.prepare();
		String name = Device.newPlayer();
		String userId = Device.userId(name);
		for (int i = 0; i < 3; i++) { // the upper midterm passed: the upper final is open
			Device.post("reqType", "answerRight", "userId", userId, "correctSubject", "1");
		}
		grade = Device.logIn(name);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the arrows' animations start
	}

	private int image(int id) {
		return shadowOf(((ImageView) grade.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The grade picture is the background of grade_chosos, not an ImageView drawable, so it is
	 * read with its own helper.
	 */
	private int gradeImage() {
		return shadowOf(grade.findViewById(R.id.grade_chosos).getBackground()).getCreatedFromResId();
	}

	@Test
	public void examImagesShowPassedOpenAndGrey() {
		assertEquals(R.drawable.one_grade, gradeImage());
		assertEquals(R.drawable.midterm_pass, image(R.id.up_midterm));
		assertEquals(R.drawable.final_examination, image(R.id.up_end));
		assertEquals(R.drawable.gray_midterm, image(R.id.down_midterm));
		assertEquals(R.drawable.gray_final, image(R.id.down_end));
	}

	@Test
	public void arrowsBrowseGradesOneToSix() {
		// A left click at grade one leaves grade one, so browsing does not wrap below the first
		// grade.
		grade.findViewById(R.id.left_button).performClick();
		assertEquals(R.drawable.one_grade, gradeImage());
		grade.findViewById(R.id.right_button).performClick();
		assertEquals(R.drawable.two_grade, gradeImage());
		assertEquals(R.drawable.gray_final, image(R.id.up_end));
		// Two plus five clicks would reach seven. Seeing six shows that the right arrow stops at
		// six, and the next left click giving five shows that no count ran past it.
		for (int i = 0; i < 5; i++) {
			grade.findViewById(R.id.right_button).performClick();
		}
		assertEquals(R.drawable.six_grade, gradeImage());
		grade.findViewById(R.id.left_button).performClick();
		assertEquals(R.drawable.five_grade, gradeImage());
	}

	@Test
	public void theOpenExamStartsTheGameAndReturnGoesToLogin() {
		grade.findViewById(R.id.up_end).performClick();
		assertEquals(GameMainActivity.class.getName(),
				shadowOf(grade).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity removes the intent it returns, so this call sees the one started
		// by return_last, not the game's.
		grade.findViewById(R.id.return_last).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(grade).getNextStartedActivity().getComponent().getClassName());
	}
}
