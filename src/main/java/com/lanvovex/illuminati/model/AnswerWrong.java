/*
 * Holds the values reported for a wrong answer: a result string, passTimes, the identifiers pid,
 * kno and qno, hpData and a raw dataList. It shares passTimes, pid, kno, qno and dataList with
 * AnswerRight but has no gold or score fields. All values are Strings except dataList, whose
 * elements must be serializable for this object to serialize.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;
import java.util.List;

public class AnswerWrong implements Serializable{
	
	private String result;
	
	private String passTimes;
	
	private String pid;
	
	private String kno;
	
	private String qno;
	
	private String hpData;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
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

	public String getHpData() {
		return hpData;
	}

	public void setHpData(String hpData) {
		this.hpData = hpData;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}

	private List dataList;


}
