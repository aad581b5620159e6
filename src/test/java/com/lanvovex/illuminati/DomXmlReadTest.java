/*
 * Checks DomXmlRead on a small login-style reply. Elements under properties fill the top-level
 * model, and each child of data becomes one object of the second class in its data list.
 */
package com.lanvovex.illuminati;

import static org.junit.Assert.assertEquals;

import com.lanvovex.illuminati.model.GameRecord;
import com.lanvovex.illuminati.model.UserInfo;
import com.lanvovex.illuminati.network.DomXmlRead;

import org.junit.Test;

/** The parser that turns the server's replies into the model classes. */
public class DomXmlReadTest {
	/**
	 * Elements under properties map onto UserInfo fields, and the single child of data is one
	 * GameRecord.
	 */
	private static final String LOGIN = "<response><properties><userName>anna</userName><gold>100</gold>"
			+ "</properties><data><GameRecord><pid>2</pid><kno>3</kno></GameRecord></data></response>";

	@Test
	public void anElementWithNoFieldIsSkippedInPropertiesAndData() {
		// Inserts an element with no matching field into each part of the reply. Reading must skip
		// it and still fill in the fields that come after it.
		String xml = LOGIN.replace("<gold>", "<nickname>A</nickname><gold>").replace("<kno>", "<badge>b</badge><kno>");
		UserInfo user = (UserInfo) new DomXmlRead().readXml(xml, UserInfo.class, GameRecord.class);
		assertEquals("100", user.getGold());
		GameRecord record = (GameRecord) user.getDataList().get(0);
		assertEquals("3", record.getKno());
	}

	@Test
	public void readGetDataXmlHandsTheDataToSetDataList() {
		UserInfo user = (UserInfo) new DomXmlRead().readGetDataXml(LOGIN, UserInfo.class, GameRecord.class);
		assertEquals("anna", user.getUserName());
		assertEquals("2", ((GameRecord) user.getDataList().get(0)).getPid());
	}
}
