/*
 * Pairs a subject with the number of questions answered correctly in it, both kept as Strings,
 * plus a raw dataList whose elements must be serializable for this object to serialize.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;
import java.util.List;

public class AnsweredCorrectNumVo implements Serializable {

	// 科目
	private String subject;

	// 答对题数
	private String correctNum;

	private List dataList;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCorrectNum() {
		return correctNum;
	}

	public void setCorrectNum(String correctNum) {
		this.correctNum = correctNum;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}

}
