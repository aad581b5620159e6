/*
 * Runs the quiz game screen. It shows hearts, score and prop-card counts, a question with up to
 * six lettered options, a right/wrong overlay, pass/fail/graduation and reward animations, and
 * exit and confirm dialogs. Display data comes from the MyApp singleton (user info, game record,
 * prop-card map). Answers and card use are passed to GameMainLogic and GameMainDataRequest. Most
 * public methods wrap their view work in runOnUiThread, so they can be called off the UI thread.
 * showQuestions sets the shared curQuestions and tmpAnswers, which the answer and card listeners
 * and removeOneIncorrectAnswer then read.
 */
package com.lanvovex.illuminati.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvovex.illuminati.R;
import com.lanvovex.illuminati.model.PropsCard;
import com.lanvovex.illuminati.model.Questions;
import com.lanvovex.illuminati.model.TitleReward;
import com.lanvovex.illuminati.network.GameMainDataRequest;
import com.lanvovex.illuminati.network.GameMainLogic;
import com.lanvovex.illuminati.util.DrawableUtil;
import com.lanvovex.illuminati.util.MenuDialogUtil;
import com.lanvovex.illuminati.util.MyApp;
import com.lanvovex.illuminati.util.SoundPlayer;
import com.lanvovex.illuminati.util.StringConstant;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * Holds the per-question state used by the click listeners. Each overlay is shown by a show method
 * and hidden by the matching close method.
 */
public class GameMainActivity extends BaseActivity {
	
	//当前题目
	private Questions curQuestions;
	
	//当前题目各选项的正误标记(1为正确，0为错误，已移除的错误答案记为2)
	private String tmpAnswers;
	
	/**
	 * Built at the end of onCreate and used by the menu button's click handler.
	 */
	private MenuDialogUtil menuDialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so the title is removed and
		// fullscreen is set before the layout is added.
		super.onCreate(savedInstanceState);
		// 隐藏TITLE
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏模式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//添加主布局
		setContentView(R.layout.main);
		
		//添加主UI效果
		updateUserHP();
		// Called on the UI thread here, so runOnUiThread runs these updates at once, after
		// setContentView has created the views they look up.
		updateUserScoreView();
		updateUserPropsCard();
		GameMainLogic.loadQuestionData();
		addButtonEvent();
		addInitAnim();
		
		//初始化答对的题目数量
		GameMainLogic.initAnsweredCorrectNum();
		
		menuDialogUtil = new MenuDialogUtil();
	}
	
	//初始化动画
	private void addInitAnim(){
		// The Handler is bound to the main looper. The 50 ms delay moves the start of the frame
		// animation out of onCreate, where an AnimationDrawable started before its view is
		// attached may not play.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The view is found through the static myThis, not this. Its drawable must be an
				// AnimationDrawable or the cast throws ClassCastException.
				ImageView cuckoldIV = (ImageView)GameMainActivity.myThis.findViewById(R.id.Button_cuckold_back);
				AnimationDrawable menuAnimation = (AnimationDrawable) cuckoldIV.getDrawable();
				menuAnimation.start();
			}
			
		}, 50);
	}
	
	//添加按钮对应的事件
	private void addButtonEvent(){
		
		/**
		 * 退出按钮
		 */
		this.findViewById(R.id.exit_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
		
		/**
		 * 菜单按钮
		 */
		this.findViewById(R.id.cuckold_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuDialogUtil.showMenuDialog();
			}
		});
		
		// The empty handlers make these overlays clickable, so while one is visible it takes the
		// taps and they do not reach the options or card buttons underneath.
		this.findViewById(R.id.answer_result_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//do nothing
			}
		});
		
		this.findViewById(R.id.game_reward_anim_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//do nothing
			}
		});
		this.findViewById(R.id.game_anim).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//do nothing
			}
		});
		// One handler serves the button whether it shows "next" or "restart". It asks for question
		// data, redraws the hearts and hides the game animation overlay.
		this.findViewById(R.id.operate_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GameMainLogic.loadQuestionData();
				updateUserHP();
				closeGameAnim();
			}
		});
	}
	
	//展示退出询问对话框
	private void showExitDialog() {
		// Inflated with no parent, so the dialog's setContentView supplies the layout.
		View layoutexit = getLayoutInflater().inflate(
				R.layout.returnlogin_dialog, null);// 引入xml
		final Dialog exitDialog = new Dialog(this, R.style.FullScreenDialog);// 使用全屏对话框样式
		exitDialog.setContentView(layoutexit);// 加载xml
		exitDialog.show();
		layoutexit.findViewById(R.id.button_exit_confirm).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed before finish() so it is not left open on a
						// finishing activity. The next screen's Intent uses the current activity
						// from MyApp as its context.
						exitDialog.dismiss();
						
						Intent intent = new Intent(MyApp.getInstance().getCurrentActivity(), WelcomeActivity.class);
						startActivity(intent);
						
						finish();
					}
				});
		layoutexit.findViewById(R.id.button_exit_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {                 
					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
					}
				});
	}
	
	/**
	 * Confirm sends the card to usePropsCard. Cancel only closes the dialog, except for a life
	 * card ("SMK"), where it also reports answerWrong("0"). The card listener in this class
	 * returns before reaching here for SMK, so that branch applies only when another caller passes
	 * a life card.
	 */
	public void showVerifyDialog(final PropsCard propsCard) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				View verifyDialog = getLayoutInflater().inflate(
						R.layout.verify_dialog, null);// 引入xml
				
				final Dialog exitDialog = new Dialog(MyApp.getInstance().getCurrentActivity(), R.style.FullScreenDialog);// 使用全屏对话框样式
				
				TextView contentTV = (TextView) verifyDialog.findViewById(R.id.dialog_content);
				contentTV.setText(getString(R.string.confirm_use) + propsCard.getCname() + "?");
				
				exitDialog.setContentView(verifyDialog);// 加载xml
				
				verifyDialog.findViewById(R.id.confirm_button).setOnClickListener(
						new android.view.View.OnClickListener() {
		
							@Override
							public void onClick(View v) {
								exitDialog.dismiss();
								GameMainDataRequest.usePropsCard(propsCard);
							}
						});
				verifyDialog.findViewById(R.id.cancel_button).setOnClickListener(
						new android.view.View.OnClickListener() {                 
							@Override
							public void onClick(View v) {
								exitDialog.dismiss();
								if("SMK".equals(propsCard.getMark())) {
									GameMainDataRequest.answerWrong("0");
								}
							}
						});
				exitDialog.show();
			}
		});
	}
	
	/**
	 * 展示题目
	 * @param questions
	 */
	public void showQuestions(final Questions questions){
		curQuestions = questions;
		// tmpAnswers keeps the first answer_num flags of the correct string. For example, correct
		// "0100" with answer_num "3" gives "010". A non-numeric answer_num throws
		// NumberFormatException, and a count longer than correct throws from substring. Both
		// fields are set on the calling thread before the UI work is posted.
		tmpAnswers = curQuestions.getCorrect().substring(0, Integer.parseInt(curQuestions.getAnswer_num()));
		
		Log.i("correct --", curQuestions.getCorrect());

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				TextView questionNumTV = (TextView) findViewById(R.id.question_num);
				int qNo = Integer.parseInt(MyApp.getInstance().getGameRecord().getQno());
				// The game record's qno is shown plus one, so qno "4" displays "5.".
				questionNumTV.setText((qNo + 1) + ".");
				
				TextView questionContentTV = (TextView) findViewById(R.id.queest_content);
				questionContentTV.setText(questions.getContent().trim());
				
				LinearLayout answerContainer = (LinearLayout) findViewById(R.id.answer_container);
				
				// Old options are removed first, so the new option rows start again at child index
				// 0.
				answerContainer.removeAllViews();
				
				addAnswerToContainer("A", questions.getAnswer1(), answerContainer);
				addAnswerToContainer("B", questions.getAnswer2(), answerContainer);
				addAnswerToContainer("C", questions.getAnswer3(), answerContainer);
				addAnswerToContainer("D", questions.getAnswer4(), answerContainer);
				addAnswerToContainer("E", questions.getAnswer5(), answerContainer);
				addAnswerToContainer("F", questions.getAnswer6(), answerContainer);
			}
			
		});
		
		// These three post their own UI work, so they run after the option rows posted above.
		updateGradeView();
		updateTermView();
		updateStageView();
	}
	
	/*
	 * (非 Javadoc) 
	 * @Title: addAnswerToContainer
	 * @Description: 把答案加入答案窗口
	 * @param answerNo
	 * @param answer
	 * @param answerContainer
	 */
	private void addAnswerToContainer(String answerNo, String answer, LinearLayout answerContainer){
		// Null or blank answers add no row, so a four-option question shows only A to D.
		if(answer == null || "".equals(answer.trim())) return;
		
		//引入xml布局
		LinearLayout answer_item = (LinearLayout)getLayoutInflater()
				.inflate(R.layout.answer_item, null);
		
		TextView answerNoTV = (TextView) answer_item.findViewById(R.id.answer_no);
		answerNoTV.setText(answerNo);
		
		TextView answerContentTV = (TextView) answer_item.findViewById(R.id.answer_content);
		answerContentTV.setText(answer.trim());
		
		View answerOption = answer_item.findViewById(R.id.answer_option);
		// The letter becomes the view id 0 to 5. AnswerOptionOnClickListener reads it back with
		// getId and uses it as the index into the correct string. This replaces the layout id, so
		// the view can no longer be found by R.id.answer_option.
		if("A".equals(answerNo))
			answerOption.setId(0);
		else if("B".equals(answerNo))
			answerOption.setId(1);
		else if("C".equals(answerNo))
			answerOption.setId(2);
		else if("D".equals(answerNo))
			answerOption.setId(3);
		else if("E".equals(answerNo))
			answerOption.setId(4);
		else if("F".equals(answerNo))
			answerOption.setId(5);
		
		answerOption.setOnClickListener(new AnswerOptionOnClickListener());
		
		//加入答案视图
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		answerContainer.addView(answer_item, params);
	}
	
	/**
	 * 展示答题结果状态
	 * @param isCorrect
	 */
	public void showAnswerResultStatus(boolean isCorrect) {
		// Unlike the other show methods this does not use runOnUiThread, so it has to be called on
		// the UI thread, as the answer listener does. nextInt(3) yields 0, 1 or 2, and the same
		// number picks one of three marks from the right set or the wrong set. The overlay stays
		// up until closeAnswerResultStatus hides it.
		View answerResultView = findViewById(R.id.answer_result_view);
		ImageView answerStatusMark = (ImageView)answerResultView.findViewById(R.id.answer_status_mark);
		ImageView answerStatus = (ImageView)answerResultView.findViewById(R.id.answer_status);
		int randomNum = new Random().nextInt(3);
		if(isCorrect) {
			answerStatus.setImageResource(R.drawable.answer_rigth);
			if(randomNum == 0) {
				answerStatusMark.setImageResource(R.drawable.random_1);
			}
			else if(randomNum == 1) {
				answerStatusMark.setImageResource(R.drawable.random_2);
			}
			else if(randomNum == 2) {
				answerStatusMark.setImageResource(R.drawable.random_3);
			}
		}
		else {
			answerStatus.setImageResource(R.drawable.answer_error);
			if(randomNum == 0) {
				answerStatusMark.setImageResource(R.drawable.wrong_random_1);
			}
			else if(randomNum == 1) {
				answerStatusMark.setImageResource(R.drawable.wrong_random_2);
			}
			else if(randomNum == 2) {
				answerStatusMark.setImageResource(R.drawable.wrong_random_3);
			}
		}
		answerResultView.setVisibility(android.view.View.VISIBLE);
	}
	
	/**
	 * 展示游戏动画：通过、失败或毕业
	 * @param animType
	 */
	public void showGameAnim(final StringConstant.GameAnimType animType) {
		// PASS shows a next button, while FAIL and GRADUATION show restart. All three use the
		// operate_button handler. The background is set to an animation resource first, because
		// the later cast to AnimationDrawable needs it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				View gameAnimLayout = findViewById(R.id.game_anim);
				ImageView operateButton = (ImageView)gameAnimLayout.findViewById(R.id.operate_button);
				ImageView animView = (ImageView)gameAnimLayout.findViewById(R.id.anim_view);
				if(StringConstant.GameAnimType.PASS == animType) {
					animView.setBackgroundResource(R.anim.colour_bar);
					animView.setImageResource(R.drawable.pass_text);
					operateButton.setImageResource(R.drawable.next_k);
					SoundPlayer.instance().playGameSound(R.raw.pass);
				}
				else if(StringConstant.GameAnimType.FAIL == animType) {
					animView.setBackgroundResource(R.anim.fail);
					animView.setImageResource(R.drawable.fail_src);
					operateButton.setImageResource(R.drawable.restart);
					SoundPlayer.instance().playGameSound(R.raw.fail);
				}
				else if(StringConstant.GameAnimType.GRADUATION == animType) {
					animView.setBackgroundResource(R.anim.colour_bar);
					animView.setImageResource(R.drawable.graduation);
					operateButton.setImageResource(R.drawable.restart);
					SoundPlayer.instance().playGameSound(R.raw.pass);
				}
				// For an animType other than the three handled, the background from an earlier
				// call is started instead.
				final AnimationDrawable animator = (AnimationDrawable) animView.getBackground();
				animator.start();
				gameAnimLayout.setVisibility(android.view.View.VISIBLE);
			}
		});
	}
	
	/**
	 * 展示奖励动画
	 */
	public void showRewardAnim(final TitleReward titleReward) {
		// The message is a prefix string chosen by ttype ("1" to "4") plus tname. Type "2" also
		// appends the title suffix. Any other ttype leaves the previous text in place.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BaseActivity currentActivity = MyApp.getInstance().getCurrentActivity();
				LinearLayout gameRewardAnimLayout = (LinearLayout)findViewById(R.id.game_reward_anim_layout);
				ImageView animRewardView = (ImageView)gameRewardAnimLayout.findViewById(R.id.anim_reward_view);
				
				String ttype = titleReward.getTtype();
				String tname = titleReward.getTname();
				
				TextView rewardMsgText = (TextView)gameRewardAnimLayout.findViewById(R.id.reward_msg_text);
				if("1".equals(ttype)) {
					rewardMsgText.setText(currentActivity.getString(R.string.reward_msg_kdb_str) + tname);
				}
				else if("2".equals(ttype)) { //名称后加称号
					rewardMsgText.setText(currentActivity.getString(R.string.reward_msg_dr_str) + tname + currentActivity.getString(R.string.title_str));
				}
				else if("3".equals(ttype)) {
					rewardMsgText.setText(currentActivity.getString(R.string.reward_msg_gb_str) + tname);
				}
				else if("4".equals(ttype)) { //等级
					rewardMsgText.setText(currentActivity.getString(R.string.reward_msg_level_str) + tname);
				}
				
				AnimationDrawable animator = (AnimationDrawable) animRewardView.getBackground();
				animRewardView.setImageBitmap(DrawableUtil.getInstance().getRewardBitmap(currentActivity, titleReward.getMark(), true));
				// The animation is started only when it is not already running, so a second reward
				// does not restart it mid-play.
				if (!animator.isRunning()) {
					animator.start();
				}
				gameRewardAnimLayout.setVisibility(android.view.View.VISIBLE);
			}
		});
	}
	
	/**
	 * 
	 * (非 Javadoc) 
	 * @Title: closeRewardAnim
	 * @Description: 清除奖励动画
	 */
	public void closeRewardAnim() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LinearLayout gameRewardAnimLayout = (LinearLayout)findViewById(R.id.game_reward_anim_layout);
				ImageView animRewardView = (ImageView)gameRewardAnimLayout.findViewById(R.id.anim_reward_view);
				AnimationDrawable animator = (AnimationDrawable) animRewardView.getBackground();
				if (animator.isRunning()) {
					animator.stop();
				}
				
				// GONE, not INVISIBLE, so the hidden overlay takes no layout space.
				gameRewardAnimLayout.setVisibility(android.view.View.GONE);
			}
		});
	}
	
	/**
	 * 
	 * (非 Javadoc) 
	 * @Title: closeGameAnim
	 * @Description: 清除游戏动画
	 */
	public void closeGameAnim() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				View gameAnimLayout = findViewById(R.id.game_anim);
				ImageView animView = (ImageView)gameAnimLayout.findViewById(R.id.anim_view);

				// clearAnimation removes only a view animation. The frame animation in the
				// background is stopped separately below, after a null check because the
				// background may be unset.
				animView.clearAnimation();
				
				Drawable drawable = animView.getBackground();
				if(drawable != null) {
					AnimationDrawable animator = (AnimationDrawable) drawable;
					if (animator.isRunning()) {
						animator.stop();
					}
				}
				
				gameAnimLayout.setVisibility(android.view.View.GONE);
			}
		});
	}
	
	/**
	 * 
	 * (非 Javadoc) 
	 * @Title: closeAnswerResultStatus
	 * @Description: 清除答题提示
	 */
	public void closeAnswerResultStatus() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				findViewById(R.id.answer_result_view).setVisibility(android.view.View.GONE);
			}
		});
	}
	
	/**
	 * 更新用户生命值
	 */
	public void updateUserHP(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// hpData "0" to "3" is the count of filled hearts, filled from left to right. For
				// example, "2" fills heart one and heart two and empties heart three. Any other
				// value leaves the images unchanged.
				String hpData = MyApp.getInstance().getUserInfo().getHpData();
				ImageView heart1 = (ImageView)findViewById(R.id.heart_one);
				ImageView heart2 = (ImageView)findViewById(R.id.heart_two);
				ImageView heart3 = (ImageView)findViewById(R.id.heart_three);
				
				if ("0".equals(hpData)) {
					heart1.setImageResource(R.drawable.heart0);
					heart2.setImageResource(R.drawable.heart0);
					heart3.setImageResource(R.drawable.heart0);
				} else if ("1".equals(hpData)) {
					heart1.setImageResource(R.drawable.heart);
					heart2.setImageResource(R.drawable.heart0);
					heart3.setImageResource(R.drawable.heart0);
				} else if ("2".equals(hpData)) {
					heart1.setImageResource(R.drawable.heart);
					heart2.setImageResource(R.drawable.heart);
					heart3.setImageResource(R.drawable.heart0);
				} else if ("3".equals(hpData)) {
					heart1.setImageResource(R.drawable.heart);
					heart2.setImageResource(R.drawable.heart);
					heart3.setImageResource(R.drawable.heart);
				}
			}
		});
	}

	/**
	 * 
	 * (非 Javadoc) 
	 * @Title: updateGradeView
	 * @Description: 更新用户年级信息
	 */
	public void updateGradeView(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// pid "1" to "6" selects the grade image. Other values keep the current image.
				String pid = MyApp.getInstance().getGameRecord().getPid();
				ImageView gradeImageV = (ImageView)findViewById(R.id.grade_imageView);
				 if("1".equals(pid)){
					gradeImageV.setImageResource(R.drawable.tip_one_grade);
				}else if("2".equals(pid)){
					gradeImageV.setImageResource(R.drawable.tip_two_grade);
				}else if("3".equals(pid)){
					gradeImageV.setImageResource(R.drawable.tip_three_grade);
				}else if("4".equals(pid)){
					gradeImageV.setImageResource(R.drawable.tip_four_grade);
				}else if("5".equals(pid)){
					gradeImageV.setImageResource(R.drawable.tip_five_grade);
				}else if("6".equals(pid)){
					gradeImageV.setImageResource(R.drawable.tip_six_grade);
				}
			}
		});
	}

	/**
	 * 
	 * (非 Javadoc) 
	 * @Title: updateTermView
	 * @Description: 更新用户学期信息
	 */
	public void updateTermView(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String kno = MyApp.getInstance().getGameRecord().getKno();
				ImageView termImageV = (ImageView)findViewById(R.id.term_imageView);
				 // kno covers both term and stage. "1" and "2" map to the first term image and "3"
				 // and "4" to the second. updateStageView reads the same kno.
				 if("1".equals(kno)||"2".equals(kno)){
					termImageV.setImageResource(R.drawable.up);
				}else if("3".equals(kno)||"4".equals(kno)){
					termImageV.setImageResource(R.drawable.down);
				}
			}
		});
	}
	
	/**
	 * 返回年级选择页面
	 */
	public void returnGradeList(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The next screen's Intent uses the current activity from MyApp as its context.
				// finish() then removes this screen from the back stack.
				Intent intent = new Intent(MyApp.getInstance().getCurrentActivity(), ChooseGradeActivity.class);
				startActivity(intent);
				
				finish();
			}
		});
	}
	
	/**
	 * 
	 * (非 Javadoc) 
	 * @Title: updateStageView
	 * @Description: 更新用户阶段信息
	 */
	public void updateStageView(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String kno = MyApp.getInstance().getGameRecord().getKno();
				ImageView stageImageV = (ImageView)findViewById(R.id.stage_imageView);
				 // Odd kno gives the midterm image and even kno gives the final image. So kno "3"
				 // shows the second term image with the midterm stage.
				 if("1".equals(kno)||"3".equals(kno)){
					stageImageV.setImageResource(R.drawable.term_middle);
				}else if("2".equals(kno)||"4".equals(kno)){
					stageImageV.setImageResource(R.drawable.term_final);
				}
			}
		});
	}
	
	/**
	 * 更新用户积分显示
	 */
	public void updateUserScoreView() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String score = MyApp.getInstance().getUserInfo().getScore();
				TextView score_view = (TextView) findViewById(R.id.score_view);
				// The score string is shown as stored, with no formatting.
				score_view.setText(score);
			}
		});
	}
	
	/**
	 * 移除一个错误答案
	 */
	public void removeOneIncorrectAnswer() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LinearLayout answerContainer = (LinearLayout) findViewById(R.id.answer_container);
				
				// The first "0" marks the first wrong option still shown. Its index picks the
				// container child to hide. replaceFirst then marks it "2", so the next call skips
				// it. For example, "0100" hides child 0 and becomes "2100", then hides child 2 and
				// becomes "2120". After that no "0" is left and nothing happens.
				int firstIncorrectAnswerIndex = tmpAnswers.indexOf("0");
				if(firstIncorrectAnswerIndex >= 0) {
					answerContainer.getChildAt(firstIncorrectAnswerIndex).setVisibility(android.view.View.GONE);
					tmpAnswers = tmpAnswers.replaceFirst("0", "2");
				}
			}
		});
	}
	
	/**
	 * 更新用户道具卡数量
	 */
	public void updateUserPropsCard() {
		// Only the keys "HTK", "QZK" and "SMK" are linked to buttons, and other keys are ignored.
		// A card missing from the map leaves its button as it was.
		runOnUiThread(new Runnable() {

			private void updateCard(Button cardButton, TextView cardNumText, String keyMark, PropsCard propsCard) {
				// A count above zero enables the button and attaches a listener for that key. A
				// missing card or a zero count disables it and shows "x0". cnum has to parse as an
				// integer.
				if(propsCard != null && Integer.parseInt(propsCard.getCnum()) > 0) {
					cardButton.setEnabled(true);
					cardButton.setOnClickListener(new PropsCardOnClickListener(keyMark));
					cardNumText.setText("x" + propsCard.getCnum());
				}
				else {
					cardButton.setEnabled(false);
					cardNumText.setText("x0");
				}
			}
			
			@Override
			public void run() {
				
				Map<String, PropsCard> userPropsCard = MyApp.getInstance().getUserPropsCard();
				
				for(Entry<String, PropsCard> entry : userPropsCard.entrySet()) {
					String keyMark = entry.getKey();
					PropsCard propsCard = entry.getValue();
					if("HTK".equals(keyMark)) { //换题卡
						updateCard((Button)findViewById(R.id.swap_card), (TextView)findViewById(R.id.swap_card_num), keyMark, propsCard);
					}
					else if("QZK".equals(keyMark)) {//求助卡
						updateCard((Button)findViewById(R.id.help_card), (TextView)findViewById(R.id.help_card_num), keyMark, propsCard);
					}
					else if("SMK".equals(keyMark)) {//生命卡
						updateCard((Button)findViewById(R.id.life_card), (TextView)findViewById(R.id.life_card_num), keyMark, propsCard);
					}
				}
			}
			
		});
	}
	
	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The back key opens the exit dialog instead of calling super. false is returned for every
	    // key code.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	showExitDialog();
	    }
	    
	    return false;  
	        
	}
	
	/**
	 * 每个答案的点击事件
	 *
	 */
	class AnswerOptionOnClickListener implements OnClickListener {

		/**
		 * Correctness is read from the full correct string at the option's id, where '1' means
		 * right. Options already hidden through tmpAnswers do not change the result. The count is
		 * recorded for the question's subject either way, and then the overlay is shown.
		 */
		@Override
		public void onClick(View arg0) {
			
			int viewId = arg0.getId();
			
			boolean isCorrect = false;
			
			String subject = curQuestions.getSubject();
			
			//回答正确
			if("1".equals(curQuestions.getCorrect().charAt(viewId) + "")){
				isCorrect = true;
				GameMainDataRequest.answerRight(subject);
			}
			else{
				GameMainLogic.userAnswerWrong();
			}
			
			//保存答对的题目数量
			GameMainLogic.recordCorrectNumBySubject(isCorrect, subject);
			
			showAnswerResultStatus(isCorrect);
		}
		
	}
	
	/**
	 * 道具卡点击事件
	 *
	 */
	class PropsCardOnClickListener implements OnClickListener {

		/**
		 * The key of this card in the user's prop-card map, which is also used to pick the card's
		 * behaviour.
		 */
		private final String cardMark;
		
		public PropsCardOnClickListener(String cardMark) {
			this.cardMark = cardMark;
		}

		@Override
		public void onClick(View arg0) {
			
			Map<String, PropsCard> userPropsCard = MyApp.getInstance().getUserPropsCard();
			// The map is read again on each click, so the count checked is the current one and not
			// the one seen when the button was enabled.
			PropsCard propsCard = userPropsCard.get(cardMark);
			
			if(propsCard == null || Integer.parseInt(propsCard.getCnum()) <= 0) return;
			
			// A help card goes on only while tmpAnswers still has a "0", meaning a wrong option
			// that has not been removed. Otherwise a toast is shown and no dialog opens.
			if("QZK".equals(cardMark)) { //求助卡
				if(tmpAnswers.indexOf("0") < 0) { //没有错误答案
					MyApp.getInstance().getCurrentActivity().showToast(getString(R.string.no_incorrect_answer));
					return;
				}
			}
			else if("SMK".equals(cardMark)) { //生命卡
				// A life card always shows the disabled message and stops here. A swap card
				// ("HTK") goes straight to the confirm dialog.
				MyApp.getInstance().getCurrentActivity().showToast(getString(R.string.disable_card));
				return;
			}
			
			showVerifyDialog(propsCard);
		}
		
	}

	public Questions getCurQuestions() {
		return curQuestions;
	}

	/**
	 * Only the question is replaced. tmpAnswers and the shown options stay as showQuestions left
	 * them.
	 */
	public void setCurQuestions(Questions curQuestions) {
		this.curQuestions = curQuestions;
	}

	public MenuDialogUtil getMenuDialogUtil() {
		return menuDialogUtil;
	}

	public void setMenuDialogUtil(MenuDialogUtil menuDialogUtil) {
		this.menuDialogUtil = menuDialogUtil;
	}
	
}
