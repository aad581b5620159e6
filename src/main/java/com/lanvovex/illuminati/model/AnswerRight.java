/*
 * Holds the values reported for a correct answer: added gold, added score, passTimes, the
 * identifiers pid, kno and qno, and a raw dataList. Every value but the list is a String, so
 * callers parse numbers themselves. Because the type is Serializable, every object placed in
 * dataList must also be serializable for the whole object to serialize.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;
import java.util.List;

public class AnswerRight implements Serializable{
	
	private String addGold;
	
	private String addScore;
	
	private String passTimes;
	
	private String pid;
	
	private String kno;
	
	private String qno;
	
	private List dataList;

	public String getAddGold() {
		return addGold;
	}

	public void setAddGold(String addGold) {
		this.addGold = addGold;
	}

	public String getAddScore() {
		return addScore;
	}

	public void setAddScore(String addScore) {
		this.addScore = addScore;
	}

	public String getPassTimes() {
		return passTimes;
	}

	public void setPassTimes(String passTimes) {
		this.passTimes = passTimes;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getKno() {
		return kno;
	}

	public void setKno(String kno) {
		this.kno = kno;
	}

	public String getQno() {
		return qno;
	}

	public void setQno(String qno) {
		this.qno = qno;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}


}
