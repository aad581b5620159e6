/*
 * Offers an update to a newer app version in a dialog and, once the user confirms, downloads the
 * package to external storage and hands it to the system installer. updateVersion stores the
 * Version and posts showUpdateUI to the UI thread. The confirm button starts a DownloadThread,
 * which runs the HTTP GET on a nested thread, writes the body in 1024-byte chunks while advancing
 * the progress bar, then installs unless it was stopped. The dialog, button, message text and
 * progress bar are shared fields set by showUpdateUI, so that method must run before any download
 * starts. Cancel or quit sets the thread's stop flag and dismisses the dialog.
 */
package com.lanvovex.illuminati.version_update;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvovex.illuminati.Activity.BaseActivity;
import com.lanvovex.illuminati.R;
import com.lanvovex.illuminati.util.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VersionUpdate {
	private final BaseActivity context;
	private Dialog updateDialog;
	private Button sureBt;
	private TextView msgText;
	private ProgressBar downloadProgressBar;
	/**
	 * Set by updateVersion and read by showUpdateUI and DownloadThread for the level, name,
	 * message and download URL.
	 */
	private Version version;
	/**
	 * Null until the confirm button is pressed; cancelDownload uses it to signal the running
	 * download.
	 */
	private DownloadThread downloadThread;

	public VersionUpdate(BaseActivity context) {
		this.context = context;
	}
	
	
	/**
	 * 点击确定更新按钮后，显示下载进度条，下载apk
	 */
	private class DownloadThread extends Thread {
		/**
		 * Volatile because the UI thread sets it through stopThread while the download loop reads
		 * it.
		 */
		private volatile boolean isStop = false;
		/**
		 * Written by the nested request thread and read here only after join, which makes the
		 * write visible.
		 */
		private HttpResponse httpResponse = null;
		/**
		 * Posted to the UI thread on any failure; it shows the error text and re-enables the
		 * confirm button so the user can retry.
		 */
		Runnable updateMsg = new Runnable() {
			public void run() {
				msgText.setText(context.getString(R.string.update_error));
				// 确定按钮点击后隐藏了信息，失败时重新显示并允许再次下载
				msgText.setVisibility(View.VISIBLE);
				sureBt.setClickable(true);
				sureBt.setEnabled(true);
			};
		};

		public void run() {
			final HttpClient httpClient = new DefaultHttpClient();
			final HttpGet httpGet = new HttpGet(version.getDownloadUrl());
			try {
					
				Thread request = new Thread(){
					@Override
					public void run() {
						try {
							httpResponse = httpClient.execute(httpGet);
						} catch (ClientProtocolException e) {
							// Leaving the response null makes the check below treat the request as
							// failed.
							httpResponse = null;
							this.interrupted();
						} catch (IOException e) {
							httpResponse = null;
							this.interrupted();
						}
						
					}
				};
				request.start();
				
				request.join();// 等待请求结束，网速不好时也不会提前判为失败
				
				// A failed request or any status other than 200 shows the error and writes no
				// file.
				if (httpResponse == null
						|| httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					context.runOnUiThread(this.updateMsg);
				} else {
					final HttpEntity httpEntity = httpResponse.getEntity();
					long contentLength = httpEntity.getContentLength();
					// Progress is kept in units of 1000 bytes: a 2,500,000-byte body gives a
					// maximum of 2500, and a length of -1 gives 0.
					this.setMaxProgress(contentLength);
					
					File file = new File("/sdcard/"
							+ context.getString(R.string.z2r_update_name)
							+ ".apk");
					// Removes a file left by an earlier attempt before the new one is written.
					if (file.exists())
						file.delete();
					// 读写出错时也关闭两个流
					try (FileOutputStream fileOutput = new FileOutputStream(file);
							InputStream inputStream = httpEntity.getContent()) {
						byte[] buffer = new byte[1024];
						int hasReadLength = 0;
						int readLength = 0;
						// The loop ends at end of stream or once cancel sets isStop; in that
						// second case checkInstall deletes the partial file.
						while (((readLength = inputStream.read(buffer)) > 0) && !isStop) {
							fileOutput.write(buffer, 0, readLength);
							hasReadLength += readLength;
							this.updateProgress(hasReadLength);
						}
						
						fileOutput.flush();
					}
					this.checkInstall(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions from the request, the file or the stream all restore the retry state.
				context.runOnUiThread(this.updateMsg);
			}
		}

		public void stopThread(boolean isStop) {
			this.isStop = isStop;
		}

		private void checkInstall(File file) {
			// A cancelled download leaves nothing behind and is not installed.
			if (this.isStop) {
				file.delete();
				return;
			}
			installApk();
		}

		private void updateProgress(int hasReadLength) {
			// After 1,024,000 bytes are read this sets progress 1024.
			downloadProgressBar.setProgress(hasReadLength / 1000);
		}

		private void setMaxProgress(long contentLength) {
			downloadProgressBar
					.setMax(Integer.parseInt((contentLength / 1000) + ""));
		}
	}

	/**
	 * 更新UI
	 */
	private class UpdateDialogRunnable implements Runnable {
		public void run() {
			showUpdateUI();
		}
	}

	public void updateVersion(Version version) {
		this.version = version; 
		// The dialog has to be built on the UI thread, so callers may run on any thread.
		this.context.runOnUiThread(new UpdateDialogRunnable());
	}

	/**
	 * 显示自定义布局更新界面
	 */
	private void showUpdateUI() {
		LayoutInflater layoutInflater = context.getLayoutInflater();
		View updateView = layoutInflater.inflate(
				R.layout.update_progress_dialog, null);
		downloadProgressBar = (ProgressBar) updateView
				.findViewById(R.id.upprogress);
		sureBt = (Button) updateView.findViewById(R.id.sureBt);
		Button cancelBt = (Button) updateView.findViewById(R.id.cannelBt);
		Button quitBt = (Button) updateView.findViewById(R.id.quitBt);

		msgText = (TextView) updateView.findViewById(R.id.updateMsg);
		TextView oldVersion = (TextView)updateView.findViewById(R.id.oldVersion);
		oldVersion.setText(context.getString(R.string.str_current_version)+context.getString(R.string.z2r_about_version));
		TextView newVersion = (TextView)updateView.findViewById(R.id.newVersion);
		newVersion.setText(context.getString(R.string.str_new_version)+version.getVersionName());
		
		msgText.setText(version.getShowMsg());

		this.showCancelOrQuitBt(cancelBt, quitBt);

		sureBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sureBtClicked();
			}
		});

		this.updateDialog = new Dialog(context, R.style.updateDialog);	
		
		LinearLayout.LayoutParams params = 
		            new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.weight = 1;
		updateDialog.setContentView(updateView,params);
		
		// A forced update cannot be dismissed with the back key.
		if (UpdateConst.FORCE_UPDATE.equals(version.getLevel())) {
			updateDialog.setCancelable(false);
		}
		updateDialog.show();
	}

	private void sureBtClicked() {
		msgText.setVisibility(View.GONE);
		downloadProgressBar.setVisibility(View.VISIBLE);
		// Disabling the button keeps a second download thread from starting while one runs.
		sureBt.setClickable(false);
		sureBt.setEnabled(false);

		downloadThread = new DownloadThread();
		downloadThread.start();
	}

	private void showCancelOrQuitBt(Button cancelBt, Button quitBt) {
		if (UpdateConst.FORCE_UPDATE.equals(version.getLevel())) {
			cancelBt.setVisibility(View.GONE);
			quitBt.setVisibility(View.VISIBLE);

			quitBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {	
					cancelDownload();
					// Stops any download, then leaves the app, since a forced update may not be
					// skipped.
					MyApp.getInstance().getCurrentActivity().exit();
				}
			});
		} else {
			quitBt.setVisibility(View.GONE);
			cancelBt.setVisibility(View.VISIBLE);

			cancelBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					cancelDownload();
				}
			});
		}
	}

	private void cancelDownload() {
		if (downloadThread != null) {
			downloadThread.stopThread(true);
		}
		if (updateDialog != null) {
			updateDialog.dismiss();
		}

	}
	
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File("/sdcard/"
				+ context.getString(R.string.z2r_update_name) + ".apk");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// The dialog is closed before the installer opens, and the activity finishes afterwards.
		updateDialog.cancel();
		context.startActivity(intent);
		context.finish();
	}
}
