/*
 * Holds one quiz question: its text, up to six answer options, a pattern of which options are
 * right, and its kind, level and subject. Every field except the integer id is a string. The id,
 * kind and level can be set, but the class offers no getters to read them back.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;

/**
 * 题目
 */
public class Questions implements Serializable {

	private int qid;
	private String content;
	private String answer_num;
	private String answer1;
	private String answer2;
	private String answer3;
	private String answer4;
	private String answer5;
	private String answer6;
	private String correct;
	private String kind_id;
	private String qlevel;
	private String subject;

	public void setQid(int qid) {
		this.qid = qid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer_num() {
		return answer_num;
	}

	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	public String getAnswer4() {
		return answer4;
	}

	public void setAnswer4(String answer4) {
		this.answer4 = answer4;
	}

	public String getAnswer5() {
		return answer5;
	}

	public void setAnswer5(String answer5) {
		this.answer5 = answer5;
	}

	public String getAnswer6() {
		return answer6;
	}

	public void setAnswer6(String answer6) {
		this.answer6 = answer6;
	}

	/**
	 * Holds one character per option, in order, with '1' for a right option and '0' for a wrong
	 * one. With "0010", the third option, labelled C, is the right one.
	 */
	public String getCorrect() {
		return correct;
	}

	public void setCorrect(String correct) {
		this.correct = correct;
	}

	public void setKind_id(String kind_id) {
		this.kind_id = kind_id;
	}

	public void setQlevel(String qlevel) {
		this.qlevel = qlevel;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
