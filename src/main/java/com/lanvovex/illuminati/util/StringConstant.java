/*
 * Groups the game's shared constants in nested interfaces. At the top level are keys and timing
 * values. Below them are server method names, request parameter names, card and title marks, and
 * string result codes for buying cards, using cards and using HP. Reward thresholds and two enums
 * for animation and sound kinds complete the set. Interface fields are implicitly public static
 * final, so callers read them as, for example, StringConstant.ReqMethodName.LOGIN.
 */
package com.lanvovex.illuminati.util;

public interface StringConstant {

	// 请求地址
	public static final String REQUEST_URL = "http://app.quizhost.example/illuminatiManagement/mobile/reqMsg.action?";

	/**
	 * Plain ints; the unit is set by the code that reads them.
	 */
	public static final int TIME_SHOW_ANSWER_RESULT = 2000;

	public static final int TIME_ANIM_PLAY = 4000;

	public static final String DATA = "data";

	public static final String REQUEST_TYPE = "reqType";

	public static final String PROPERTIES = "properties";

	/**
	 * The text "1", the same value QuestionsTool passes for the question table's STATUS column.
	 */
	public static final String STATUS = "1";

	/**
	 * 特定方法名跟参数名称
	 * 
	 */
	public interface ReqMethodName {
		// 注册
		public static final String REGISTER = "register";

		// 登录
		public static final String LOGIN = "login";

		// 密码
		public static final String PASSWORD = "password";

		/**
		 * GET_ALL_TITLE_REWARD differs from GET_USER_ALL_TITLE_REWARD only by the "User" part, so
		 * take care to pick the right one.
		 */
		public static final String GET_ALL_TITLE_REWARD = "getAllTitleReward";

		// 年度排行榜
		public static final String USER_TOP_BY_SCORE = "userTopByScore";

		// 全校排行榜
		public static final String MY_TOP_BY_SCORE = "myTopByScore";

		// 用户的年度称号
		public static final String GET_USER_ALL_TITLE_REWARD = "getUserAllTitleReward";

		// 领取跟答对题目数量相关的道具卡
		public static final String REQUEST_REWARD = "requestReward";

		// 查看用户拥有的特定科目(所有)连续三次答对并领奖的信息
		public static final String GET_ANSWERED_CORRECT_NUM = "getAnsweredCorrectNum";

		// 查看道具卡
		public static final String GET_MY_PROPS = "getMyProps";

		// 购买道具卡
		public static final String BUY_PROPS = "buyProps";

		// 使用道具卡
		public static final String USE_PROPS = "useProps";

		// 答对时调用
		public static final String ANSWER_RIGHT = "answerRight";

		// 答错时调用
		public static final String ANSWER_WRONG = "answerWrong";

		// 使用HP数据
		public static final String USE_HP_DATA = "useHPData";
		
		//查看所有卡片
		public static final String REQUEST_ALL_PROPS = "requestAllProps";
	}

	/**
	 * 特定方法用到的参数名称
	 * 
	 */
	public interface ReqParaName {

		// 邮件
		public static final String EMAIL = "email";

		// 密码
		public static final String PASSWORD = "password";

		// 账号(登录注册共用)
		public static final String USERNAME = "username";

		// 用户ID
		public static final String USER_ID = "userId";

		// 分页参数
		public static final String PAGE_UTIL = "pageUtil";

		// 用户真实名称
		public static final String REAL_NAME = "realname";

		// 用户选中的答案的题目科目
		public static final String CORRECT_SUBJECT = "correctSubject";

		// 用户某科目答对了多少道题
		public static final String CORRECT_NUM = "correctNum";

		// 是否连续答对
		public static final String IS_SUCCESSION_CORRECT = "isSuccessionCorrect";

		// 选中的"我的道具卡"ID
		public static final String CARD_ID = "cardId";

		// 购买道具卡的数量
		public static final String CARD_NUM = "cardNum";

		/**
		 * These parameter names follow the same plain string form as the ones above.
		 */
		public static final String IS_USED_PROPS = "isUsedProps";

		public static final String PLAY_GROUND_ID = "playGroundId";

		public static final String K_NO = "kno";

		public static final String CUR_PAGE = "curPage";
		
		
	}
	//道具卡标记
	public interface PropsCardMark {
			/**
			 * Card marks are three-letter strings, so compare them with equals.
			 */
			public static final String HTK = "HTK";
			public static final String QZK = "QZK";
			public static final String SMK = "SMK";
	}
	
	/**
	 * 称号标记
	 */
	public interface UserTitleMark {
		
	
		public static final String SDG = "SDG";
		public static final String EDG = "EDG";
		public static final String YDG = "YDG";
		public static final String WDG = "WDG";
		/**
		 * NO_TITLE is the string "000", distinct from the four marks above.
		 */
		public static final String NO_TITLE = "000";
	}
	
	
	/**
	 * 购买道具卡的结果
	 */
	public interface BuyPropsResult {

		/**
		 * The codes are strings, not ints, so they must be compared with equals rather than ==.
		 */
		public static final String NO_USER_INFO = "-1";

		public static final String NO_PROPS = "-2";

		public static final String COUNT_ERROR = "-3";

		public static final String GOLD_NOT_ENOUGH = "-4";
		public static final String BUY_SUC = "1";

	}

	/**
	 * This group and UseHPResult reuse "-1" and "1" under different names, so a code only has
	 * meaning together with the request it answers.
	 */
	public interface UsePropsCardResult {
		public static final String NO_CARD = "-1";
		public static final String CARD_NOT_ENOUGH = "-2";
		public static final String USE_SUC = "1";

	}

	public interface UseHPResult {
		public static final String NO_USER_INFO = "-1";
		public static final String NO_HP = "-2";
		public static final String USE_SUC = "1";
	}

	/**
	 * Unlike the result codes, these are ints and can be compared with arithmetic.
	 */
	public interface RewardCorrectAnswerNum {
		// 某科目答对30道题的奖励数量
		public static final int FBZ_CORRECT_NUM = 30;
		// 某科目答对50道题的奖励数量
		public static final int BZ_CORRECT_NUM = 50;
		// 某科目答对10道题的奖励数量
		public static final int XZZ_CORRECT_NUM = 10;

		public static final int CONTINUOUS_CORRECT_NUM_BY_SUBJECT = 3;

		public static final int NO_CONTINUOUS_CORRECT_NUM_BY_SUBJECT = 6;

	}

	/**
	 * The enums give fixed constant sets for switch statements, in place of strings.
	 */
	public enum GameAnimType {
		PASS, FAIL, GRADUATION
	}

	public enum SoundType {
		BG_SOUND, ACTION_SOUND
	}

}
