/*
 * Holds the shared keys and payment address as statics and builds signed request parameters.
 * getParams stamps the current time in milliseconds and signs it with the MD5 hex digest of the
 * static AppId, a caller value, a fixed "3", the timestamp and ApiKey. ApiKey and AppId must be
 * set before signing, as the activity does in onCreate.
 */
package com.aldatia.niceplayecpay;

import android.content.Context;
import android.os.Bundle;

import java.security.MessageDigest;
import java.util.HashMap;

public class AldaTiaECPayModel {
	
	public static String version = "V3.0";

	public static String ApiKey = "" , AppId = "";

	public static String ECPaymentURL = "";
	public static String ECPaymentURL_tw = "http://apitest.payment-host.example/ECPayment/ECPayPurchase?";
	
	private static final HashMap<String, String> urlMap = new HashMap<String, String>();

	/**
	 * The map is filled on the first call; only "type_small_payment" resolves, and any other type
	 * gives null.
	 */
	public static String getTypeURL(String type) {

		if (urlMap.isEmpty()) {
			urlMap.put("type_small_payment", ECPaymentURL_tw);
		}
		
		return urlMap.get(type);
	}
	
	public static Bundle getParams(Context context , String AppId , String OpenID){
		Bundle bundle = new Bundle();
		bundle.putString("AppID", AldaTiaECPayModel.AppId);
		bundle.putString("DevID", OpenID);
		String ts = getTimestamp();
		bundle.putString("TS", ts);
		// The AppId argument becomes getSign's second part, while the bundle's AppID comes from
		// the static field.
		bundle.putString("Sign", getSign(context , AppId ,ts));
		
		return bundle;
	}
	private static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}
	private static String getSign(Context context , String orderid , String ts){
		StringBuilder sb = new StringBuilder();
		sb.append(AldaTiaECPayModel.AppId);//AppID
		sb.append(orderid);
		sb.append("3");
		sb.append(ts);//Timestamp
		sb.append(ApiKey);//ApiKey
		
		return encryptMD5(sb.toString());
	}
	private static String encryptMD5(String origin) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Only the low 8 bits of each char are kept, so non-Latin-1 text hashes differently from
		// its UTF-8 bytes.
		char[] chars = origin.toCharArray();
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) chars[i];
		}
		byte[] result = md5.digest(bytes);
		StringBuffer md5str = new StringBuffer();
		int digital;
		for (int i = 0; i < result.length; i++) {
			// Bytes are signed, so -1 becomes 255 ("ff") and 10 gets a leading zero ("0a"), giving
			// 32 lowercase hex characters.
			digital = result[i];
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString();
	}

}
