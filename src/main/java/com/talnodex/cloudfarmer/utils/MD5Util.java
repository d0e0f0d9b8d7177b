// MD5 ("MD5" MessageDigest), lower-case hex.
package com.talnodex.cloudfarmer.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Both helpers return 32 lower-case hex characters and differ only in how the text becomes bytes,
 * so non-ASCII text can give different hashes.
 */
public class MD5Util {

	/** Bytes in the platform charset. */
	public static String getMD5String(String s) {
		return md5(s.getBytes());
	}

	/** Bytes in UTF-8 (the request sign). */
	public static String getMD5StringU8(String s) {
		return md5(s.getBytes(Charset.forName("UTF-8")));
	}

	static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			// Each byte splits into its high and low nibble; the & 0xf drops the sign extension,
			// so byte -1 gives "ff".
			sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
		}
		return sb.toString();
	}

	private static String md5(byte[] data) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
