/*
 * Lets the player browse grades 1 to 6 and see their progress in each. The record's pid is the
 * player's current grade, and kno (1 to 4) marks the current exam among the upper midterm, upper
 * final, lower midterm and lower final views. The arrow buttons move selectedGrade within 1 to 6,
 * and updatePassView redraws the grade image and exam states. Only on the player's own grade is
 * the current exam view clickable, and clicking it opens GameMainActivity. Back and the return
 * button go to LoginActivity.
 */
package com.lanvovex.illuminati.Activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvovex.illuminati.R;
import com.lanvovex.illuminati.model.GameRecord;
import com.lanvovex.illuminati.util.MyApp;

public class ChooseGradeActivity extends BaseActivity {
	private ImageView leftButton, rightButton;
	private ImageView gradeView;
	private ImageView upMidtermView, upEndView, downMidtermView, downEndView;
	private GameRecord userGameRecord;
	private AnimationDrawable leftAnim, rightAnim;
	private ImageView curKView;
	/**
	 * This is the grade being viewed, kept within 1 to 6 by the arrow listener.
	 */
	private int selectedGrade;

	enum ButtonType {
		leftButton, rightButton
	};

	@Override
	protected void onResume() {
		super.onResume();
		startLeftAndRightAnim();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.select_grade);
		userGameRecord = MyApp.getInstance().getGameRecord();
		initUI();
		// This must run before updatePassView, because addCurKViewEvent sets curKView, which
		// updatePassView then uses.
		addButtonEvent();
		// Browsing starts on the player's current grade.
		selectedGrade = Integer.parseInt(userGameRecord.getPid());
		updatePassView();
	}

	private void updatePassView() {
		int pid = Integer.parseInt(userGameRecord.getPid());
		updateGradeView(selectedGrade);
		// For example, with pid 3 and kno 2, grade 3 shows the upper midterm passed, the upper
		// final active and the lower exams gray. Grade 2 then shows every exam passed and grade 4
		// every exam gray. A kno outside 1 to 4 leaves the images as they were.
		if (selectedGrade == pid) {
			curKView.setClickable(true);
			int kno = Integer.parseInt(userGameRecord.getKno());
			if (kno == 1) {
				upMidtermView.setImageResource(R.drawable.midterm_examination);
				upEndView.setImageResource(R.drawable.gray_final);
				downMidtermView.setImageResource(R.drawable.gray_midterm);
				downEndView.setImageResource(R.drawable.gray_final);
			} else if (kno == 2) {
				upMidtermView.setImageResource(R.drawable.midterm_pass);
				upEndView.setImageResource(R.drawable.final_examination);
				downMidtermView.setImageResource(R.drawable.gray_midterm);
				downEndView.setImageResource(R.drawable.gray_final);
			} else if (kno == 3) {
				upMidtermView.setImageResource(R.drawable.midterm_pass);
				upEndView.setImageResource(R.drawable.final_pass);
				downMidtermView.setImageResource(R.drawable.midterm_examination);
				downEndView.setImageResource(R.drawable.gray_final);
			} else if (kno == 4) {
				upMidtermView.setImageResource(R.drawable.midterm_pass);
				upEndView.setImageResource(R.drawable.final_pass);
				downMidtermView.setImageResource(R.drawable.midterm_pass);
				downEndView.setImageResource(R.drawable.final_examination);
			}
		} else if (selectedGrade < pid) {
			// setOnClickListener makes curKView clickable, so turning clicking off here, after the
			// listener is set, is what blocks entry from other grades.
			curKView.setClickable(false);
			upMidtermView.setImageResource(R.drawable.midterm_pass);
			upEndView.setImageResource(R.drawable.final_pass);
			downMidtermView.setImageResource(R.drawable.midterm_pass);
			downEndView.setImageResource(R.drawable.final_pass);
		} else if (selectedGrade > pid) {
			curKView.setClickable(false);
			upMidtermView.setImageResource(R.drawable.gray_midterm);
			upEndView.setImageResource(R.drawable.gray_final);
			downMidtermView.setImageResource(R.drawable.gray_midterm);
			downEndView.setImageResource(R.drawable.gray_final);
		}
	}

	private void addButtonEvent() {
		leftButton.setOnClickListener(new SelectGradeButtonOnClickListener(
				ButtonType.leftButton));
		rightButton.setOnClickListener(new SelectGradeButtonOnClickListener(
				ButtonType.rightButton));
		findViewById(R.id.return_last).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						returnLastView();
					}
				});
		addCurKViewEvent();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnLastView();
		}
		// Returning false reports the key as unhandled, even after the back press has already
		// started LoginActivity.
		return false;
	}

	private void addCurKViewEvent() {
		searchCurGameK();
		curKView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(MyApp.getInstance()
						.getCurrentActivity(), GameMainActivity.class));
				finish();
			}
		});
	}

	/**
	 * This maps kno 1 to 4 onto the four exam views, in the same order updatePassView uses.
	 */
	private void searchCurGameK() {
		int kno = Integer.parseInt(userGameRecord.getKno());
		if (kno == 1) {
			curKView = upMidtermView;
		} else if (kno == 2) {
			curKView = upEndView;
		} else if (kno == 3) {
			curKView = downMidtermView;
		} else if (kno == 4) {
			curKView = downEndView;
		}
	}

	private void startLeftAndRightAnim() {
		// The start is posted with a delay because AnimationDrawable cannot start while the window
		// is not yet attached. An arrow pointing toward a limit the grade is on stays still.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				leftAnim = (AnimationDrawable) leftButton.getDrawable();
				// The left arrow animates only when a lower grade exists, and the right arrow only
				// below grade 6.
				if (selectedGrade > 1) {
					leftAnim.start();
				}
			}
		}, 50);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				rightAnim = (AnimationDrawable) rightButton.getDrawable();
				if (selectedGrade < 6) {
					rightAnim.start();
				}
			}
		}, 50);
	}

	private void initUI() {
		gradeView = (ImageView) findViewById(R.id.grade_chosos);
		leftButton = (ImageView) findViewById(R.id.left_button);
		rightButton = (ImageView) findViewById(R.id.right_button);
		upMidtermView = (ImageView) findViewById(R.id.up_midterm);
		upEndView = (ImageView) findViewById(R.id.up_end);
		downMidtermView = (ImageView) findViewById(R.id.down_midterm);
		downEndView = (ImageView) findViewById(R.id.down_end);
	}

	private void updateGradeView(int grade) {
		// A value of 0 means the grade matched no image, so the current background is kept.
		int resID = 0;
		if (grade == 1) {
			resID = R.drawable.one_grade;
		} else if (grade == 2) {
			resID = R.drawable.two_grade;
		} else if (grade == 3) {
			resID = R.drawable.three_grade;
		} else if (grade == 4) {
			resID = R.drawable.four_grade;
		} else if (grade == 5) {
			resID = R.drawable.five_grade;
		} else if (grade == 6) {
			resID = R.drawable.six_grade;
		}
		if (resID != 0) {
			gradeView.setBackgroundResource(resID);
		}
	}

	private void returnLastView() {
		startActivity(new Intent(MyApp.getInstance().getCurrentActivity(),
				LoginActivity.class));
		finish();
	}

	/**
	 * The button type given at construction fixes which direction this listener moves
	 * selectedGrade.
	 */
	class SelectGradeButtonOnClickListener implements OnClickListener {
		private final ButtonType buttonType;

		public SelectGradeButtonOnClickListener(ButtonType buttonType) {
			this.buttonType = buttonType;
		}

		public void onClick(View arg0) {
			if (ButtonType.leftButton == buttonType) {
				if (selectedGrade > 1) {
					selectedGrade--;
					updatePassView();
					// Reaching grade 1 stops the left arrow. Stepping from 6 down to 5 restarts
					// the right arrow, which stopped at 6.
					if (selectedGrade == 1) {
						leftAnim.stop();
					} else if (selectedGrade == 5) {
						rightAnim.start();
					}
				}
			} else if (ButtonType.rightButton == buttonType) {
				if (selectedGrade < 6) {
					selectedGrade++;
					updatePassView();
					// Reaching grade 6 stops the right arrow. Stepping from 1 up to 2 restarts the
					// left arrow, which stopped at 1.
					if (selectedGrade == 6) {
						rightAnim.stop();
					} else if (selectedGrade == 2) {
						leftAnim.start();
					}
				}
			}
		}
	}
}
