/*
 * Holds the strings the update check uses: the setter prefix and XML encoding for VersionManager's
 * parsing, the form field names it posts, and file and MIME values.
 */
package com.lanvovex.illuminati.version_update;

public class UpdateConst {
	public static final String SET = "set";

	public static final String APK_EXTENSION = ".apk";

	public static final String SDCARD_ROOT = "/sdcard/";

	public static final String PACKAGE_ARCHIVE = "application/vnd.android.package-archive";

	/**
	 * 读取配置文件请求参数
	 */
	public static final String PRODUCT_MARK = "productId";
	public static final String VERSION_FLAG = "versionFlag";
	public static final String FORCE_UPDATE = "1";
	public static final String ENCODE_MARK = "UTF-8";
}
