package com.lanvovex.illuminati.version_update;

import java.io.Serializable;

/**
 * 版本信息
 */
public class Version implements Serializable {

	private String versionName;
	private String downloadUrl;
	private String showMsg;
	/**
	 * A level of "1" marks a forced update.
	 */
	private String level;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getShowMsg() {
		return showMsg;
	}

	public void setShowMsg(String showMsg) {
		this.showMsg = showMsg;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
