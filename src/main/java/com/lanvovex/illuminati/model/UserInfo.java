/*
 * Holds a user's profile: id, user name, real name, gold, hpData, avatorUrl, score, leverMark and
 * a raw dataList. Every field but dataList is a String, so numeric values such as gold and score
 * need parsing before arithmetic. As with the other model types, the elements of dataList must be
 * serializable for the object to serialize.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
	
	private String userId;
	
	private String userName;
	
	private String realName;
	
	/**
	 * Kept as text, like score, so a non-numeric value only causes an error when a caller parses
	 * it.
	 */
	private String gold; 
	
	private String hpData;
	
	private String avatorUrl;
	
	private String score;
	
	private String leverMark;
	
	private List dataList;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getHpData() {
		return hpData;
	}

	public void setHpData(String hpData) {
		this.hpData = hpData;
	}

	public String getAvatorUrl() {
		return avatorUrl;
	}

	public void setAvatorUrl(String avatorUrl) {
		this.avatorUrl = avatorUrl;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getLeverMark() {
		return leverMark;
	}

	public void setLeverMark(String leverMark) {
		this.leverMark = leverMark;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}

	

}
