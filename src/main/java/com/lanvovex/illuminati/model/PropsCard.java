/*
 * Describes one prop card by id, name, mark, count, description and price, all kept as strings.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;

/**
 * 道具卡
 */
public class PropsCard implements Serializable {

	private String cid;
	private String cname;
	/**
	 * The mark is the key under which MyApp stores the player's cards, for example SMK or HTK.
	 */
	private String mark;
	/**
	 * Number of this card held, as text, for example "1".
	 */
	private String cnum;
	private String cdesc;
	private String price;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getCnum() {
		return cnum;
	}

	public void setCnum(String cnum) {
		this.cnum = cnum;
	}

	public String getCdesc() {
		return cdesc;
	}

	public void setCdesc(String cdesc) {
		this.cdesc = cdesc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
