/*
 * Holds the reply to using a prop card as a single result string.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;

/**
 * 使用道具卡结果
 */
public class UseProps implements Serializable {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
