/*
 * Formats the current time as a digits-only string to the millisecond, used for image file names.
 */
package com.selnolin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RandomLength {

	/** 当前时间串, 用作图片文件名 */
	public static String getCurrentTime() {
		// The pattern yields 17 digits; two calls within the same millisecond return the same
		// string.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}
}
