/*
 * Holds the server's reply to spending one heart, as a single result string.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;

/**
 * 使用生命值结果
 */
public class UseHPData implements Serializable {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
