// DES: "DES/ECB/PKCS5Padding", key = Base64 of 8 raw bytes; UTF-8 text, Base64 (no line breaks) cipher text.
package com.talnodex.cloudfarmer.utils;

import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key and cipher text are both Base64; the MIME decoder used for input accepts line breaks, while
 * the encoder never writes them, so output from encrypt always decodes.
 */
public class DESSecurityUtilBase64 {

	/** A random 8-byte key, Base64. */
	public static String generateKey() throws Exception {
		byte[] k = new byte[8];
		new SecureRandom().nextBytes(k);
		return Base64.getEncoder().encodeToString(k);
	}

	public static String encrypt(String data, String key) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")));
	}

	public static String decrypt(String data, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(data)), "UTF-8");
	}

	/**
	 * A new Cipher is built on each call, since a Cipher keeps state between init and doFinal.
	 */
	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(Base64.getMimeDecoder().decode(key), "DES"));
		return c;
	}
}
