/*
 * Runs the full-screen sign-up screen, where a user enters a user name, real name, password with
 * its repeat, and email. The confirm button reads the fields and checks them with
 * CheckRegisterUserinfo; only if every check passes does it show progress and send them through
 * LoginAndRegisterDataRequest. registerSuc, when called, stores the name and password in
 * PreferenceHelper for the login screen to prefill, shows a picture toast and returns to
 * LoginActivity. The cancel button and back key also return there.
 */
package com.lanvovex.illuminati.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvovex.illuminati.R;
import com.lanvovex.illuminati.model.RegisterResult;
import com.lanvovex.illuminati.network.LoginAndRegisterDataRequest;
import com.lanvovex.illuminati.util.CheckRegisterUserinfo;
import com.lanvovex.illuminati.util.MyApp;
import com.lanvovex.illuminati.util.PreferenceHelper;

/**
 * 注册
 * 
 */
public class RegisterActivity extends BaseActivity {
	private ImageButton registermainBt;
	private ImageButton cancelBt;

	//用户注册信息
	public String username;
	/**
	 * Like username, this is set on each confirm click and read later by registerSuc, so it saves
	 * the values from the last click.
	 */
	public String password;
	RegisterResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.register);

		registermainBt = (ImageButton) findViewById(R.id.confirm);
		cancelBt = (ImageButton) findViewById(R.id.cancel);
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到登录页面
				Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(i);
				RegisterActivity.this.finish();
			}

		});

		registermainBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CheckRegisterUserinfo checkutil = CheckRegisterUserinfo.getInstance();
				// Unlike the login screen, these values are not trimmed, so any spaces around them
				// are checked and sent as typed.
				username = ((EditText) RegisterActivity.this
						.findViewById(R.id.username_id)).getText().toString();
				String realname = ((EditText) RegisterActivity.this.findViewById(R.id.realname))
						.getText().toString();
				password = ((EditText) RegisterActivity.this.findViewById(R.id.password))
						.getText().toString();
				String repassword = ((EditText) RegisterActivity.this
						.findViewById(R.id.repassword)).getText().toString();
				String email = ((EditText) RegisterActivity.this
						.findViewById(R.id.email)).getText().toString();
				
				// The && chain stops at the first failing check, so the later checks are skipped.
				if(checkutil.checkUserName(username) && checkutil.checkRealName(realname)
						&& checkutil.checkPassword(password, repassword) 
						&& checkutil.checkEmail(email)){
					showProgress(getString(R.string.msg_registering));
					LoginAndRegisterDataRequest.sendRegisterData(username, realname, password, email);
				}
				
			}
		});

	}
	
	
	public void registerSuc(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeProgress();
				PreferenceHelper.instance().setUserName(username);
				PreferenceHelper.instance().setPassword(password);
				// The toast shows only the image view, at the top of the screen 200 pixels down,
				// for the long duration.
				Toast toast = new Toast(MyApp.getInstance());
				toast.setGravity(Gravity.TOP, 0, 200);
				toast.setDuration(Toast.LENGTH_LONG);
				ImageView imageView = new ImageView(RegisterActivity.this);
				imageView.setImageResource(R.drawable.welcomes);
				toast.setView(imageView);
				toast.show();
				
				returnToLogin();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			returnToLogin();
		}
		return false;
	}
	
	/**
	 * Opens a new LoginActivity and finishes this one, so this screen is not left on the back
	 * stack.
	 */
	private void returnToLogin(){
		startActivity(new Intent(RegisterActivity.this,
				LoginActivity.class));
		RegisterActivity.this.finish();
	}

}
