/*
 * Holds the reply to buying prop cards: a result code and the player's total gold, both kept as
 * strings.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;

/**
 * 购买道具卡结果
 */
public class BuyProps implements Serializable {

	private String code;
	private String allGold;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAllGold() {
		return allGold;
	}

	public void setAllGold(String allGold) {
		this.allGold = allGold;
	}
}
