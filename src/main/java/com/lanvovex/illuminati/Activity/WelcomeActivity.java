/*
 * Shows the full-screen start screen and asks the version manager for an update check as soon as
 * the screen is created. Its start button opens the login screen and closes this one.
 */
package com.lanvovex.illuminati.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.lanvovex.illuminati.R;
import com.lanvovex.illuminati.util.MyApp;
import com.lanvovex.illuminati.version_update.VersionManager;

/**
 * 启动界面，按钮进入登录界面
 */
public class WelcomeActivity extends BaseActivity {
	// 版本更新地址，与游戏请求同一服务器
	private static final String UPDATE_URL = "http://app.example/illuminatiManagement/mobile/version.action";
	/**
	 * Product and platform flags are passed with the app's version string from resources to the
	 * update check.
	 */
	private static final String PRODUCT_ID = "illuminati";
	private static final String VERSION_FLAG = "android";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		findViewById(R.id.start_game).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
				// Finishing removes the start screen from the back stack, so Back on the login
				// screen does not return here.
				WelcomeActivity.this.finish();
			}
		});
		// 更新对话框显示在当前界面上；回复可能早于onResume到达，先登记本界面
		MyApp.getInstance().setCurrentActivity(this);
		VersionManager.getInstance().checkVersionUpdate(getString(R.string.z2r_about_version),
				UPDATE_URL, PRODUCT_ID, VERSION_FLAG);
	}
}
