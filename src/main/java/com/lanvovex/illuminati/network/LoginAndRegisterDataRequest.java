/*
 * Handles login, registration and the player's props-card download, each on its own background
 * thread. Each thread sends form parameters through RequestData.sendSyncData, parses the XML reply
 * with DomXmlRead, and then updates MyApp or calls back to the current activity. A successful
 * login stores the game record and user info on MyApp before it calls loadUserProps, because that
 * thread reads the user id from MyApp. Callers are expected to show a progress dialog first, since
 * these threads close it.
 */
package com.lanvovex.illuminati.network;

import com.lanvovex.illuminati.Activity.BaseActivity;
import com.lanvovex.illuminati.Activity.LoginActivity;
import com.lanvovex.illuminati.Activity.RegisterActivity;
import com.lanvovex.illuminati.R;
import com.lanvovex.illuminati.model.DataListVo;
import com.lanvovex.illuminati.model.GameRecord;
import com.lanvovex.illuminati.model.PropsCard;
import com.lanvovex.illuminati.model.RegisterResult;
import com.lanvovex.illuminati.model.UserInfo;
import com.lanvovex.illuminati.util.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 类功能说明：登陆注册请求数据类
 */
public class LoginAndRegisterDataRequest {
	/**
	 * 发送请求数据
	 * 
	 * @param userName
	 * @param password
	 */
	public static void sendLoginData(final String userName,
			final String password) {
		// sendSyncData blocks until the server replies, so the request runs on a new thread and
		// not on the caller's.
		new Thread() {
			@Override
			public void run() {
				// The activity is captured once when the thread starts, and every later callback
				// goes to that instance.
				BaseActivity currentActivity = MyApp.getInstance()
						.getCurrentActivity();
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType", "login"));
				paras.add(new BasicNameValuePair("username", userName));
				paras.add(new BasicNameValuePair("password", password));
				String response = RequestData.sendSyncData(paras);
				// 关闭对话框
				currentActivity.closeProgress();
				// An empty string is what sendSyncData returns when there is no network, a non-200
				// status or an exception; that path has already shown its own toast, so nothing
				// more is done here.
				if (!"".equals(response)) {
					Object userObj = new DomXmlRead()
							.readXml(response, UserInfo.class, GameRecord.class);
					if (userObj != null) {
						UserInfo userInfo = (UserInfo) userObj;
						String userNameRes = userInfo.getUserName();
						// A parsed reply whose user name is null or blank is handled as a failed
						// login.
						if (userNameRes != null
								&& !"".equals(userNameRes.trim())) {
							List dataList = userInfo.getDataList();
							// Only the first GameRecord in the reply is kept.
							if (dataList.size() > 0) {
								GameRecord gameRecord = (GameRecord) dataList.get(0);
								MyApp.getInstance().setGameRecord(gameRecord);
							}
							// The record list is dropped from the stored UserInfo; the first
							// record is held on MyApp by itself.
							userInfo.setDataList(null);
							// This must run before loadUserProps, whose thread reads
							// getUserInfo().getUserId().
							MyApp.getInstance().setUserInfo(userInfo);

							//加载玩家道具卡
							loadUserProps();

							//登陆用户时候判断视图显示的坐标参数都置空
							GameMainLogic.clearUserData();
							// Only a LoginActivity gets the success callback; other activities
							// receive nothing.
							if (currentActivity instanceof LoginActivity) {
								LoginActivity loginActivity = (LoginActivity) currentActivity;
								loginActivity.loginSuc();
							}
						} else {
							currentActivity.showToast(currentActivity
									.getString(R.string.msg_login_fail));
						}

					} else {
						currentActivity.showToast(currentActivity
								.getString(R.string.msg_login_fail));
					}
				}
			}
		}.start();
	}

	/**
	 * 加载玩家道具卡
	 */
	public static void loadUserProps() {
		new Thread() {
			@Override
			public void run() {
				MyApp myApp = MyApp.getInstance();
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType", "getMyProps"));
				// Requires MyApp to hold a UserInfo already, which sendLoginData sets before it
				// calls this method.
				paras.add(new BasicNameValuePair("userId", myApp.getUserInfo()
						.getUserId()));
				String response = RequestData.sendSyncData(paras);
				Object dataListVoObj = new DomXmlRead().readXml(response,
						DataListVo.class, PropsCard.class);
				if (dataListVoObj != null) {
					DataListVo dataListVo = (DataListVo) dataListVoObj;
					Map<String, PropsCard> userPropsCardMap = initUserPropsCardMap(dataListVo);
					// The whole map is replaced on each load.
					myApp.setUserPropsCard(userPropsCardMap);
				}
			}

			/**
			 * 初始化玩家道具卡map
			 * 
			 * @param dataListVo
			 * @return
			 */
			private Map<String, PropsCard> initUserPropsCardMap(
					DataListVo dataListVo) {
				// The three marks are seeded with null so that the keys exist even when the player
				// owns no card. For example, a reply holding one card marked "QZK" gives
				// {HTK=null, QZK=card, SMK=null}.
				Map<String, PropsCard> userPropsCard = new HashMap<String, PropsCard>();
				userPropsCard.put("HTK", null);
				userPropsCard.put("QZK", null);
				userPropsCard.put("SMK", null);

				List<PropsCard> dataList = dataListVo.getDataList();
				for (PropsCard propsCard : dataList) {
					// A mark outside the three adds a new key, and a repeated mark keeps the last
					// card in the list.
					userPropsCard.put(propsCard.getMark(), propsCard);
				}
				return userPropsCard;
			}
		}.start();
	}

	/**
	 * 注册请求数据
	 * 
	 * @param username
	 *            用户名
	 * @param realname
	 *            真实名称
	 * @param password
	 *            密码
	 * @param email
	 *            邮箱
	 */
	public static void sendRegisterData(final String username,
			final String realname, final String password, final String email) {
		new Thread() {
			@Override
			public void run() {
				BaseActivity currentActivity = MyApp.getInstance()
						.getCurrentActivity();
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType", "register"));
				paras.add(new BasicNameValuePair("username", username));
				paras.add(new BasicNameValuePair("realname", realname));
				paras.add(new BasicNameValuePair("password", password));
				paras.add(new BasicNameValuePair("email", email));
				String response = RequestData.sendSyncData(paras);
				// The reply is parsed even when it is empty; a null result goes to the else
				// branch.
				Object registerResultObj = new DomXmlRead().readXml(response,
						RegisterResult.class);
				if (registerResultObj != null) {
					RegisterResult registerResult = (RegisterResult) registerResultObj;
					String result = registerResult.getResult();
					// The result is acted on only when the captured activity is a
					// RegisterActivity.
					if (currentActivity instanceof RegisterActivity) {
						RegisterActivity registerActivity = (RegisterActivity) currentActivity;

						// The match is case-insensitive, so "TRUE" also counts as success.
						if (result != null && "true".equalsIgnoreCase(result)) {
							registerActivity.registerSuc();
						} else {
							// On failure the dialog is closed and the server's errorDesc is shown
							// as the toast.
							registerActivity.closeProgress();
							currentActivity.showToast(registerResult
									.getErrorDesc());
						}
					}
				} else {
					// 请求失败或无法解析时关闭对话框
					currentActivity.closeProgress();
				}
			}
		}.start();
	}
}
