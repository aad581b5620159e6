/*
 * Holds a reward result with the gold coins added and the score added, both as Strings, plus a raw
 * dataList whose elements must be serializable for this object to serialize.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;
import java.util.List;

public class RequestRewardVo implements Serializable{
	
	//加的金币数
	private String addGoldNum;
	
	//加的积分
	private String addScore;
	
	private List dataList;

	public String getAddGoldNum() {
		return addGoldNum;
	}

	public void setAddGoldNum(String addGoldNum) {
		this.addGoldNum = addGoldNum;
	}

	public String getAddScore() {
		return addScore;
	}

	public void setAddScore(String addScore) {
		this.addScore = addScore;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}
	

}
