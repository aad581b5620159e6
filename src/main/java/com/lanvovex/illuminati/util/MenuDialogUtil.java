/*
 * Builds and drives the in-game menu dialog: a full-screen Dialog with four tabs (settings, points
 * shop, glory, ranking), where each tab button swaps which content layout is visible.
 * showMenuDialog inflates the layout, stores the tab buttons, tab layouts and volume seek bars in
 * fields, wires the listeners and shows the dialog. Every other method reads its views through
 * menuDialog, so showMenuDialog must run first. The public show... methods take fetched data (a
 * Page, a MyTopByScore, a TitleReward list) and post their view updates with runOnUiThread, so any
 * thread can call them. In the shop tab, the gold text on screen serves as a running balance: the
 * plus and minus buttons change it, and it decides which buttons are enabled.
 */
package com.lanvovex.illuminati.util;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.lanvovex.illuminati.Activity.BaseActivity;
import com.lanvovex.illuminati.Activity.GameMainActivity;
import com.lanvovex.illuminati.R;
import com.lanvovex.illuminati.model.MyTopByScore;
import com.lanvovex.illuminati.model.Page;
import com.lanvovex.illuminati.model.PropsCard;
import com.lanvovex.illuminati.model.TitleReward;
import com.lanvovex.illuminati.model.UserInfo;
import com.lanvovex.illuminati.model.UserScoreTop;
import com.lanvovex.illuminati.network.GameMainDataRequest;
import com.lanvovex.illuminati.network.GameMainLogic;
import com.lanvovex.illuminati.util.StringConstant.RewardCorrectAnswerNum;
import com.lanvovex.illuminati.util.StringConstant.SoundType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuDialogUtil 
{
	
	/**
	 * setMenuButtonStatus compares its argument against these four tab buttons by reference to
	 * pick the active tab.
	 */
	private Button settingButton;
	private Button    markButton;
	private Button   gloryButton;
	private Button  topButton;
	//四个菜单对应的layout
	private View setting_layouts;
	private View mark_layouts;
	private View  glory_layouts;
	private View top_layouts;
	
	/**
	 * Set by showMenuDialog and null before that; every other method reads views through it.
	 */
	private Dialog menuDialog;
	
	/**
	 * Each bar's progress is the stored volume times ten, so a stored 5.0 shows as 50.
	 */
	private SeekBar seekbarBg;
	private SeekBar seekbarActionSound;
	/**
	 * 显示菜单Dialog Method
	 */
	public void showMenuDialog()
	{
		
		// This cast needs the current activity to be a GameMainActivity; any other activity makes
		// it throw ClassCastException.
		GameMainActivity gameMainActivity=(GameMainActivity)MyApp.getInstance().getCurrentActivity();
		
		LayoutInflater layoutInflater=gameMainActivity.getLayoutInflater();
		View dialogLayout=layoutInflater.inflate(R.layout.maingame_dialog_market, null);
		
		menuDialog=new Dialog(gameMainActivity, R.style.FullScreenDialog);
		
		menuDialog.setContentView(dialogLayout);

	    Window window=menuDialog.getWindow();
	    WindowManager.LayoutParams lp=window.getAttributes();  
	    // Moves the dialog window 100 pixels along y from the place its gravity puts it.
	    lp.y=100;
	    //将属性设置给窗体  
	    window.setAttributes(lp);
	    		
		
		 // These lookups come after setContentView, because findViewById on the dialog searches
		 // the content set there.
		 settingButton=(Button)menuDialog.findViewById(R.id.button_setting);
		    markButton=(Button)menuDialog.findViewById(R.id.button_mark);
		   gloryButton=(Button)menuDialog.findViewById(R.id.button_glory); 
		   topButton  =(Button)menuDialog.findViewById(R.id.button_top);
		   
		   mark_layouts    =menuDialog.findViewById(R.id.mark_layouts);
			setting_layouts=menuDialog.findViewById(R.id.setting_layouts);
			top_layouts     =menuDialog.findViewById(R.id.top_layouts);
			glory_layouts   =menuDialog.findViewById(R.id.grory_layouts);
			 seekbarBg=(SeekBar) menuDialog.findViewById(R.id.seekbar_bg);
			 seekbarActionSound=(SeekBar) menuDialog.findViewById(R.id.seekbar_action_sound);
			 
			 // The float volume is scaled by ten and truncated to an int, so 0.55 becomes progress
			 // 5.
			 seekbarBg.setProgress((int) (PreferenceHelper.instance().getBgVolume()*10));
			 seekbarActionSound.setProgress((int) (PreferenceHelper.instance().getSoundVolume()*10));
			
			// Listeners are attached only after the initial progress is set, so setting it does
			// not write a volume back to preferences.
			addMenuDialogInnerEvent();
			// The animation is posted with a delay, so it starts after show() below.
			startCloseDialogAnim();
			// Props-card and title-reward data is prepared through GameMainLogic before the tabs
			// that display it can be opened.
			GameMainLogic.initAllPropsCard();
			GameMainLogic.initAllTitleReward();
			menuDialog.show();
	}
	
	/**
	 * 为Menu Dialog添加事件
	 */
	private void addMenuDialogInnerEvent()
	{
		menuDialog.findViewById(R.id.close_menu_dialog).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The guard makes a second close click harmless.
				if(menuDialog.isShowing())
				{
					menuDialog.dismiss();
				}
			}
		});
		settingButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				setMenuButtonStatus(settingButton);
			}
		});
		
		markButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				setMenuButtonStatus(markButton);
				// Switching to the shop resets the gold balance and rebuilds every row, which
				// drops any pending counts.
				showMarkData();
			}
		});
		gloryButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Level and score are filled at once from the in-memory UserInfo; the title list
				// is then requested from the server.
				showLevelAndScore();
				setMenuButtonStatus(gloryButton);
				//发起请求将服务器的数据取回来
				GameMainDataRequest.getUserAllTitleReward();
			}
		});
		topButton  .setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				setMenuButtonStatus(topButton);
				GameMainDataRequest.userTopByScore();
				GameMainDataRequest.myTopByScore();
			}
		});
		
		 // Each listener carries its sound type, so one class serves both bars.
		 seekbarBg.setOnSeekBarChangeListener(new SoundSeekBarChangeListener(StringConstant.SoundType.BG_SOUND));
		 seekbarActionSound.setOnSeekBarChangeListener(new SoundSeekBarChangeListener(StringConstant.SoundType.ACTION_SOUND));
	}
	/**
	 * 显示用户的等级和积分
	 */
	private void showLevelAndScore()
	{
		ImageView gloryImg=(ImageView) menuDialog.findViewById(R.id.groly_img);
		TextView userScoreText=(TextView) menuDialog.findViewById(R.id.user_score);
		TextView userLevelText=(TextView) menuDialog.findViewById(R.id.user_level);
		
		MyApp myApp=MyApp.getInstance();
		UserInfo userInfo			=myApp.getUserInfo();
		
		userScoreText.setText(userInfo.getScore());
		String leverMark=userInfo.getLeverMark();
		BaseActivity currentActivity=myApp.getCurrentActivity();
		if("YDG".equals(leverMark))
		{
			gloryImg.setBackgroundResource(R.drawable.ydg_1);
			userLevelText.setText(currentActivity.getString(R.string.ydg_str));
		}
		else if("EDG".equals(leverMark))
		{
			gloryImg.setBackgroundResource(R.drawable.edg_1);
			userLevelText.setText(currentActivity.getString(R.string.edg_str));
		}
		else if("SDG".equals(leverMark))
		{
			gloryImg.setBackgroundResource(R.drawable.sdg_1);
			userLevelText.setText(currentActivity.getString(R.string.sdg_str));
		}
		else if("WDG".equals(leverMark))
		{
			gloryImg.setBackgroundResource(R.drawable.wdg_1);
			userLevelText.setText(currentActivity.getString(R.string.wdg_str));
		}
		else if("000".equals(leverMark)||"".equals(leverMark.trim()))
		{
			gloryImg.setBackgroundResource(R.drawable.hongling_1);
			userLevelText.setText(currentActivity.getString(R.string.red_scarf_str));
		}
	}
	/**
	 * 初始化点数部分
	 */
	private void initMarkView()
	{
		List<PropsCard> allPropsCard=GameMainLogic.getAllPropsCard();
		LinearLayout propsListContainer=(LinearLayout) menuDialog.findViewById(R.id.props_list_container);
		// Clearing first keeps repeated opens of the tab from stacking duplicate rows.
		propsListContainer.removeAllViews();
		BaseActivity currentActivity=MyApp.getInstance().getCurrentActivity();
		for(final PropsCard propsCard:allPropsCard)
		{
			final View marketItem=currentActivity.getLayoutInflater().inflate(R.layout.market_item, null);
			ImageView cardImg=(ImageView) marketItem.findViewById(R.id.card_img);
			/**
			 * 设置每个道具卡的图片
			 */
			cardImg.setImageBitmap(DrawableUtil.getInstance().getDrawableBitmap(currentActivity, propsCard.getMark().toLowerCase()));
			/**
			 * 设置每个卡片的简短描述
			 */
			((TextView) marketItem.findViewById(R.id.use_desc)).setText(propsCard.getCdesc());
			/**
			 * 设置购买这种道具的价格
			 */
			((TextView) marketItem.findViewById(R.id.card_price)).setText(propsCard.getPrice());
			/**
			 * 设置购买这种道具一共需要的价格
			 */
			((TextView) marketItem.findViewById(R.id.card_all_price)).setText("0");
			
			// updateMarkItemStatus later finds these rows by walking the container's children, so
			// each row must be added here.
			addPropsCardInnerListener(marketItem,propsCard);
			propsListContainer.addView(marketItem);
		}
	}
	/**
	 * 
	 * 为道具卡添加内部事件
	 * @param marketItem
	 * @param propsCard
	 */
	private void addPropsCardInnerListener(final View marketItem,final PropsCard propsCard)
	{
		ImageButton leftButton=( ImageButton) marketItem.findViewById(R.id.card_left_button);
		leftButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				updateBuyView(marketItem,propsCard,"-");
			}
		});
		// The row total starts at 0, so minus starts disabled; updateMarkItemStatus enables it
		// once the total is positive.
		leftButton.setEnabled(false);
		ImageButton rightButton=(ImageButton) marketItem.findViewById(R.id.card_right_buttond);
		rightButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				updateBuyView(marketItem,propsCard,"+");
			}
		});
		String gold=MyApp.getInstance().getUserInfo().getGold();
		if((Integer.parseInt(propsCard.getPrice()))>(Integer.parseInt(gold)))//如果说描述的钱数超过 拥有的金币数 则无法使用
		{
			rightButton.setEnabled(false);
		}
		
		marketItem.findViewById(R.id.buy_button).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Gold is read again at click time. The total was set by updateBuyView as price
				// times count: 3 cards at 20 give 60, and the purchase goes through only when gold
				// is at least 60.
				String gold=MyApp.getInstance().getUserInfo().getGold();
				TextView cardAllPriceText=(TextView) marketItem.findViewById(R.id.card_all_price);
				if(Integer.parseInt(cardAllPriceText.getText().toString())<=(Integer.parseInt(gold)))
				{
					GameMainDataRequest.buyProps(propsCard,((TextView)marketItem.findViewById(R.id.card_count)).getText().toString());
				}
				else
				{
					BaseActivity currentActivity=MyApp.getInstance().getCurrentActivity();
					currentActivity.showToast(currentActivity.getString(R.string.no_glod));
				}
			}
	
		});
		
	}
	/**
	 * Applies one plus or minus step to a row: it changes the count, moves one unit price between
	 * the shared gold text and the row, recomputes the total and refreshes every row's buttons.
	 * With gold 100 and price 30, plus gives count 1, gold 70, total 30; plus again gives 2, 40,
	 * 60; minus goes back to 1, 70, 30.
	 */
	private void updateBuyView(final View marketItem, PropsCard propsCard,
			String operate) {
		TextView cardCountText = (TextView) marketItem
				.findViewById(R.id.card_count);
		TextView cardAllPriceText = (TextView) marketItem
				.findViewById(R.id.card_all_price);
		TextView goldText=(TextView) menuDialog.findViewById(R.id.text_gold);

		int price = Integer.parseInt(propsCard.getPrice());
		int cardCount = Integer.parseInt(cardCountText.getText().toString());

		if ("+".equals(operate)) {

			cardCount++;
			// Plus does no balance check here; updateMarkItemStatus disables the plus button
			// whenever the remaining gold is below the price.
			goldText.setText((Integer.parseInt(goldText.getText().toString())-price)+"");
		} else if ("-".equals(operate)) {
			// Minus at zero returns before any text changes, so the count cannot go negative.
			if(cardCount<=0)
			{
				return;
			}
			cardCount--;
			goldText.setText((Integer.parseInt(goldText.getText().toString())+price)+"");
		}

		// The total is derived from the new count rather than accumulated, so it stays equal to
		// price times count.
		int allPrice = price * cardCount;

		cardCountText.setText(cardCount + "");
		cardAllPriceText.setText(allPrice + "");
		// Every row is refreshed, because the remaining gold is shared and decides every plus
		// button.
		updateMarkItemStatus();
	}

	/**
	 * push right button : if free glod number >= this props need price
	 * enable rightButton else 
	 * not enable right button
	 */
	private void updateMarkItemStatus() {
		LinearLayout propsListContainer=(LinearLayout) menuDialog.findViewById(R.id.props_list_container);
		TextView remainFreeGoldCountText=(TextView) menuDialog.findViewById(R.id.text_gold);
		// This text is the balance left after the pending picks, not the user's stored gold.
		int remainGold=Integer.parseInt(remainFreeGoldCountText.getText().toString());
		
		for(int i=0;i<propsListContainer.getChildCount();i++)
		{
			View markItem=propsListContainer.getChildAt(i);
			// Prices and totals are parsed back from each row's text, so those views must hold
			// plain integers.
			int priceInt=Integer.parseInt(((TextView) markItem.findViewById(R.id.card_price)).getText().toString().trim());
			int cardAllPriceInt=Integer.parseInt(((TextView) markItem.findViewById(R.id.card_all_price)).getText().toString().trim());
			ImageButton leftButton=(ImageButton) markItem.findViewById(R.id.card_left_button);
			ImageButton rightButton=(ImageButton) markItem.findViewById(R.id.card_right_buttond);
			if(cardAllPriceInt<=0)
			{
				leftButton.setEnabled(false);//如果当前数量小于等于0 那就不允许点减除按钮 无法再减
			}
			else
			{
				leftButton.setEnabled(true);//否则可以点
			}
			// With 40 gold left, a card priced 30 keeps plus enabled, while a card priced 50 has
			// it disabled.
			if(remainGold>=priceInt)//如果剩余的钱数大于等于当前这个点数的价格，就允许点加号，否则不允许给他点
			{
				rightButton.setEnabled(true);
			}
			else
			{
				rightButton.setEnabled(false);
			}
		}
	}
	/**
	 * Dialog中显示用户拥有是金币
	 */
	private void showUserGold()
	{
	   TextView goldText=(TextView) menuDialog.findViewById(R.id.text_gold);
	   goldText.setText(MyApp.getInstance().getUserInfo().getGold());//设置Dialog显示的默认的金币
	}
    /**
     * Activates the given tab: its button gets the '2' drawable, the other three get '1', and only
     * its layout stays visible. A button that is not one of the four changes nothing.
     */
    private void setMenuButtonStatus(Button menuButton)
    {
    	if(menuButton==settingButton)
    	{
    		settingButton.setBackgroundResource(R.drawable.setting2);
    			  markButton.setBackgroundResource(R.drawable.mark1);
    	         gloryButton.setBackgroundResource(R.drawable.glory1);
    	           topButton.setBackgroundResource(R.drawable.paihong1);
    	           setting_layouts.setVisibility(View.VISIBLE);
    	           mark_layouts.setVisibility(View.GONE);
    	           glory_layouts.setVisibility(View.GONE);
    	           top_layouts.setVisibility(View.GONE);
    	}
    	else if(menuButton==markButton)
    	{
    		settingButton.setBackgroundResource(R.drawable.setting1);
  			  markButton.setBackgroundResource(R.drawable.mark2);
  	         gloryButton.setBackgroundResource(R.drawable.glory1);
  	           topButton.setBackgroundResource(R.drawable.paihong1);
  	         setting_layouts.setVisibility(View.GONE);
	           mark_layouts.setVisibility(View.VISIBLE);
	           glory_layouts.setVisibility(View.GONE);
	           top_layouts.setVisibility(View.GONE);
    	}
    	else if(menuButton==gloryButton)
    	{
    		settingButton.setBackgroundResource(R.drawable.setting1);
  			  markButton.setBackgroundResource(R.drawable.mark1);
  	         gloryButton.setBackgroundResource(R.drawable.glory2);
  	           topButton.setBackgroundResource(R.drawable.paihong1);
  	         setting_layouts.setVisibility(View.GONE);
	           mark_layouts.setVisibility(View.GONE);
	           glory_layouts.setVisibility(View.VISIBLE);
	           top_layouts.setVisibility(View.GONE);
    	}
    	else if(menuButton==topButton)
    	{
    		settingButton.setBackgroundResource(R.drawable.setting1);
  			  markButton.setBackgroundResource(R.drawable.mark1);
  	         gloryButton.setBackgroundResource(R.drawable.glory1);
  	           topButton.setBackgroundResource(R.drawable.paihong2);
  	         setting_layouts.setVisibility(View.GONE);
	           mark_layouts.setVisibility(View.GONE);
	           glory_layouts.setVisibility(View.GONE);
	           top_layouts.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * The Handler is bound to the calling thread's looper; the 50 ms delay lets the close-button
     * animation start after show() has put the dialog on screen.
     */
    private void startCloseDialogAnim()
    {
	     new Handler().postDelayed(new Runnable(){
				
				public void run() 
				{
					// The image's drawable must be an AnimationDrawable, or the cast throws.
					AnimationDrawable animationDrawable=(AnimationDrawable)((ImageView)menuDialog.findViewById(R.id.dialog_close_anim)).getDrawable();
					animationDrawable.start();//开始关闭按钮的动画
				}
	     }, 50);
    }

	/**
	 * Turns a result page into ranking rows on the UI thread. Each row holds a 1-based rank, a
	 * badge drawable chosen from the level mark, the score and the user name.
	 */
	public void showTopResult(final Page page)
	{
		final MyApp myApp=MyApp.getInstance();
		BaseActivity currentActivity=myApp.getCurrentActivity();
		currentActivity.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
						List<UserScoreTop> scoreTop=page.getDataList();

			    		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			    		for(int i=0;i<scoreTop.size();i++)
			    		{ 
			    			HashMap<String, Object> map = new HashMap<String, Object>();  
			    			// The rank comes from the entry's position in the page list, so the
			    			// third entry shows 3 whatever its score.
			    			map.put("No",i+1);
			    			UserScoreTop userScoreTop=scoreTop.get(i);
							String leverMark=userScoreTop.getLeverMark();
							// A mark that matches no branch adds no 'level' key, so that row's
							// badge view gets no value from the map.
							if("YDG".equals(leverMark))
							{
								map.put("level",R.drawable.groly_ydg);
							}
							else if("EDG".equals(leverMark))
							{
								map.put("level",R.drawable.groly_edg);
							}
							else if("SDG".equals(leverMark))
							{
								map.put("level",R.drawable.groly_sdg);
							}
							else if("WDG".equals(leverMark))
							{
								map.put("level",R.drawable.groly_wdg);
							}
							else if("000".equals(leverMark))
							{
								map.put("level",R.drawable.hongling);
							}
							else if("".equals(leverMark.trim()))
							{
								map.put("level",R.drawable.hongling);
							}
			    			map.put("score", userScoreTop.getScore());  
			    			map.put("username",userScoreTop.getUsername());  
			    			
			    			list.add(map); 
			    			
			    		}
			    		
			    		// Keys and view ids pair by position: No to top_id, level to top_grade,
			    		// score to top_point and username to top_level.
			    		MyAdapter myadapter=new MyAdapter(MyApp.getInstance().getCurrentActivity(),
			    				list,
			    				R.layout.dialog_ranktop_item,
			    				new String[]{"No","level","score","username"},
			    				new int[]{R.id.top_id,R.id.top_grade,R.id.top_point,R.id.top_level});
			    		// Each result replaces the list's adapter with a new one.
			    		ListView listView=(ListView) menuDialog.findViewById(R.id.MyListView);
			    		listView.setAdapter(myadapter);
				
				}
		});
	}
	/**
	 * 显示我的点数
	 */
	public void showMarkData()
	{
		MyApp myApp=MyApp.getInstance();
		// Runs on the UI thread, so callers on other threads can use it; the balance is reset
		// before the rows are rebuilt, so both start with no picks.
		myApp.getCurrentActivity().runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				//基本的数据
				showUserGold();
				
				initMarkView();
				//获取道具卡的数据
			}
		});
	}

	/**
	 * Fills the user's own ranking row. The rank text comes from the passed result, while the
	 * score, name and badge come from the in-memory UserInfo.
	 */
	public void showMyTopByScore(final MyTopByScore myTopByScore)
	{
		final MyApp myApp=MyApp.getInstance();
		myApp.getCurrentActivity().runOnUiThread(new Runnable()
		{			
			@Override
			public void run()
			{

				UserInfo userInfo=myApp.getUserInfo();//取出存放在内存中的个人数据的信息
				((TextView)menuDialog.findViewById(R.id.text_top_id)).setText(myTopByScore.getResult());
				((TextView)menuDialog.findViewById(R.id.usertop_point)).setText(userInfo.getScore());
				((TextView)menuDialog.findViewById(R.id.usertop_name)).setText(userInfo.getUserName());
				ImageView usertop_grade=(ImageView) menuDialog.findViewById(R.id.usertop_grade);
				// Uses the same mark-to-badge mapping as showTopResult; a mark that matches no
				// branch leaves the previous background.
				if(userInfo.getLeverMark().equals("YDG"))
					{
						usertop_grade.setBackgroundResource(R.drawable.groly_ydg);
					}
				else if(userInfo.getLeverMark().equals("EDG"))
					{
						usertop_grade.setBackgroundResource(R.drawable.groly_edg);
					}
				else if(userInfo.getLeverMark().equals("SDG"))
					{
						usertop_grade.setBackgroundResource(R.drawable.groly_sdg);
					}
				else if(userInfo.getLeverMark().equals("WDG"))
					{
						usertop_grade.setBackgroundResource(R.drawable.groly_wdg);
					}
				else if(userInfo.getLeverMark().equals("000")||userInfo.getLeverMark().trim().equals(""))
					{
							usertop_grade.setBackgroundResource(R.drawable.hongling);
					}
			}
		});
	}
	
	public void showUserTitleRewardList(final List<TitleReward> userTitleRewardList)//调用此方法的时候即将用户所有的荣耀信息拿回来展现给用户即可
	{
		final MyApp myApp=MyApp.getInstance();

		final BaseActivity currentActivity=myApp.getCurrentActivity();
		currentActivity.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				//要将数据全部的数据都拿出来，根据是不是用户拥有的来设置哪一块是中性的哪一块是亮的
				List<TitleReward> allTitleReward =myApp.getAllTitleReward();
				
				// The grid is cleared and rebuilt from the full title list each time, so repeated
				// calls do not stack rows.
				LinearLayout rewardContainer=(LinearLayout) menuDialog.findViewById(R.id.reward_container);
				rewardContainer.removeAllViews();
				LinearLayout curGloryList=null;
				for(int i=0;i<allTitleReward.size();i++)
				{
					TitleReward titleReward=allTitleReward.get(i);
					View gloryItemView=currentActivity.getLayoutInflater().inflate(R.layout.glory_item, null);
					ImageView gloryImage=(ImageView) gloryItemView.findViewById(R.id.glory_image);
					TextView curNum=(TextView) gloryItemView.findViewById(R.id.cur_num);
					TextView targetNum=(TextView) gloryItemView.findViewById(R.id.target_num);
					
					String rewardMark=titleReward.getMark();
					String subject=titleReward.getSubject();//获取这个的科目信息
					String ttype=titleReward.getTtype();
					// A received title shows its target as the current count, so it reads as
					// complete; any other title shows the live count from GameMainLogic.
					boolean isReceivedTitleReward=checkReceivedTitleReward(userTitleRewardList,titleReward);
					gloryImage.setImageBitmap(DrawableUtil.getInstance().getRewardBitmap(currentActivity, rewardMark, isReceivedTitleReward));
					if("1".equals(ttype))//ttype是荣耀一的值
					{
						targetNum.setText(RewardCorrectAnswerNum.NO_CONTINUOUS_CORRECT_NUM_BY_SUBJECT + "");//6题是一个初始的数据
						curNum.setText(isReceivedTitleReward?RewardCorrectAnswerNum.NO_CONTINUOUS_CORRECT_NUM_BY_SUBJECT + "":GameMainLogic.getAnswerCorrectNum(subject,false)+"");
					}
					else if("2".equals(ttype))//2是荣耀二类型
					{
						targetNum.setText(RewardCorrectAnswerNum.CONTINUOUS_CORRECT_NUM_BY_SUBJECT + "");//3题是一个初始的数据
						curNum.setText(isReceivedTitleReward?RewardCorrectAnswerNum.CONTINUOUS_CORRECT_NUM_BY_SUBJECT + "":GameMainLogic.getAnswerCorrectNum(subject,true)+"");
					}
					else if("3".equals(ttype))//3是荣耀三的类型
					{
						// For ttype 3 the target depends on the mark. A mark that is not
						// recognised keeps '0' as the value shown when received, and leaves the
						// target text as inflated.
						String targetNumStr="0";
						if("XZZ".equalsIgnoreCase(rewardMark))
						{
							targetNumStr=RewardCorrectAnswerNum.XZZ_CORRECT_NUM + "";
							
							targetNum.setText(targetNumStr);
						}
						else if("FBZ".equalsIgnoreCase(rewardMark))
						{
							targetNumStr=RewardCorrectAnswerNum.FBZ_CORRECT_NUM + "";
							
							targetNum.setText(targetNumStr);
						}
						else if("BZ".equalsIgnoreCase(rewardMark))
						{
							targetNumStr=RewardCorrectAnswerNum.BZ_CORRECT_NUM + "";
							targetNum.setText(targetNumStr);
						}
						curNum.setText(isReceivedTitleReward?targetNumStr:GameMainLogic.getNoContinuousAllCorrectNum()+"");
					}
					//每四个荣耀放在一行
					if(i%4==0||i==0)
					{
						curGloryList=new LinearLayout(currentActivity);
						LayoutParams tablelistLayoutPara=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
						curGloryList.setOrientation(LinearLayout.HORIZONTAL);
					
						rewardContainer.addView(curGloryList, tablelistLayoutPara);
					}
					curGloryList.addView(gloryItemView);
				}
			}
		});
		
	}
	/**
	 * 检测用户是否拥有这种荣耀，如果用户拥有这种荣耀就调用drawable中高亮的这一块
	 * @param userTitleRewardList 用户拥有的荣耀集合
	 * @param titleReward 具体的每种荣耀是什么
	 */
	public boolean checkReceivedTitleReward(List<TitleReward> userTitleRewardList,TitleReward titleReward)
	{
		boolean result =false;
			for(TitleReward userTitleReward:userTitleRewardList)
			{
				if(userTitleReward.getMark().equalsIgnoreCase(titleReward.getMark()))
				{
					result=true;
					break;
				}
			}
		
		return result;
	}
	/**
	 * Writes the bar's value back as a volume on every progress change, whether from a drag or
	 * from code; fromUser is not checked.
	 */
	class SoundSeekBarChangeListener implements OnSeekBarChangeListener
	{
		private final SoundType soundType;
		public SoundSeekBarChangeListener(SoundType soundType)
		{
			super();
			this.soundType = soundType;
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			if(soundType==StringConstant.SoundType.BG_SOUND)
			{//如果是背景音改变
				// Integer division drops the remainder, so progress 37 is saved as 3; this
				// reverses the times-ten mapping in showMenuDialog.
				PreferenceHelper.instance().setBgVolume(progress/10);
			}
			else
				if(soundType==StringConstant.SoundType.ACTION_SOUND)
				{
					PreferenceHelper.instance().setSoundVolume(progress/10);
				}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}
	}
}
