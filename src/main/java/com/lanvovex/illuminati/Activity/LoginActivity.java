/*
 * Runs the full-screen login screen: on creation it looks up its views, wires its buttons and
 * fills the name and password fields from the values stored in PreferenceHelper. The login button
 * checks the trimmed entries with CheckRegisterUserinfo, shows a progress message and passes them
 * to LoginAndRegisterDataRequest. loginSuc, when called, stores the account and opens
 * ChooseGradeActivity. The return button and back key lead to WelcomeActivity and the report image
 * to RegisterActivity, each finishing this activity so it does not stay on the back stack.
 */
package com.lanvovex.illuminati.Activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lanvovex.illuminati.R;
import com.lanvovex.illuminati.model.UserInfo;
import com.lanvovex.illuminati.network.LoginAndRegisterDataRequest;
import com.lanvovex.illuminati.util.CheckRegisterUserinfo;
import com.lanvovex.illuminati.util.PreferenceHelper;

/**
 * 用户登录界面 该界面用于输入注册的用户名和密码
 * 
 */

public class LoginActivity extends BaseActivity {

	private ImageButton enter_games;

	private ImageButton return_games;

	private ImageView student_report;

	private EditText userNameEditText;

	private String userNameText;

	private EditText passwordEditText;

	private UserInfo user;

	/**
	 * Holds the report image's animation once the delayed start has run; it is null before that.
	 */
	private AnimationDrawable draw = null;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The title and full-screen settings come before setContentView, because window features
		// must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);
		 
		// initUIElement must run first, since the next two calls use the views it looks up.
		initUIElement();
		
		addButtonEvent();

		initUserLoginData();
		
		
	}

	private void initUIElement(){
		/**
		 * 获取界面的控件
		 */
		userNameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.login_password);
		enter_games = (ImageButton) findViewById(R.id.enter_games);
		student_report = (ImageView) findViewById(R.id.report);
		return_games = (ImageButton) findViewById(R.id.return_last);
		
		
	}
	
	private void addButtonEvent(){
		/**
		 * 返回游戏界面
		 */
		return_games.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnLastView();
			}
		});
		/**
		 * 跳转到注册界面
		 */
		student_report.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,
						RegisterActivity.class));
				LoginActivity.this.finish();
			}
		});
		/**
		 * 登陆游戏
		 */
		enter_games.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckRegisterUserinfo checkutil = CheckRegisterUserinfo.getInstance();
				String userName = userNameEditText.getText().toString().trim();
				String pwText = passwordEditText.getText().toString().trim();
				// The request is sent only if both checks pass, and the same password text is
				// given for both password arguments.
				if(checkutil.checkUserName(userName) &&  checkutil.checkPassword(pwText, pwText)){
					showProgress(getString(R.string.msg_logining));
					LoginAndRegisterDataRequest.sendLoginData(userName, pwText);
				}
				
			}

		});
		
	}
	/**
	 * 返回游戏主界面
	 */
	private void returnLastView() {
		Intent returnToMain = new Intent(LoginActivity.this,
				WelcomeActivity.class);
		startActivity(returnToMain);
		LoginActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showEnterRegisterAnim();
	}

	/**
	 * 动画演示，告诉用户可登陆可点击注册按钮
	 */
	private void showEnterRegisterAnim() {
		Handler handler = new Handler();
		// The handler is created on the UI thread here, so the runnable runs there about 50 ms
		// after onResume. It casts the image's drawable to AnimationDrawable, so the layout must
		// give that view an animation drawable.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				draw = (AnimationDrawable) student_report.getDrawable();
				draw.start();
			}
		}, 50);

	}
	
	private void initUserLoginData(){
		userNameEditText.setText(PreferenceHelper.instance().getUserName());
		passwordEditText.setText(PreferenceHelper.instance().getPassword());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			returnLastView();
		}
		return false;
	}
	
	public void loginSuc(){
		// Posting to the UI thread lets this be called from any thread. The name and password are
		// read from the fields at that moment, trimmed, and saved so that initUserLoginData fills
		// them in next time.
		runOnUiThread(new Runnable() {
			public void run() {
				saveUserAccount();
				Intent i = new Intent(LoginActivity.this, ChooseGradeActivity.class);
				startActivity(i);
				LoginActivity.this.finish();
			}
			
			private void saveUserAccount(){
				PreferenceHelper.instance().setUserName(userNameEditText.getText().toString().trim());
				PreferenceHelper.instance().setPassword(passwordEditText.getText().toString().trim());
			}
		});
	}
}
