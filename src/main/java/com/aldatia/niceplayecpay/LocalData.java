package com.aldatia.niceplayecpay;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * What the game stores for the signed-in player in the SharedPreferences "DATA". Each getter
 * returns "" when nothing is stored; with log true it also logs the value read.
 */
public class LocalData {

	private final static String TAG = "LocalData";

	private static String get(Context ctx, String key, boolean log) {
		SharedPreferences preference = ctx.getSharedPreferences("DATA", Context.MODE_PRIVATE);
		String value = preference.getString(key, "");
		if (log) {
			Log.i(TAG, key + " = " + value);
		}
		return value;
	}

	public static String getNPGameUid(Context ctx, boolean log) {
		return get(ctx, "npGameUid", log);
	}

	/**
	 * The stored language number as text: 0 en-US, 1 zh-TW, 2 zh-CN, 3 KR, 4 JP.
	 */
	public static String getNPLanuage(Context ctx, boolean log) {
		return get(ctx, "npLanuage", log);
	}

	public static String getOpenID(Context ctx, boolean log) {
		return get(ctx, "npOpenID", log);
	}

	public static String getFBOpenID(Context ctx, boolean log) {
		return get(ctx, "npFBOpenID", log);
	}
}
