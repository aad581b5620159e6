/*
 * Describes one title that can be awarded, by type, name, mark and subject, all kept as strings.
 * MyApp holds the full list of them, which every screen shares.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;

/**
 * 称号奖励
 */
public class TitleReward implements Serializable {

	private String ttype;
	private String tname;
	private String mark;
	private String subject;

	public String getTtype() {
		return ttype;
	}

	public void setTtype(String ttype) {
		this.ttype = ttype;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
