package com.aldatia.niceplayecpay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class UI_Images {

	/**
	 * A base64 PNG (such as the close button of AldaTiaECPayView) to a Bitmap.
	 */
	public static Bitmap transToBitMap(String imgBase64) {
		byte[] bytes = Base64.decode(imgBase64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
