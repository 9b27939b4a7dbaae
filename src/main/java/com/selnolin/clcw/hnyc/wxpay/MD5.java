/*
 * Lowercase hex MD5 of a byte array, 32 characters, or null if the digest cannot be created.
 */
package com.selnolin.clcw.hnyc.wxpay;

import java.security.MessageDigest;

public class MD5 {

	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				// Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes 255
				// and prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
