/*
 * Encrypts and decrypts strings with a key derived from a pass string; encode and decode must get
 * the same string for the text to round-trip.
 */
package com.zalmetor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding keyed with the first 16 bytes of SHA-256 of the key string (UTF-8).
 * Text is UTF-8.
 */
public class CyptoUtils {

	private static final String CIPHER = "AES/ECB/PKCS5Padding";

	private static SecretKeySpec keySpec(String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		// SHA-256 gives 32 bytes, and keeping the first 16 makes an AES-128 key.
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}

	public static String decode(String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
		// A different key or altered bytes usually fail the padding check here, so this throws.
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
	}

	public static byte[] encode(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
		// Padding always adds bytes: 5 bytes of text give 16, and exactly 16 give 32.
		return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}
}
