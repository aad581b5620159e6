/*
 * Passes straight through to SimpleAdapter. SimpleAdapter binds each map's value under each key in
 * from to the view id at the same position in to.
 */
package com.lanvovex.illuminati.util;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 排行榜列表适配器
 */
public class MyAdapter extends SimpleAdapter {

	public MyAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
