/*
 * Looks up drawable resources by name through reflection on R.drawable and returns their bitmaps.
 * It returns null if any step fails, including an unknown name or a drawable that is not a
 * BitmapDrawable. getInstance lazily creates one shared instance.
 */
package com.lanvovex.illuminati.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.lanvovex.illuminati.R;

import java.lang.reflect.Field;

/**
 * 创建奖励徽章工具类
 */
public class DrawableUtil {
	private static DrawableUtil rewardUtil = null;

	public static DrawableUtil getInstance() {
		if (rewardUtil == null) {
			rewardUtil = new DrawableUtil();
		}
		return rewardUtil;
	}

	public Bitmap getRewardBitmap(Context context, String rewardMark,
			boolean isLight) {
		Bitmap rewardBitmap = null;
		try {
			// 资源名为：小写的徽章标识 + "_1"（点亮）或 "_0"（熄灭）
			String rewardId = rewardMark.toLowerCase().trim();
			Field field = R.drawable.class.getField(rewardId + "_"
					+ (isLight ? "1" : "0"));
			// The resource-id fields are static, so getInt ignores the object passed to it.
			int rid = field.getInt(field.getName());
			// A drawable that is not a BitmapDrawable throws ClassCastException here, which the
			// catch turns into null.
			Bitmap bm = ((BitmapDrawable) context.getResources().getDrawable(
					rid)).getBitmap();
			rewardBitmap = Bitmap.createBitmap(bm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rewardBitmap;
	}
	
	public Bitmap getDrawableBitmap(Context context, String resName) {
		Bitmap rewardBitmap = null;
		try {
			// resName must match a field name in R.drawable exactly; otherwise
			// NoSuchFieldException leads to null.
			Field field = R.drawable.class.getField(resName);
			int rid = field.getInt(field.getName());
			Bitmap bm = ((BitmapDrawable) context.getResources().getDrawable(
					rid)).getBitmap();
			rewardBitmap = Bitmap.createBitmap(bm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rewardBitmap;
	}
}
