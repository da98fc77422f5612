/*
 * Decodes Base64 text with Android's codec and its DEFAULT flags.
 */
package com.zalmetor.util;

/**
 * Base64 text to bytes; line breaks in the text are skipped.
 */
public class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
