/*
 * Sends each game-screen request to the server on a new background thread and passes the decoded
 * reply to a matching GameMainLogic handler. Every method follows the same path: build form pairs
 * starting with reqType, add ids read from the MyApp singleton, and call RequestData.sendSyncData.
 * The returned string is decoded with DomXmlRead.readXml into a model class, plus an item class
 * for list replies, and the handler is called only when an object came back. MyApp is read inside
 * run(), so the user and game record are those current when the thread runs, not when the method
 * was called. Handlers run on the worker thread, not on the caller's.
 */
package com.lanvovex.illuminati.network;

import android.util.Log;

import com.lanvovex.illuminati.model.AnswerRight;
import com.lanvovex.illuminati.model.AnswerWrong;
import com.lanvovex.illuminati.model.AnsweredCorrectNumVo;
import com.lanvovex.illuminati.model.BuyProps;
import com.lanvovex.illuminati.model.DataListVo;
import com.lanvovex.illuminati.model.MyTopByScore;
import com.lanvovex.illuminati.model.Page;
import com.lanvovex.illuminati.model.PropsCard;
import com.lanvovex.illuminati.model.RequestRewardVo;
import com.lanvovex.illuminati.model.TitleReward;
import com.lanvovex.illuminati.model.UseHPData;
import com.lanvovex.illuminati.model.UseProps;
import com.lanvovex.illuminati.model.UserInfo;
import com.lanvovex.illuminati.model.UserScoreTop;
import com.lanvovex.illuminati.util.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 游戏主界面异步请求服务器数据进行解析并通过java反射机制封装成java模型对象的类
 */
public class GameMainDataRequest {
	/**
	 * 使用道具卡
	 */
	public static void usePropsCard(final PropsCard propsCard) {
		// propsCard is final so the worker can read its card id and later hand the same card to
		// the handler.
		new Thread() {
			public void run() {
				MyApp myApp = MyApp.getInstance();
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType", "useProps"));
				paras.add(new BasicNameValuePair("userId", myApp.getUserInfo()
						.getUserId()));
				paras.add(new BasicNameValuePair("cardId", propsCard.getCid()));
				// playGroundId and kno come from the current game record. If MyApp holds no game
				// record, the call throws inside this thread and no request is sent.
				paras.add(new BasicNameValuePair("playGroundId", myApp
						.getGameRecord().getPid()));
				paras.add(new BasicNameValuePair("kno", myApp.getGameRecord()
						.getKno()));
				String response = RequestData.sendSyncData(paras);
				// UseProps is decoded without an item class, so only its <properties> children are
				// set. A null result, from a parse or reflection failure, skips the handler.
				Object usePropsObj = new DomXmlRead().readXml(response,
						UseProps.class);
				if (usePropsObj != null) {
					GameMainLogic.dealWithUsePropsCardResult(usePropsObj,
							propsCard);
				}
			}
		}.start();
	}

	/**
	 * 回答问题正确
	 */
	public static void answerRight(final String correctSubject) {
		new Thread() {
			public void run() {
				// Logs the subject under the tag correctSubject before sending.
				Log.i("correctSubject", correctSubject);
				MyApp myApp = MyApp.getInstance();
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType", "answerRight"));
				paras.add(new BasicNameValuePair("userId", myApp.getUserInfo()
						.getUserId()));
				paras.add(new BasicNameValuePair("correctSubject",
						correctSubject));
				String response = RequestData.sendSyncData(paras);
				Object answerRightObj = new DomXmlRead().readXml(response,
						AnswerRight.class);
				if (answerRightObj != null) {
					GameMainLogic.dealWithAnswerRight(answerRightObj);
				}
			}
		}.start();
	}

	/**
	 * 回答问题错误,或者没有选择答案
	 */
	public static void answerWrong(final String isUsedProps) {
		new Thread() {
			public void run() {
				MyApp myApp = MyApp.getInstance();
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType", "answerWrong"));
				paras.add(new BasicNameValuePair("userId", myApp.getUserInfo()
						.getUserId()));
				// isUsedProps is sent exactly as the caller gives it, as a String rather than a
				// boolean.
				paras.add(new BasicNameValuePair("isUsedProps", isUsedProps));
				String response = RequestData.sendSyncData(paras);
				Object answerWrongObj = new DomXmlRead().readXml(response,
						AnswerWrong.class);
				if (answerWrongObj != null) {
					GameMainLogic.dealWithAnswerWrong(answerWrongObj);
				}
			}
		}.start();
	}

	/**
	 * 获得游戏HP,即体力值
	 */
	public static void useGameHP() {
		new Thread() {
			public void run() {
				MyApp myApp = MyApp.getInstance();
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				// The request type here is useHPData, and only the user id is sent with it.
				paras.add(new BasicNameValuePair("reqType", "useHPData"));
				UserInfo userInfo = myApp.getUserInfo();
				paras.add(new BasicNameValuePair("userId", userInfo.getUserId()));
				String response = RequestData.sendSyncData(paras);
				Object useHPDataObj = new DomXmlRead().readXml(response,
						UseHPData.class);
				if (useHPDataObj != null) {
					GameMainLogic.dealWithUseGameHPResult(useHPDataObj);
				}
			}
		}.start();
	}

	/**
	 * 查询用户排行榜
	 */
	public static void userTopByScore() {
		new Thread() {
			public void run() {
				// Always asks for the first page with ten entries per page. Both numbers are sent
				// as decimal strings, "1" and "10".
				int curPage = 1;
				int pageUtil = 10;
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType", "userTopByScore"));
				paras.add(new BasicNameValuePair("curPage", curPage + ""));
				paras.add(new BasicNameValuePair("pageUtil", pageUtil + ""));
				String response = RequestData.sendSyncData(paras);
				// Page is the box and UserScoreTop is the item class. Each <UserScoreTop> element
				// under <data> becomes one entry of the list given to Page's setDataList.
				Object pageObj = new DomXmlRead().readXml(response, Page.class,
						UserScoreTop.class);
				if (pageObj != null) {
					GameMainLogic.dealWithUserTopByScore(pageObj);
				}
			}
		}.start();
	}

	/**
	 * 加载成就
	 */
	public static void myTopByScore() {
		new Thread() {
			public void run() {
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType", "myTopByScore"));
				paras.add(new BasicNameValuePair("userId", MyApp.getInstance()
						.getUserInfo().getUserId()));
				String response = RequestData.sendSyncData(paras);
				Object myTopByScoreObj = new DomXmlRead().readXml(response,
						MyTopByScore.class);
				if (myTopByScoreObj != null) {
					GameMainLogic.dealWithMyTopByScore(myTopByScoreObj);
				}
			}
		}.start();
	}

	/**
	 * 请求所有道具
	 */
	public static void requestAllProps() {
		new Thread() {
			public void run() {
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				// No user id is sent. The reply's <PropsCard> elements are collected into the
				// DataListVo's list.
				paras.add(new BasicNameValuePair("reqType", "requestAllProps"));
				String response = RequestData.sendSyncData(paras);
				Object dataListVoObj = new DomXmlRead().readXml(response,
						DataListVo.class, PropsCard.class);
				if (dataListVoObj != null) {
					GameMainLogic.dealWithRequestAllProps(dataListVoObj);
				}
			}
		}.start();
	}

	/**
	 * 购买道具
	 * 
	 * @param propsCard
	 * @param count
	 */
	public static void buyProps(final PropsCard propsCard, final String count) {
		new Thread() {
			public void run() {
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType", "buyProps"));
				paras.add(new BasicNameValuePair("cardId", propsCard.getCid()));
				// count is sent unchanged as cardNum and is also passed to the handler with the
				// card, so the handler sees the amount that was requested.
				paras.add(new BasicNameValuePair("cardNum", count));
				paras.add(new BasicNameValuePair("userId", MyApp.getInstance()
						.getUserInfo().getUserId()));
				String response = RequestData.sendSyncData(paras);
				Object buyPropsObj = new DomXmlRead().readXml(response,
						BuyProps.class);
				if (buyPropsObj != null) {
					GameMainLogic.dealWithBuyProps(buyPropsObj, propsCard, count);
				}
			}
		}.start();
	}

	/**
	 * 获得所有的称号
	 */
	public static void getAllTitleReward() {
		new Thread() {
			public void run() {
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType", "getAllTitleReward"));
				String response = RequestData.sendSyncData(paras);
				// Decodes the reply the same way as getUserAllTitleReward below. Only the request
				// type and the absent user id differ.
				Object dataListVoObj = new DomXmlRead().readXml(response,
						DataListVo.class, TitleReward.class);
				if (dataListVoObj != null) {
					GameMainLogic.dealWithGetAllTitleReward(dataListVoObj);
				}
			}
		}.start();
	}

	/**
	 * 获得用户所有的称号
	 */
	public static void getUserAllTitleReward() {
		new Thread() {
			public void run() {
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType",
						"getUserAllTitleReward"));
				paras.add(new BasicNameValuePair("userId", MyApp.getInstance()
						.getUserInfo().getUserId()));
				String response = RequestData.sendSyncData(paras);
				Object dataListVoObj = new DomXmlRead().readXml(response,
						DataListVo.class, TitleReward.class);
				if (dataListVoObj != null) {
					GameMainLogic.dealWithGetUserAllTitleReward(dataListVoObj);
				}
			}
		}.start();
	}

	/**
	 * 获得用户回答问题信息
	 */
	public static void getAnsweredCorrectNum() {
		new Thread() {
			public void run() {
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType",
						"getAnsweredCorrectNum"));
				paras.add(new BasicNameValuePair("userId", MyApp.getInstance()
						.getUserInfo().getUserId()));
				String response = RequestData.sendSyncData(paras);
				// Each <AnsweredCorrectNumVo> element under <data> becomes one list entry.
				Object dataListVoObj = new DomXmlRead().readXml(response,
						DataListVo.class, AnsweredCorrectNumVo.class);
				if (dataListVoObj != null) {
					GameMainLogic.dealWithGetAnsweredCorrectNum(dataListVoObj);
				}
			}
		}.start();
	}

	/**
	 * 请求称号
	 */
	public static synchronized void requestReward(
			final String isSuccessionCorrect, final String correctSubject,
			final String correctNum) {
		// synchronized covers only creating and starting the thread. Two calls can therefore still
		// have requests in flight at the same time.
		new Thread() {
			public void run() {
				Log.i("requestReward", "isSuccessionCorrect="
						+ isSuccessionCorrect + ";correctSubject="
						+ correctSubject + ";correctNum" + correctNum);
				List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
				paras.add(new BasicNameValuePair("reqType", "requestReward"));
				paras.add(new BasicNameValuePair("userId", MyApp.getInstance()
						.getUserInfo().getUserId()));
				paras.add(new BasicNameValuePair("isSuccessionCorrect",
						isSuccessionCorrect));
				paras.add(new BasicNameValuePair("correctSubject",
						correctSubject));
				paras.add(new BasicNameValuePair("correctNum", correctNum));
				String response = RequestData.sendSyncData(paras);
				// RequestRewardVo takes the reply's properties, while the <TitleReward> elements
				// under <data> fill its list through setDataList.
				Object requestRewardVoObj = new DomXmlRead().readXml(response,
						RequestRewardVo.class, TitleReward.class);
				if (requestRewardVoObj != null) {
					GameMainLogic.dealWithRequestReward(requestRewardVoObj);
				}
			}
		}.start();
	}
}
