/*
 * Keeps app-wide state in the Application object, reachable through a static instance that
 * onCreate sets. The state covers the screen in front, the logged-in player, the game record,
 * cards, titles and per-subject counts of right answers. Screens store these values with setters
 * and read them back later, so each field stays null until some code sets it. The object also
 * builds a single pooled HTTP client on first use. That client handles plain http only and buffers
 * each response body in memory before handing it back.
 */
package com.lanvovex.illuminati.util;

import android.app.Application;

import com.lanvovex.illuminati.Activity.BaseActivity;
import com.lanvovex.illuminati.model.GameRecord;
import com.lanvovex.illuminati.model.PropsCard;
import com.lanvovex.illuminati.model.TitleReward;
import com.lanvovex.illuminati.model.UserInfo;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * 应用全局状态：当前界面、玩家信息、游戏记录、道具卡、称号与答对题数
 */
public class MyApp extends Application {
	/**
	 * The system creates the Application before any activity, so screens can use this instance
	 * from their own onCreate.
	 */
	private static MyApp instance;

	/**
	 * The screen that dialogs such as the update prompt attach to. WelcomeActivity sets it before
	 * starting the version check.
	 */
	private BaseActivity currentActivity;
	private UserInfo userInfo;
	private GameRecord gameRecord;
	// 玩家拥有的道具卡，按标记(HTK、QZK、SMK)存放
	private Map<String, PropsCard> userPropsCard;
	private List<PropsCard> allPropsCard;
	private List<TitleReward> allTitleReward;
	// 各科目答对题数
	private Map<String, Integer> userAnsweredCorrectNumMap;
	// 各科目连续答对题数
	private Map<String, Integer> userContinuousAnsweredCorrectNumMap;
	/**
	 * Built lazily by getHttpClient and then reused for every request, so all requests share one
	 * connection pool.
	 */
	private HttpClient httpClient;

	/**
	 * Returns null until the Application's onCreate has run.
	 */
	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * 共享的HttpClient；每个回复在返回前读完，未读的回复也不会占住连接
	 */
	public synchronized HttpClient getHttpClient() {
		// Synchronized together with this null check, so two threads calling at once cannot build
		// two clients and two pools.
		if (httpClient == null) {
			// Plain http only: the game's server is reached over http, and Android's own older
			// org.apache.http.conn.ssl classes clash with the library's SSL factory.
			httpClient = HttpClientBuilder.create()
					.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
							.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
					.addInterceptorLast(new HttpResponseInterceptor() {
						public void process(HttpResponse response, HttpContext context)
								throws java.io.IOException {
							HttpEntity entity = response.getEntity();
							if (entity != null) {
								// BufferedHttpEntity reads a body that can be read only once fully
								// into memory, so callers can read it again after the connection
								// is released. Large bodies cost memory.
								response.setEntity(new BufferedHttpEntity(entity));
							}
						}
					}).build();
		}
		return httpClient;
	}

	public BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(BaseActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public GameRecord getGameRecord() {
		return gameRecord;
	}

	public void setGameRecord(GameRecord gameRecord) {
		this.gameRecord = gameRecord;
	}

	public Map<String, PropsCard> getUserPropsCard() {
		return userPropsCard;
	}

	/**
	 * Stores the caller's map itself, not a copy, so later changes the caller makes to that map
	 * also show here.
	 */
	public void setUserPropsCard(Map<String, PropsCard> userPropsCard) {
		this.userPropsCard = userPropsCard;
	}

	public List<PropsCard> getAllPropsCard() {
		return allPropsCard;
	}

	public void setAllPropsCard(List<PropsCard> allPropsCard) {
		this.allPropsCard = allPropsCard;
	}

	public List<TitleReward> getAllTitleReward() {
		return allTitleReward;
	}

	public void setAllTitleReward(List<TitleReward> allTitleReward) {
		this.allTitleReward = allTitleReward;
	}

	public Map<String, Integer> getUserAnsweredCorrectNumMap() {
		return userAnsweredCorrectNumMap;
	}

	/**
	 * Device.play waits for this map to be non-null, together with the first question, before a
	 * game test starts.
	 */
	public void setUserAnsweredCorrectNumMap(Map<String, Integer> userAnsweredCorrectNumMap) {
		this.userAnsweredCorrectNumMap = userAnsweredCorrectNumMap;
	}

	public Map<String, Integer> getUserContinuousAnsweredCorrectNumMap() {
		return userContinuousAnsweredCorrectNumMap;
	}

	public void setUserContinuousAnsweredCorrectNumMap(
			Map<String, Integer> userContinuousAnsweredCorrectNumMap) {
		this.userContinuousAnsweredCorrectNumMap = userContinuousAnsweredCorrectNumMap;
	}
}
