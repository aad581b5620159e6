/*
 * Holds one leaderboard row: the user name, the score and a level mark. Each is kept as a string,
 * so it can be shown without conversion.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;

/**
 * 积分排行榜条目
 */
public class UserScoreTop implements Serializable {

	private String leverMark;
	private String score;
	private String username;

	public String getLeverMark() {
		return leverMark;
	}

	public void setLeverMark(String leverMark) {
		this.leverMark = leverMark;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
