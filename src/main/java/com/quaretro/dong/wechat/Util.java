package com.quaretro.dong.wechat;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.ByteArrayOutputStream;

public class Util {
	/**
	 * MainActivity's handler that calls a function of the page: what 1, obj a String[] of the
	 * function name and its arguments.
	 */
	public static Handler webviewHandler;

	/**
	 * The page function that WechatCmd's Auth named for the sign-in answer.
	 */
	public static String authResponse;

	/**
	 * The bitmap as PNG bytes (a share's thumbnail); recycles it when asked.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * A transaction name unique to this request: the type and the current time.
	 */
	public static String buildTransaction(String type) {
		return type + System.currentTimeMillis();
	}
}
