/*
 * Checks a remote server for a newer app version and hands it to VersionUpdate. checkVersionUpdate
 * starts a background thread. That thread POSTs the product id and version flag, parses the XML
 * reply into a Version by reflection, and compares its versionName with the current version part
 * by part. Only when the remote version is higher does it call updateVersion on an updater built
 * with the current activity. Request failures are printed and yield no Version, so nothing is
 * offered.
 */
package com.lanvovex.illuminati.version_update;

import android.util.Xml;

import com.lanvovex.illuminati.util.MyApp;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class VersionManager {
	/**
	 * Holds the updater from the latest check that found a newer version.
	 */
	private VersionUpdate versionUpdate;
	private static VersionManager versionManager = null;

	public static VersionManager getInstance() {
		if (versionManager == null) {
			versionManager = new VersionManager();
		}
		return versionManager;
	}
	/**
	 * 从网上获取最新的版本信息,若发现有升级版本,则更新
	 * 
	 * @param curVersion
	 *            当前版本
	 * @param requestPath
	 *            远程服务器地址
	 * @param productID
	 *            产品标示
	 * @param versionFlag
	 *            版本标记
	 */
	public void checkVersionUpdate(String curVersion, String requestPath, String productID, String versionFlag) {
		// Returns at once; the request and the comparison run on the new thread, not the caller's.
		new CheckVersionThread(curVersion, requestPath, productID, versionFlag).start();
	}

	class CheckVersionThread extends Thread {

		public CheckVersionThread(String curVersion, String requestPath, String productID, String versionFlag) {
			this.curVersion = curVersion;
			this.requestPath = requestPath;
			this.productID = productID;
			this.versionFlag = versionFlag;
		}

		private final String curVersion;
		private final String requestPath;
		private final String productID;
		private final String versionFlag;

		@Override
		public void run() {
			// Null on any request exception or a non-200 status.
			Version version = getLatestVersion(requestPath, productID, versionFlag);
			if (version != null) {
				String newVersion = version.getVersionName();
				// 判断是否为空
				if (version != null && newVersion != null && !"".equals(newVersion.trim())) {

					// Both strings must be dot-separated integers, because isUpdate parses each
					// part with Integer.parseInt.
					boolean isUpdate = isUpdate(curVersion, newVersion);
					if (isUpdate) {

						versionUpdate = new VersionUpdate(MyApp.getInstance().getCurrentActivity());
						versionUpdate.updateVersion(version);
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private Version getLatestVersion(final String requestPath, final String productMark, final String versionFlag) {
		Version version = null;

		try {
			HttpPost request = new HttpPost(requestPath);
			List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
			paras.add(new BasicNameValuePair(UpdateConst.PRODUCT_MARK, productMark));
			paras.add(new BasicNameValuePair(UpdateConst.VERSION_FLAG, versionFlag));
			request.setEntity(new UrlEncodedFormEntity(paras));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);

			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				InputStream versionInputStream = response.getEntity().getContent();

				version = parseVersion(versionInputStream);
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 比较版本号,逐位比较当前版本号与最新版本号
	 * 
	 * @param curVersion
	 *            当前版本号
	 * @param remoteVersion
	 *            最新版本号
	 * @return 最新版本号大于当前版本号时返回true
	 */
	private boolean isUpdate(String curVersion, String remoteVersion) {
		// 拆分版本号 2.2.3
		String[] curVersionArray = curVersion.split("[.]");
		// split takes a regular expression, and the class [.] matches a literal dot.
		String[] remoteVersionArray = remoteVersion.split("[.]");
		// 取最新版本号的长度:3
		int remoteVersionNodeLength = remoteVersionArray.length;
		// 逐位比较大小，当前版本号缺少的位按0计
		for (int i = 0; i < remoteVersionNodeLength; i++) {
			String remoteStr = remoteVersionArray[i];
			// Missing current parts count as 0. For example, current "2.2" against remote "2.2.1"
			// compares 1 > 0 and returns true.
			String curStr = i < curVersionArray.length ? curVersionArray[i] : "0";
			int remoteTmpVersionNode = Integer.parseInt(remoteStr);
			int curTmpVersionNode = Integer.parseInt(curStr);
			// 当某一位最新版本号>当前版本号说明有新版本
			if (remoteTmpVersionNode > curTmpVersionNode) {
				return true;
			}
			// 较高位上最新版本号更小,说明不是新版本
			if (remoteTmpVersionNode < curTmpVersionNode) {
				return false;
			}

		}
		// Reached when all remote parts are equal, as with "2.2.3" against remote "2.2".
		return false;
	}

	/**
	 * 解析配置文件
	 * 
	 * @param versionInputStream
	 */
	private Version parseVersion(InputStream versionInputStream) {
		// Builds a Version from XML by reflection: a tag with the class's name starts the object,
		// and each other tag's text goes to the setter matching its name.
		XmlPullParser parser = Xml.newPullParser();

		Version version = null;
		try {
			parser.setInput(versionInputStream, UpdateConst.ENCODE_MARK);
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// 获取的pojo跟xml name相同
					if (Version.class.getSimpleName().equalsIgnoreCase(tagName)) {
						version = Version.class.newInstance();
					} else {
						// nextText returns the element's text and leaves the parser on its end
						// tag, which the next() below steps past.
						String content = parser.nextText();
						// Throws NoSuchFieldException for a tag with no matching field. The catch
						// then ends parsing and returns whatever Version was filled so far.
						Field f = Version.class.getDeclaredField(tagName);
						if (f != null) {
							String setMethodName = appendSetMethodName(tagName);
							// invoke passes the text as a String, so the matching setter must
							// accept a String.
							Method method = Version.class.getDeclaredMethod(setMethodName, new Class[] { f.getType() });
							// Skips text that comes before the class's tag, and blank text.
							if (method != null && version != null && (content != null && !"".equals(content.trim()))) {
								method.invoke(version, content);
							}
						}
					}
					break;
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 获取变量名set+变量首字符大写+其他字符
	 * 
	 * @param attributeName
	 * @return
	 */
	private String appendSetMethodName(String attributeName) {

		// For example, "versionName" becomes "setVersionName". The name must be non-empty, because
		// subSequence(0, 1) needs one character.
		String firstUpperCase = attributeName.subSequence(0, 1).toString().toUpperCase();

		String otherLetters = attributeName.substring(1);

		return UpdateConst.SET + firstUpperCase + otherLetters;
	}
}
