/*
 * Base activity for the app's screens. On create it hides the title bar, stores itself in the
 * static myThis and posts a status-bar notification with id 1. On resume it registers itself with
 * MyApp as the current activity and starts background music. It offers toast and progress-dialog
 * helpers that post their work to the UI thread. exit() finishes the instance in myThis and
 * cancels notification 1. closeProgress relies on showProgress having already created mypDialog.
 */
package com.lanvovex.illuminati.Activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.lanvovex.illuminati.R;
import com.lanvovex.illuminati.util.MyApp;
import com.lanvovex.illuminati.util.SoundPlayer;

public class BaseActivity extends Activity {
	public static BaseActivity myThis;
	protected ProgressDialog mypDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before any content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Each new instance overwrites this field, so it holds the most recently created activity,
		// which need not be the one calling exit().
		myThis = this;
		addNotification();
	}

	private void addNotification() {
		Notification n = new Notification.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.icon).setTicker(getString(R.string.app_full_name))
				.setWhen(System.currentTimeMillis()).setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.app_full_name))
				.setContentIntent(PendingIntent.getActivity(this, 0, getIntent(), 0)).build();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The id 1 matches the cancel in exit(), and reposting with it replaces the notification
		// instead of adding another.
		notificationManager.notify(1, n);
	}

	protected void onResume() {
		super.onResume();
		// showProgress and subclasses use this registered activity as the context for dialogs and
		// intents.
		MyApp.getInstance().setCurrentActivity(this);
		SoundPlayer.instance().playBackgroundMusic();
	}

	protected void onStart() {
		super.onStart();
	}

	public void exit() {
		myThis.finish();//关闭Activity
		//取消此程序通知
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(1);
	}

	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	public void showProgress(final String msgContent) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The dialog is attached to the activity registered in onResume, not necessarily
				// this instance.
				mypDialog = new ProgressDialog(MyApp.getInstance()
						.getCurrentActivity());
				mypDialog.setMessage(msgContent);
				mypDialog.setCancelable(false);
				mypDialog.show();
			}
		});
	}

	public void closeProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				mypDialog.dismiss();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This dismisses a dialog left open when the screen stops, so it does not outlive the
		// visible window.
		if (mypDialog != null)
			mypDialog.dismiss();
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	
	//	屏幕锁定或者被强制回收前会调用
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("onSaveInstanceState", outState.getClass().toString());
		// Music and game sounds are stopped here because the screen is being locked or the
		// activity may be reclaimed.
		SoundPlayer.instance().pauseBackgroundMusic(); //停止播放音乐
		SoundPlayer.instance().stopGameSoundPlaying();

	}
}
