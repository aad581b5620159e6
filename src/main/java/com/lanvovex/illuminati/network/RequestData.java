/*
 * Sends each request as a form-encoded POST to one fixed endpoint, using the shared HttpClient
 * from MyApp. It returns the response body, or "" on any failure, which callers test for. Because
 * the method is static synchronized, only one request runs at a time across all threads. Errors
 * are reported as toasts on MyApp's current activity.
 */
package com.lanvovex.illuminati.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lanvovex.illuminati.Activity.BaseActivity;
import com.lanvovex.illuminati.R;
import com.lanvovex.illuminati.util.MyApp;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 类功能说明：向服务器请求数据
 */
public class RequestData {

	/**
	 * 同步发送请求地址
	 * 
	 * @param paras
	 *            请求参数
	 * @return
	 */
	public synchronized static String sendSyncData(
			List<BasicNameValuePair> paras) {
		// Each parameter is logged, and the value of "password" is masked.
		for (BasicNameValuePair basicNameValuePair : paras) {
			// 密码不写入日志
			String value = "password".equals(basicNameValuePair.getName()) ? "***"
					: basicNameValuePair.getValue();
			Log.i("request paras", "name=" + basicNameValuePair.getName()
					+ ";value=" + value);
		}
		// "" stays the result when the device is offline, the status is not 200, or an exception
		// is thrown.
		String result = "";
		String url = "http://app.example/illuminatiManagement/mobile/reqMsg.action?";
		
		// isNetworkAvailable shows its own toast when it returns false.
		if (isNetworkAvailable()) {
			HttpPost httpPost = new HttpPost(url);
			MyApp myApp = MyApp.getInstance();
			BaseActivity currentActivity = myApp.getCurrentActivity();
			try {
				// UTF-8 encoding keeps non-ASCII values such as Chinese names intact.
				httpPost.setEntity(new UrlEncodedFormEntity(paras, "UTF-8"));
				HttpClient httpClient = myApp.getHttpClient();
				HttpResponse response = httpClient.execute(httpPost);
				// Only status 200 counts; any other status, such as 500, shows a toast and returns
				// "".
				if (response != null
						&& response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(response.getEntity());
				}else {
					currentActivity.showToast(currentActivity.getString(R.string.request_data_error));
				}
			} catch (Exception e) {
				// Any exception, including from encoding or execute, is turned into a toast and an
				// empty result.
				currentActivity.showToast(currentActivity
						.getString(R.string.request_data_error));
				e.printStackTrace();
			}
		}
		Log.i("result data---", result);
		return result;
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @return 可用返回true，否则返回false
	 */
	public static boolean isNetworkAvailable() {

		ConnectivityManager cm = (ConnectivityManager) MyApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This returns true only when there is an active network and it is connected; otherwise it
		// also shows a status toast as a side effect.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		BaseActivity currentActivity = MyApp.getInstance()
				.getCurrentActivity();
		currentActivity.showToast(currentActivity
				.getString(R.string.request_data_status));
		return false;
	}
}
