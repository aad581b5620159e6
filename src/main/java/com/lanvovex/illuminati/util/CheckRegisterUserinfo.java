/*
 * Checks the registration fields one rule at a time. On the first rule that fails, it shows a
 * toast on MyApp's current activity and returns false, so the user sees one message per check.
 * Lengths use getStrLength, where a character that encodes to three bytes counts as two.
 * getInstance lazily creates one shared instance, but the constructor is also public.
 */
package com.lanvovex.illuminati.util;

import com.lanvovex.illuminati.Activity.BaseActivity;
import com.lanvovex.illuminati.R;

/**
 * 检查注册用户信息的合法性功能类
 * 
 */
public class CheckRegisterUserinfo {
	private static CheckRegisterUserinfo checkRegisterUserinfo;

	public static CheckRegisterUserinfo getInstance() {
		if (checkRegisterUserinfo == null) {
			checkRegisterUserinfo = new CheckRegisterUserinfo();
		}
		return checkRegisterUserinfo;
	}

	public CheckRegisterUserinfo() {

	}

	/**
	 * 校验用户名
	 * 
	 * @param userName
	 * @return
	 */
	public boolean checkUserName(String userName) {
		boolean result = false;
		BaseActivity currentActivity = MyApp.getInstance()
				.getCurrentActivity();
		if ((userName == null) || ("".equals(userName.trim()))) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_username_no));
		} else if ((getStrLength(userName) > 15)
				|| (getStrLength(userName) < 4)) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_username_length));
		} else if (!userName.matches("^([a-zA-Z]+[_0-9a-zA-Z@.-]*)$")) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_username_format));
		} else if (!(specialName(userName))) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_username_special));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 校验用户提交的真实姓名
	 * 
	 * @param realName
	 * @return
	 */
	public boolean checkRealName(String realName) {
		boolean result = false;
		BaseActivity currentActivity = MyApp.getInstance()
				.getCurrentActivity();
		if ((realName == null) || ("".equals(realName.trim()))) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_realname_no));
		} else if ((getStrLength(realName) > 10)
				|| (getStrLength(realName) < 4)) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_realname_length));
		} else if (realName.trim().contains(" ")) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_realname_space));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 检查用户密码
	 * 
	 * @param password
	 * @param rePassword
	 * @return
	 */
	public boolean checkPassword(String password, String rePassword) {
		boolean result = false;
		BaseActivity currentActivity = MyApp.getInstance()
				.getCurrentActivity();
		// Emptiness, spaces and matching are checked before length, so a mismatched pair reports
		// the mismatch even when both are too short.
		if ((password == null) || ("".equals(password))) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_pw_no));
		} else if ((rePassword == null) || ("".equals(rePassword))) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_rpw_no));
		} else if (password.contains(" ")) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_pw_space));
		} else if (rePassword.contains(" ")) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_repw_space));
		}
		else {
			// 检查两次密码是否一致
			if (!(password.trim().equals(rePassword.trim()))) {
				currentActivity.showToast(currentActivity
						.getString(R.string.reg_error_rpw_dif_pw));
			} else {
				// Length of 6 to 12 units is checked only once both entries match.
				if ((getStrLength(password) > 12)
						|| (getStrLength(password) < 6)) {
					currentActivity.showToast(currentActivity
							.getString(R.string.reg_error_pw_length));
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 检验EMAIL
	 * 
	 * @param email
	 * @return
	 */
	public boolean checkEmail(String email) {
		boolean result = false;
		BaseActivity currentActivity = MyApp.getInstance()
				.getCurrentActivity();
		if ((email == null) || ("".equals(email.trim()))) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_email_no));
		} else if (!(email
				.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"))) {
			currentActivity.showToast(currentActivity
					.getString(R.string.reg_error_email_format));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns false when the trimmed name contains a listed word, starts or ends with a listed
	 * affix, or equals a listed name. All matching is case-sensitive.
	 */
	private boolean specialName(String name) {
		String[] name_have = {"samplecorp","admin","partnerco","null","samplecorp2","fuck"};
		String[] name_begin = {};
		String[] name_last = {"111"};
		String[] name_exact = {"blockeduser01","blockeduser02","blockeduser03","blockeduser04","blockeduser05","blockeduser06","blockeduser07","blockeduser08"};
		String tmpName = name.trim();
		for (int i = 0; i < name_have.length; ++i)
			if (tmpName.indexOf(name_have[i]) != -1)
				return false;
		for (int i = 0; i < name_begin.length; ++i)
			if (tmpName.startsWith(name_begin[i]))
				return false;
		for (int i = 0; i < name_last.length; ++i)
			if (tmpName.endsWith(name_last[i]))
				return false;
		for (int i = 0; i < name_exact.length; ++i)
			if (tmpName.equals(name_exact[i]))
				return false;
		return true;
	}

	/**
	 * 
	 * 获得字符串实际长度,规则是一个汉字的长度是两个字符,就是中国占两个字符
	 * 
	 * @param str
	 *            String类型,为null时返回0
	 * 
	 * @return int 字符串实际长度
	 * 
	 */

	private int getStrLength(String str) {

		// Counts 2 for each character whose default-charset encoding takes three bytes, and 1 for
		// every other character. For example "ab中" gives 1 + 1 + 2 = 4 under UTF-8; null gives 0.
		int l = 0;
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {

				String c = String.valueOf(str.charAt(i));

				byte[] b = c.getBytes();

				if (b.length == 3) {

					l = l + 2;

				} else {

					l = l + 1;

				}
			}
		}
		return l;
	}
}
