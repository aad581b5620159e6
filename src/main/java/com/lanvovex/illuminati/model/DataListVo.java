/*
 * Carries a raw, untyped list, so callers must cast each element to the model class they expect.
 */
package com.lanvovex.illuminati.model;

import java.io.Serializable;
import java.util.List;

/**
 * 数据列表
 */
public class DataListVo implements Serializable {

	private List dataList;

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}
}
