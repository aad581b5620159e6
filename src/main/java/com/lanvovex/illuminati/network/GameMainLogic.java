/*
 * Reacts to game server replies and keeps the player state cached in MyApp (user info, game
 * record, props cards, correct-answer tallies) in step with them, updating GameMainActivity
 * whenever it is the activity in front. A wrong answer goes from userAnswerWrong to the HP
 * request, the life-card dialog or answerWrong. The HP result handler then calls answerWrong with
 * "1" to go on or "0" to end. dealWithAnswerRight and dealWithAnswerWrong both end in
 * dealWithGameRecord, which compares new progress with the stored record to choose an animation
 * and then schedules the next question. Per-subject correct counts feed reward requests at exact
 * thresholds, and earned titles are animated one after another on a Looper that blocks the calling
 * thread until a posted quit runs.
 */
package com.lanvovex.illuminati.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvovex.illuminati.Activity.BaseActivity;
import com.lanvovex.illuminati.Activity.GameMainActivity;
import com.lanvovex.illuminati.R;
import com.lanvovex.illuminati.model.AnswerRight;
import com.lanvovex.illuminati.model.AnswerWrong;
import com.lanvovex.illuminati.model.AnsweredCorrectNumVo;
import com.lanvovex.illuminati.model.BuyProps;
import com.lanvovex.illuminati.model.DataListVo;
import com.lanvovex.illuminati.model.GameRecord;
import com.lanvovex.illuminati.model.MyTopByScore;
import com.lanvovex.illuminati.model.Page;
import com.lanvovex.illuminati.model.PropsCard;
import com.lanvovex.illuminati.model.Questions;
import com.lanvovex.illuminati.model.RequestRewardVo;
import com.lanvovex.illuminati.model.TitleReward;
import com.lanvovex.illuminati.model.UseHPData;
import com.lanvovex.illuminati.model.UseProps;
import com.lanvovex.illuminati.model.UserInfo;
import com.lanvovex.illuminati.util.MenuDialogUtil;
import com.lanvovex.illuminati.util.MyApp;
import com.lanvovex.illuminati.util.QuestionsTool;
import com.lanvovex.illuminati.util.StringConstant;
import com.lanvovex.illuminati.util.StringConstant.BuyPropsResult;
import com.lanvovex.illuminati.util.StringConstant.RewardCorrectAnswerNum;
import com.lanvovex.illuminati.util.StringConstant.UseHPResult;
import com.lanvovex.illuminati.util.StringConstant.UsePropsCardResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏主逻辑管理类，负责监听游戏对应通讯返回地逻辑处理
 */
public class GameMainLogic {

    /**
     * 用户答错后的处理
     */
    public static void userAnswerWrong() {
        
        // HP is cached as a decimal string, so a non-numeric or null value throws
        // NumberFormatException here. With HP 2, the server is asked to take one. With HP 0, an
        // "SMK" card whose count is above 0 brings up the confirm dialog. With no such card,
        // answerWrong("0") ends the game.
        MyApp myApp = MyApp.getInstance();
        // 获取前台对象
        UserInfo userInfo = myApp.getUserInfo();
        int hp = Integer.parseInt(userInfo.getHpData());
        
        // Negative HP takes the same path as 0, since only values of 1 or more go straight to the
        // HP request.
        if (hp >= 1) {
            // 生命血值大于等于1，直接扣生命血
            GameMainDataRequest.useGameHP();
        } else {
            
            // 检测是否可使用生命卡
            if(checkLifeCardEnable()) {
                // 显示使用生命卡对话框
                ((GameMainActivity) myApp.getCurrentActivity()).
                showVerifyDialog(myApp.getUserPropsCard().get("SMK"));
            } else {
                // 游戏结束，标识为0
                GameMainDataRequest.answerWrong("0");
            }
        }
    }
    
    /**
     * 根据游戏记录读取加载试题
     */
    public static void loadQuestionData() {

        // Each call starts a new thread, so the question fetch never runs on the caller's thread
        // and showQuestions is called from that worker thread. Calls that overlap each start their
        // own fetch.
        new Thread() {

            public void run() {

                QuestionsTool questionsTool = QuestionsTool.getInstance();
                Questions questions = null;
                try {
                    // Any exception from the fetch or the display is printed and swallowed, so the
                    // screen simply gets no new question.
                    questions = questionsTool.getQuestions();
                    // 获取前台Activity对象
                    BaseActivity baseActivity = MyApp.getInstance().getCurrentActivity();
                    // 判断是否主Activity
                    if (baseActivity instanceof GameMainActivity) {
                        // The front-screen check comes after the fetch, so questions fetched while
                        // the user left the game screen are dropped. A null result also shows
                        // nothing.
                        if (null != questions) {
                            ((GameMainActivity) baseActivity).showQuestions(questions);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取所有道具
     * 
     */
    public static List<PropsCard> getAllPropsCard() {
        // Returns MyApp's cached list as it stands. initAllPropsCard treats a null or empty list
        // as not yet loaded.
        MyApp myApp = MyApp.getInstance();
        return myApp.getAllPropsCard();
    }

    /**
     * 初始化所有游戏道具
     * 
     */
    public static void initAllPropsCard() {
        MyApp myApp = MyApp.getInstance();
        // The server request is sent only while the cache is null or empty, so later calls cost
        // nothing once dealWithRequestAllProps has stored a non-empty list.
        if (myApp.getAllPropsCard() == null || myApp.getAllPropsCard().size() <= 0) {
            // 请求服务器，加载游戏道具
            GameMainDataRequest.requestAllProps();
        }
    }
    
    /**
     * 初始化所有称号奖励
     * 
     */
    public static void initAllTitleReward() {
        MyApp myApp = MyApp.getInstance();
        List<TitleReward> allTitleReward = myApp.getAllTitleReward();
        // Same pattern as the props cache. dealWithGetAllTitleReward stores the reply, and a null
        // or empty list causes a new request on the next call.
        if (allTitleReward == null || allTitleReward.size() <= 0) {
            // 请求服务器，加载所有称号奖励
            GameMainDataRequest.getAllTitleReward();
        }
    }

    /**
     * 初始化答对题目的数量
     * 
     */
    public static void initAnsweredCorrectNum() {
        MyApp myApp = MyApp.getInstance();
        Map<String, Integer> userAnsweredCorrectNumMap = myApp.getUserAnsweredCorrectNumMap();
        // dealWithGetAnsweredCorrectNum fills this map. clearUserData sets it back to null, which
        // makes the next call request it again.
        if (userAnsweredCorrectNumMap == null || userAnsweredCorrectNumMap.size() <= 0) {
            // 请求服务器，加载答对题目的数量
            GameMainDataRequest.getAnsweredCorrectNum();
        }
    }
    
    /**
     * 处理使用生命值的情况
     * 
     * @param useHPDataObj
     */
    public static void dealWithUseGameHPResult(Object useHPDataObj) {
        
        // Nothing happens unless the game screen is in front, including the local HP decrement. A
        // reply that arrives after the user has left leaves the cached HP unchanged.
        MyApp myApp = MyApp.getInstance();
        // 获取前台Activity对象
        BaseActivity baseActivity = myApp.getCurrentActivity();
        
        // 返回对象
        UseHPData useHPData = (UseHPData) useHPDataObj;
        String result = useHPData.getResult();
        
        if (baseActivity instanceof GameMainActivity) {
            GameMainActivity gameMainActivity = (GameMainActivity) baseActivity;
            if (UseHPResult.USE_SUC.equals(result)) {
                // 扣除生命值成功，刷新生命值
                UserInfo userInfo = myApp.getUserInfo();
                // The cached HP is lowered by one to mirror the server's deduction. "3" becomes
                // "2" and play goes on with answerWrong("1"). "1" becomes "0" and falls through to
                // the life-card check.
                int hp = Integer.parseInt(userInfo.getHpData()) - 1;
                userInfo.setHpData(hp + "");
                myApp.setUserInfo(userInfo);
                
                // 刷新显示玩家生命值
                gameMainActivity.updateUserHP();
                
                // The same life-card choice as in userAnswerWrong is made again here, because HP
                // can reach 0 only after this deduction.
                if (hp > 0) {
                    // 生命血值大于0，继续答题
                    GameMainDataRequest.answerWrong("1");
                } else {
                    
                    // 检测是否可使用生命卡
                    if (checkLifeCardEnable()) {
                        // 显示使用生命卡对话框
                        gameMainActivity.showVerifyDialog(myApp.getUserPropsCard()
                                .get("SMK"));
                    } else {
                        // 游戏结束，标识为0
                        GameMainDataRequest.answerWrong("0");
                    }
                }
            } else if (UseHPResult.NO_HP.equals(result)) {
                // NO_HP and NO_USER_INFO both show the no_hp text. Any other result code is
                // ignored without a message.
                gameMainActivity.showToast(gameMainActivity.getString(R.string.no_hp));
            } else if (UseHPResult.NO_USER_INFO.equals(result)) {
                gameMainActivity.showToast(gameMainActivity.getString(R.string.no_hp));
            }
        }
    }
    
    /**
     * 处理使用道具卡的情况
     * 
     * @param usePropsObj
     */
    public static void dealWithUsePropsCardResult(Object usePropsObj, PropsCard propsCard) {
        
        // Which card was used comes from the propsCard argument the caller passes, not from the
        // reply. Only USE_SUC changes state, and only while the game screen is in front.
        MyApp myApp = MyApp.getInstance();
        // 获取前台Activity对象
        BaseActivity baseActivity = myApp.getCurrentActivity();
        
        // 返回对象
        UseProps useProps = (UseProps) usePropsObj;
        String result = useProps.getResult();
        
        if (baseActivity instanceof GameMainActivity) {
            GameMainActivity gameMainActivity = (GameMainActivity) baseActivity;
            if (UsePropsCardResult.USE_SUC.equals(result)) {
                // 使用道具卡成功
                String cardMark = propsCard.getMark();
                // HTK starts a new question load on its own thread, QZK removes one wrong option,
                // and SMK continues the game through answerWrong("1"). Any other mark has no
                // effect of its own. Every successful use, whatever its mark, then lowers the
                // local count by one.
                if ("HTK".equals(cardMark)) {
                    // 更换题目
                    loadQuestionData();
                } else if ("QZK".equals(cardMark)) {
                    // 减少一个错误答案
                    gameMainActivity.removeOneIncorrectAnswer();
                } else if ("SMK".equals(cardMark)) {
                    // 添加一条生命
                    GameMainDataRequest.answerWrong("1");
                }
                // 更新道具卡数量
                updatePropsCardNum(cardMark, "-", 1);
            } else if (UsePropsCardResult.CARD_NOT_ENOUGH.equals(result)) {
                // 道具卡数量不足
                gameMainActivity.showToast(gameMainActivity.getString(R.string.card_not_enough));
            } else if (UsePropsCardResult.NO_CARD.equals(result)) {
                // 没有该道具卡
                gameMainActivity.showToast(gameMainActivity.getString(R.string.no_card));
            }
        }
    }
    
    /**
     * 答对题后进行数据保存
     * 
     * @param answerRightObj
     */
    public static void dealWithAnswerRight(Object answerRightObj) {
        
        // The gold, score and game record are updated only when the game screen is in front, so a
        // late reply is not saved locally.
        MyApp myApp = MyApp.getInstance();
        // 获取前台Activity对象
        BaseActivity baseActivity = myApp.getCurrentActivity();
        // 判断是否主Activity
        if (baseActivity instanceof GameMainActivity) {
            
            // 刷新玩家等级
            UserInfo userInfo = myApp.getUserInfo();
            AnswerRight answerRight = (AnswerRight) answerRightObj;
            // Gold and score are stored as strings and the reward is added to the current value.
            // For example, gold "120" plus addGold "10" is stored as "130". Non-numeric strings
            // throw NumberFormatException.
            int addGold = Integer.parseInt(answerRight.getAddGold()) + Integer.parseInt(userInfo.getGold());
            // 获取答题成功奖励金幣
            userInfo.setGold(addGold + "");
            int addScore = Integer.parseInt(answerRight.getAddScore()) + Integer.parseInt(userInfo.getScore());
            // 获取答题成功奖励经验
            userInfo.setScore(addScore + "");
            // The user info is saved before updateUserScoreView so that the view can read the new
            // totals.
            myApp.setUserInfo(userInfo);
            
            // 刷新玩家信息
            ((GameMainActivity) baseActivity).updateUserScoreView();
            
            // 获取下次进度
            String passTimes = answerRight.getPassTimes();
            String pid = answerRight.getPid();
            String kno = answerRight.getKno();
            String qno = answerRight.getQno();
            
            // dealWithGameRecord blocks this thread in a Looper until the result overlay has been
            // closed, so this call returns only after that delay.
            dealWithGameRecord(passTimes, pid, kno, qno);
        }
    }
    
    /**
     * 答错题后进行数据保存
     * 
     * @param answerWrongObj
     */
    public static void dealWithAnswerWrong(Object answerWrongObj) {
        
        // Unlike the answer-right path, HP is overwritten with the server's value instead of being
        // adjusted locally. The record is saved whatever screen is in front, because the screen
        // check happens inside dealWithGameRecord.
        MyApp myApp = MyApp.getInstance();
        AnswerWrong answerWrong = (AnswerWrong) answerWrongObj;
        UserInfo userInfo = myApp.getUserInfo();
        userInfo.setHpData(answerWrong.getHpData());
        myApp.setUserInfo(userInfo);
        String passTimes = answerWrong.getPassTimes();
        String pid = answerWrong.getPid();
        String kno = answerWrong.getKno();
        String qno = answerWrong.getQno();
        dealWithGameRecord(passTimes, pid, kno, qno);
    }
    
    /**
     * 保存游戏进度
     * 
     * @param passTimes
     * @param pid
     * @param kno
     * @param qno
     */
    private static void dealWithGameRecord(String passTimes, String pid, String kno, String qno) {
        
        // The record holds progress as four numeric strings, checked from coarsest to finest. The
        // first field that has moved forward chooses the animation and turns off the automatic
        // next question.
        MyApp myApp = MyApp.getInstance();
        GameRecord gameRecord = myApp.getGameRecord();
        // 获取前台Activity对象
        BaseActivity baseActivity = myApp.getCurrentActivity();
        
        // By default the next question loads after the result delay and HP is refreshed. Only the
        // branches below turn these off.
        boolean isShowNextQuestion = true;
        boolean isContinue = true;
        
        // 判断是否主Activity
        if (baseActivity instanceof GameMainActivity) {
            GameMainActivity gameMainActivity = (GameMainActivity) baseActivity;
            // Stored (1,2,3,7) and incoming (1,2,3,8): nothing coarse moved and qno rose, so no
            // animation and the next question loads. Incoming (1,3,1,1): pid rose, so PASS plays
            // and there is no automatic question. Incoming (1,2,3,7): qno did not rise, so FAIL
            // plays and HP is not refreshed.
            if (Integer.parseInt(gameRecord.getPassTimes()) < Integer.parseInt(passTimes)) {
                // 通过阶段变化
                gameMainActivity.showGameAnim(StringConstant.GameAnimType.GRADUATION);
                isShowNextQuestion = false;
            } else if (Integer.parseInt(gameRecord.getPid()) < Integer.parseInt(pid)) {
                // 通过章节变化
                gameMainActivity.showGameAnim(StringConstant.GameAnimType.PASS);
                isShowNextQuestion = false;
            } else if (Integer.parseInt(gameRecord.getKno()) < Integer.parseInt(kno)) {
                // 通过节变化
                gameMainActivity.showGameAnim(StringConstant.GameAnimType.PASS);
                isShowNextQuestion = false;
            } else if (Integer.parseInt(gameRecord.getQno()) >= Integer.parseInt(qno)) {
                // 题号未前进
                // 游戏结束，显示游戏失败图片
                gameMainActivity.showGameAnim(StringConstant.GameAnimType.FAIL);
                isShowNextQuestion = false;
                isContinue = false;
            }
            // HP is refreshed on every outcome except FAIL.
            if (isContinue) {
                // 刷新用户HP值
                gameMainActivity.updateUserHP();
            }
        }

        // 刷新数据保存
        gameRecord.setPassTimes(passTimes);
        // The stored record is replaced with the incoming values even when the game failed or the
        // screen is not in front, so the next comparison starts from this progress.
        gameRecord.setPid(pid);
        gameRecord.setKno(kno);
        gameRecord.setQno(qno);
        myApp.setGameRecord(gameRecord);
        
        Looper.prepare();
        // Looper.prepare() gives the calling thread a queue so the Handler can post; loop() then
        // blocks this thread until the quit posted after the close has run, so nothing after it in
        // the caller runs before that. A second call on a thread that already has a Looper throws,
        // so this must run on a worker thread without one.
        new Handler().postDelayed(closeAnswerResultStatus(isShowNextQuestion), StringConstant.TIME_SHOW_ANSWER_RESULT);
        // Both runnables run on this thread's Looper, not the main thread. They share the same
        // delay, and postDelayed times each post from the moment it is called, so the close runs
        // before the quit.
        new Handler().postDelayed(quitLooper(), StringConstant.TIME_SHOW_ANSWER_RESULT);
        Looper.loop();
    }

    /**
     * 游戏动画完毕后进行初期化
     */
    private static Runnable playAnimEnd(final boolean isContinue) {

        // The front screen is checked when the runnable runs, not when it is built. It closes both
        // the result overlay and the animation, then loads a question when isContinue is true or
        // otherwise returns to the grade list.
        return new Runnable() {

            @Override
            public void run() {
                // 获取前台Activity对象
                BaseActivity baseActivity = MyApp.getInstance().getCurrentActivity();
                // 判断是否主Activity
                if (baseActivity instanceof GameMainActivity) {
                    GameMainActivity gameMainActivity = (GameMainActivity) baseActivity;
                    gameMainActivity.closeAnswerResultStatus();
                    gameMainActivity.closeGameAnim();
                    if (isContinue) {
                        loadQuestionData();
                    } else {
                        gameMainActivity.returnGradeList();
                    }
                }
            }

        };
    }

    /**
     * 关闭答题结果显示，需要时加载下一题
     */
    private static Runnable closeAnswerResultStatus(final boolean isShowNextQuestion) {

        // The front screen is checked at run time. loadQuestionData starts its own thread, so the
        // fetch begins before the overlay is closed here and shows whenever that thread finishes.
        return new Runnable() {

            @Override
            public void run() {
                // 获取前台Activity对象
                BaseActivity baseActivity = MyApp.getInstance().getCurrentActivity();
                // 判断是否主Activity
                if (baseActivity instanceof GameMainActivity) {
                    GameMainActivity gameMainActivity = (GameMainActivity) baseActivity;
                    if (isShowNextQuestion) {
                        loadQuestionData();
                    }
                    gameMainActivity.closeAnswerResultStatus();
                }
            }

        };
    }
    
    /**
     * 结束当前线程的消息循环，让线程退出
     */
    private static Runnable quitLooper() {

        return new Runnable() {

            @Override
            public void run() {
                // Handler() with no arguments binds to the posting thread's Looper, so myLooper()
                // here is that same thread's Looper. Quitting it ends the caller's Looper.loop()
                // and drops any messages still queued.
                Looper.myLooper().quit();
            }

        };
    }
    
    /**
     * 奖励动画
     */
    private static Runnable startRewardAnim(final TitleReward titleReward) {
        
        // The reward is captured when the runnable is built, but the front screen is checked only
        // when it runs. If the user has left the game screen, that reward's animation is skipped.
        return new Runnable() {
            
            @Override
            public void run() {
                // 获取前台Activity对象
                BaseActivity baseActivity = MyApp.getInstance().getCurrentActivity();
                // 判断是否主Activity
                if (baseActivity instanceof GameMainActivity) {
                    GameMainActivity gameMainActivity = (GameMainActivity) baseActivity;
                    gameMainActivity.showRewardAnim(titleReward);
                }
            }
            
        };
    }
    
    /**
     * 关闭奖励动画
     */
    private static Runnable closeRewardAnim() {
        
        // Like the start runnable, this does nothing if the game screen is no longer in front when
        // it runs.
        return new Runnable() {
            
            @Override
            public void run() {
                // 获取前台Activity对象
                BaseActivity baseActivity = MyApp.getInstance().getCurrentActivity();
                // 判断是否主Activity
                if (baseActivity instanceof GameMainActivity) {
                    GameMainActivity gameMainActivity = (GameMainActivity) baseActivity;
                    gameMainActivity.closeRewardAnim();
                }
            }
            
        };
    }
    
    /**
     * 更新本地道具卡数量
     */
    private static void updatePropsCardNum(String cardMark, String sign, int updateNum) {
        
        // The card for cardMark must already be in the map, or getCnum throws
        // NullPointerException. "+" adds and "-" subtracts, so cnum "2" with "-" and 1 becomes
        // "1". The count has no lower bound. Any other sign leaves it unchanged but still
        // refreshes the view.
        Map<String, PropsCard> userPropsCard = MyApp.getInstance().getUserPropsCard();
        // 获取本地道具相关信息
        PropsCard recordPropsCard = userPropsCard.get(cardMark);
        int resNum = Integer.parseInt(recordPropsCard.getCnum());
        if ("+".equals(sign)) {
            recordPropsCard.setCnum((resNum + updateNum) + "");
        } else if ("-".equals(sign)) {
            recordPropsCard.setCnum((resNum - updateNum) + "");
        }
        // recordPropsCard is the entry taken from this map, so this put rewrites the same key with
        // the same object.
        userPropsCard.put(cardMark, recordPropsCard);
        // 获取前台Activity对象
        BaseActivity baseActivity = MyApp.getInstance().getCurrentActivity();
        if (baseActivity instanceof GameMainActivity) {
            ((GameMainActivity) baseActivity).updateUserPropsCard();
        }
    }
    
    /**
     * 判断生命卡是否可用
     */
    public static boolean checkLifeCardEnable() {
        
        // Returns true only when an "SMK" entry exists and its count parses to more than 0. A
        // count of "0" or a missing entry gives false, and a non-numeric count throws.
        boolean result = false;
        
        PropsCard lifeCard = MyApp.getInstance().getUserPropsCard().get("SMK");
        if (lifeCard != null && Integer.parseInt(lifeCard.getCnum()) > 0) {
            result = true;
        }
        
        return result;
    }

    /**
     * 处理获取积分排名结果
     * 
     * @param pageObj
     */
    public static void dealWithUserTopByScore(Object pageObj) {
        
        // A null or empty data list shows nothing. The whole page is passed on only when the game
        // screen is in front.
        Page page = (Page) pageObj;
        List dataList = page.getDataList();
        if (dataList != null && dataList.size() > 0) {
            //排行榜数据
            BaseActivity baseActivity = MyApp.getInstance().getCurrentActivity();
            if (baseActivity instanceof GameMainActivity) {
                MenuDialogUtil menuDialogUtil = ((GameMainActivity) baseActivity).getMenuDialogUtil();
                menuDialogUtil.showTopResult(page);
            }
        }
    }
    
    /**
     * 处理获取我的积分排名结果
     * 
     * @param myTopByScoreObj
     */
    public static void dealWithMyTopByScore(Object myTopByScoreObj) {
        
        // No emptiness check is made here. The reply object goes to the menu dialog as it is.
        MyTopByScore myTopByScore = (MyTopByScore) myTopByScoreObj; 

        //排行榜数据
        BaseActivity baseActivity = MyApp.getInstance().getCurrentActivity();
        if (baseActivity instanceof GameMainActivity) {
            MenuDialogUtil menuDialogUtil = ((GameMainActivity) baseActivity).getMenuDialogUtil();
            menuDialogUtil.showMyTopByScore(myTopByScore);
        }
    }
    
    /**
     * 处理获取所有道具信息
     * 
     * @param dataListVoObj
     */
    public static void dealWithRequestAllProps(Object dataListVoObj) {
        
        DataListVo dataListVo = (DataListVo) dataListVoObj;
        List dataList = dataListVo.getDataList();
        // A null list leaves the cache as it was. An empty list is stored, and initAllPropsCard
        // will then request the list again.
        if (dataList != null) {
            // 保存服务器返回的所有道具信息
            MyApp.getInstance().setAllPropsCard(dataList);
        }
    }

    /**
     * 道具购买后进行数据保存
     * 
     * @param buyPropsObj
     */
    public static void dealWithBuyProps(Object buyPropsObj, PropsCard propsCard, String count) {
        
        // The outcome is chosen by the reply's code string. Codes other than the five handled here
        // do nothing.
        BuyProps buyProps = (BuyProps) buyPropsObj;
        
        String code = buyProps.getCode();
        MyApp myApp = MyApp.getInstance();
        // 获取前台Activity对象
        BaseActivity baseActivity = myApp.getCurrentActivity();
        
        if (BuyPropsResult.BUY_SUC.equals(code)) {
            
            // This assumes the front screen is not null. The game screen's cards and market are
            // refreshed only while it is in front; the gold and card counts are saved either way.
            baseActivity.showToast(baseActivity.getString(R.string.buy_card_suc));
            
            // 购买成功，更新用户金币
            UserInfo userInfo = myApp.getUserInfo();
            // Gold is set to the server's total rather than adjusted locally, so it matches the
            // server after each purchase.
            userInfo.setGold(buyProps.getAllGold());
            myApp.setUserInfo(userInfo);
            
            // 道具数量更新
            Map<String, PropsCard> userPropsCard = myApp.getUserPropsCard();
            String mark = propsCard.getMark();
            PropsCard propsCardTmp = userPropsCard.get(mark);
            // For a mark not yet cached, the caller's propsCard object itself becomes the cached
            // entry, with its count set to count. For a cached count of "2" and count "3", the
            // result is "5". count must be a decimal string.
            if (propsCardTmp == null) {
                // 本地道具缓存数据对象为空时，将刚购买的数据保存到缓存数据对象中
                propsCard.setCnum(count);
                propsCardTmp = propsCard;
            } else {
                int num = Integer.parseInt(propsCardTmp.getCnum()) + Integer.parseInt(count);
                propsCardTmp.setCnum(num + "");
            }
            userPropsCard.put(mark, propsCardTmp);
            // The gold and card counts are saved before the game-screen check, so they change even
            // when another screen is in front.
            myApp.setUserPropsCard(userPropsCard);
            
            // 刷新用户道具信息
            if (baseActivity instanceof GameMainActivity) {
                ((GameMainActivity) baseActivity).updateUserPropsCard();
                ((GameMainActivity) baseActivity).getMenuDialogUtil().showMarkData();
            }
        } else if (BuyPropsResult.GOLD_NOT_ENOUGH.equals(code)) {
            // 用户金幣不足
            baseActivity.showToast(baseActivity.getString(R.string.no_glod));
        } else if (BuyPropsResult.NO_PROPS.equals(code)) {
            // 道具未申明
            baseActivity.showToast(baseActivity.getString(R.string.no_card));
        } else if (BuyPropsResult.NO_USER_INFO.equals(code)) {
            // 用户未登录
            baseActivity.showToast(baseActivity.getString(R.string.no_user_info));
        } else if (BuyPropsResult.COUNT_ERROR.equals(code)) {
            // 购买数量错误
            baseActivity.showToast(baseActivity.getString(R.string.count_error));
        }
    }
    
    /**
     * 处理获取所有称号获得条件
     * 
     * @param dataListVoObj
     */
    public static void dealWithGetAllTitleReward(Object dataListVoObj) {
        
        DataListVo dataListVo = (DataListVo) dataListVoObj;
        // The list is stored as given, even when it is null or empty. Either way
        // initAllTitleReward will request it again.
        List dataList = dataListVo.getDataList();
        
        // 更新服务器获取所有称号获得条件
        MyApp.getInstance().setAllTitleReward(dataList);
    }
    
    /**
     * 处理获取获得的称号列表
     * 
     * @param dataListVoObj
     */
    public static void dealWithGetUserAllTitleReward(Object dataListVoObj) {
        
        DataListVo dataListVo = (DataListVo) dataListVoObj;
        // getDataList's list is used as a list of TitleReward without a check, so its elements are
        // cast only when the dialog reads them.
        List<TitleReward> userTitleRewardList = dataListVo.getDataList(); 
        
        // 获得的称号列表数据
        BaseActivity baseActivity = MyApp.getInstance().getCurrentActivity();
        if (baseActivity instanceof GameMainActivity) {
            MenuDialogUtil menuDialogUtil = ((GameMainActivity) baseActivity).getMenuDialogUtil();
            menuDialogUtil.showUserTitleRewardList(userTitleRewardList);
        }
    }
    
    /**
     * 处理用户各个科目答对题目数量的获取
     * 
     * @param dataListVoObj
     */
    public static void dealWithGetAnsweredCorrectNum(Object dataListVoObj) {
        
        // A new map replaces the cached one. Each subject maps to its parsed count, and a
        // duplicate subject keeps its last value. A null list throws in the loop below.
        DataListVo dataListVo = (DataListVo) dataListVoObj;
        List<AnsweredCorrectNumVo> answeredCorrectNumVoList = dataListVo.getDataList();
        Map<String, Integer> userAnsweredCorrectNumMap = new HashMap<String, Integer>();
        for (AnsweredCorrectNumVo answeredCorrectNumVo : answeredCorrectNumVoList) {
            userAnsweredCorrectNumMap.put(answeredCorrectNumVo.getSubject(), Integer.parseInt(answeredCorrectNumVo.getCorrectNum()));
        }
        
        // 更新服务器获得用户各个科目答对题数
        MyApp.getInstance().setUserAnsweredCorrectNumMap(userAnsweredCorrectNumMap);
    }
    
    /**
     * 处理请求奖励的结果，依次播放获得称号的奖励动画
     * 
     * @param requestRewardVoObj
     */
    public static void dealWithRequestReward(Object requestRewardVoObj) {
        
        // The reply's list holds the titles just earned. Each one gets a start and a close
        // animation on this thread's Looper.
        RequestRewardVo requestRewardVo = (RequestRewardVo) requestRewardVoObj;
        List<TitleReward> titleRewardList = requestRewardVo.getDataList(); 
        int delayTime = 0;
        // The same Looper rule applies here. prepare() throws if this thread already has a Looper,
        // and loop() returns only when the quit posted after the last close has run, so until then
        // the caller's thread is given over to playing these animations.
        Looper.prepare();
        // 获得的称号列表数据
        for (TitleReward titleReward : titleRewardList) {
            // Each reward's animation starts when the previous one's close fires. With three
            // rewards, they start at 0, 4000 and 8000 ms and close at 4000, 8000 and 12000 ms. An
            // empty list posts only the quit, so the thread ends at once.
            new Handler().postDelayed(startRewardAnim(titleReward), delayTime);
            // 一个动画持续时间4秒钟
            delayTime += StringConstant.TIME_ANIM_PLAY;
            new Handler().postDelayed(closeRewardAnim(), delayTime);
        }
        // The quit is given the final accumulated delay, which equals the last close's delay, and
        // it is posted after that close, so the close still runs.
        new Handler().postDelayed(quitLooper(), delayTime);
        Looper.loop();
    }
    
    /**
     * 获取用户所有科目答对题数总和
     */
    public static int getNoContinuousAllCorrectNum() {
        
        // Sums the per-subject totals: {math:3, art:4} gives 7. Unlike getAnswerCorrectNum, this
        // needs the map to be set, or it throws NullPointerException.
        Map<String, Integer> userAnsweredCorrectNumMap = MyApp.getInstance().getUserAnsweredCorrectNumMap();
        int correctNum = 0;
        for (Map.Entry<String, Integer> userAnsweredCorrectNumEntry : userAnsweredCorrectNumMap.entrySet()) {
            correctNum += userAnsweredCorrectNumEntry.getValue();
        }
        
        return correctNum;
    }
    
    /**
     * 获取用户各个科目答对题目数量
     */
    public static int getAnswerCorrectNum(String subject, boolean isContinuous) {
        
        // isContinuous picks the streak map instead of the all-time map. A missing map or subject
        // yields 0 rather than null.
        Map<String, Integer> userAnsweredCorrectNumMap;
        if (isContinuous) {
            userAnsweredCorrectNumMap = MyApp.getInstance().getUserContinuousAnsweredCorrectNumMap();
        } else {
            userAnsweredCorrectNumMap = MyApp.getInstance().getUserAnsweredCorrectNumMap();
        }
        
        if (userAnsweredCorrectNumMap == null) {
            return 0;
        } else if (userAnsweredCorrectNumMap.get(subject) == null) {
            return 0;
        } else {
            // The Integer is unboxed here. The null checks above make sure a value exists.
            return userAnsweredCorrectNumMap.get(subject);
        }
    }
    
    /**
     * 统计各个科目答对题目的数量
     * 
     * @param isCorrect 是否答对该题
     */
    public static void recordCorrectNumBySubject(boolean isCorrect, String subject) {
        
        // Keeps two tallies per subject: all correct answers, and the current streak. If no streak
        // map is cached yet, a new one is made.
        MyApp myApp = MyApp.getInstance();
        Map<String, Integer> userContinuousAnsweredCorrectNumMap = myApp.getUserContinuousAnsweredCorrectNumMap();
        // 存储各个学科中连续答对的题目做为连续答对值
        // true：答对 则追加相应科目连续答对题目值
        // false：答错 则重置相应科目连续答对题目值
        if (userContinuousAnsweredCorrectNumMap == null) {
            userContinuousAnsweredCorrectNumMap = new HashMap<String, Integer>();
        }
        
        if (isCorrect) {
            // The all-time map is used without a null check. It must already be loaded, for
            // example by initAnsweredCorrectNum, or a correct answer throws NullPointerException.
            Map<String, Integer> userAnsweredCorrectNumMap  = myApp.getUserAnsweredCorrectNumMap();
            int correctNum = 0;
            if (userAnsweredCorrectNumMap.containsKey(subject)) {
                correctNum = userAnsweredCorrectNumMap.get(subject);
            }
            
            // For example, a total of 9 becomes 10 and a streak of 4 becomes 5. After that, the
            // reward thresholds are checked.
            userAnsweredCorrectNumMap.put(subject, correctNum + 1);
            
            // 各科目连续答对值追加
            int continuousCorrectNum = 0;
            if (userContinuousAnsweredCorrectNumMap.containsKey(subject)) {
                continuousCorrectNum = userContinuousAnsweredCorrectNumMap.get(subject);
            }
            
            userContinuousAnsweredCorrectNumMap.put(subject, continuousCorrectNum + 1);
            
            myApp.setUserAnsweredCorrectNumMap(userAnsweredCorrectNumMap);
            // Both maps are saved before checkRequestRewardCondition, because it reads them back
            // from MyApp.
            myApp.setUserContinuousAnsweredCorrectNumMap(userContinuousAnsweredCorrectNumMap);
            // 判断，如果答对数达到指定值，请求奖励
            checkRequestRewardCondition(subject);
        } else {
            // 答错则重置连续答对数
            userContinuousAnsweredCorrectNumMap.put(subject, 0);
            // A wrong answer sets only that subject's streak to 0. The all-time total is unchanged
            // and no reward check runs.
            myApp.setUserContinuousAnsweredCorrectNumMap(userContinuousAnsweredCorrectNumMap);
        }
    }
    
    /**
     * 检测能否领取奖励
     * 
     */
    private static void checkRequestRewardCondition(String subject) {
        
        // Each threshold is tested for equality, so a request is sent only on the answer that
        // makes a count equal a threshold. Later counts past it send nothing. The first argument
        // is "0" for all-time counts and "1" for streaks.
        MyApp myApp = MyApp.getInstance();
        Map<String, Integer> userAnsweredCorrectNumMap  = myApp.getUserAnsweredCorrectNumMap();
        Map<String, Integer> userContinuousAnsweredCorrectNumMap = myApp.getUserContinuousAnsweredCorrectNumMap();
        
        // 学科内非连续答对奖励HJB
        if (userAnsweredCorrectNumMap.containsKey(subject)) {
            // The per-subject all-time reward is checked first. The streak check below runs on its
            // own, so one answer can send both requests.
            if (RewardCorrectAnswerNum.NO_CONTINUOUS_CORRECT_NUM_BY_SUBJECT == userAnsweredCorrectNumMap.get(subject)) {
                Log.i("StringConstant.RewardCorrectAnswerNum.NO_CONTINUOUS_CORRECT_NUM_BY_SUBJECT", "---");
                GameMainDataRequest.requestReward("0", subject, RewardCorrectAnswerNum.NO_CONTINUOUS_CORRECT_NUM_BY_SUBJECT + "");
            }
        }
        
        // 学科内连续答对奖励CNWD
        if (userContinuousAnsweredCorrectNumMap.containsKey(subject)) {
            if (RewardCorrectAnswerNum.CONTINUOUS_CORRECT_NUM_BY_SUBJECT == userContinuousAnsweredCorrectNumMap.get(subject)) {
                Log.i("StringConstant.RewardCorrectAnswerNum.CONTINUOUS_CORRECT_NUM_BY_SUBJECT", "---");
                GameMainDataRequest.requestReward("1", subject, RewardCorrectAnswerNum.CONTINUOUS_CORRECT_NUM_BY_SUBJECT + "");
            }
        }
        
        // 跨学科非连续答对奖励
        int noContinuousAllCorrectNum = getNoContinuousAllCorrectNum();
        // Cross-subject rewards use subject "0" and the sum over all subjects. Only the first
        // matching threshold in this chain sends a request.
        if (RewardCorrectAnswerNum.XZZ_CORRECT_NUM == noContinuousAllCorrectNum) {
            Log.i("StringConstant.RewardCorrectAnswerNum.XZZ_CORRECT_NUM", "---");
            GameMainDataRequest.requestReward("0", "0", RewardCorrectAnswerNum.XZZ_CORRECT_NUM + "");
        } else if (RewardCorrectAnswerNum.FBZ_CORRECT_NUM == noContinuousAllCorrectNum) {
            Log.i("StringConstant.RewardCorrectAnswerNum.FBZ_CORRECT_NUM", "---");
            GameMainDataRequest.requestReward("0", "0", RewardCorrectAnswerNum.FBZ_CORRECT_NUM + "");
        } else if (RewardCorrectAnswerNum.BZ_CORRECT_NUM == noContinuousAllCorrectNum) {
            Log.i("StringConstant.RewardCorrectAnswerNum.BZ_CORRECT_NUM", "---");
            GameMainDataRequest.requestReward("0", "0", RewardCorrectAnswerNum.BZ_CORRECT_NUM + "");
        }
    }
    
    /**
     * 用户注销后清除游戏用户信息
     * 
     */
    public static void clearUserData() {
        
        // Only the two correct-answer maps are cleared. With null maps, getAnswerCorrectNum
        // returns 0, initAnsweredCorrectNum requests fresh counts, and recordCorrectNumBySubject
        // rebuilds the streak map.
        MyApp myApp = MyApp.getInstance();
        myApp.setUserAnsweredCorrectNumMap(null);
        myApp.setUserContinuousAnsweredCorrectNumMap(null);
    }

}
