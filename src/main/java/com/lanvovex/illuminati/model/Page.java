/*
 * Describes one page of a paged result with the current page, pageUtil, the total count, the total
 * number of pages and the items in a raw dataList. The counts are Strings that callers must parse
 * before any arithmetic, and each list element must be serializable for the page to serialize.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;
import java.util.List;

public class Page implements Serializable{
	private String curPage;
	
	private String pageUtil;
	
	private String allCount;
	
	private String allPage;
	
	private List dataList;

	public String getCurPage() {
		return curPage;
	}

	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}

	public String getPageUtil() {
		return pageUtil;
	}

	public void setPageUtil(String pageUtil) {
		this.pageUtil = pageUtil;
	}

	public String getAllCount() {
		return allCount;
	}

	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}

	public String getAllPage() {
		return allPage;
	}

	public void setAllPage(String allPage) {
		this.allPage = allPage;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	};
	
}
