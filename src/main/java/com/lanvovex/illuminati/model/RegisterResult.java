/*
 * Holds a registration reply: a result value and an error description. For a taken name, the
 * description is the server's message that the screen shows to the user.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;

/**
 * 注册结果
 */
public class RegisterResult implements Serializable {

	private String result;
	private String errorDesc;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
}
