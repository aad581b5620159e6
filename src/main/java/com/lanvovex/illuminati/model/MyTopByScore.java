/*
 * Holds the player's own place in the score ranking as one result string.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;

/**
 * 我的积分排名
 */
public class MyTopByScore implements Serializable {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
