package com.zalmetor.util;

/**
 * Base64 text to bytes; line breaks in the text are skipped.
 */
public class Base64 {

	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
