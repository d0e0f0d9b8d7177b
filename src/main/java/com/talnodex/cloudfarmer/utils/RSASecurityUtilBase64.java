// RSA: "RSA/ECB/PKCS1Padding" with a Base64 X.509 public key; UTF-8 plain text in, Base64 (no line breaks) out.
package com.talnodex.cloudfarmer.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSASecurityUtilBase64 {

	public static String encrypt(String plain, String base64PublicKey) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getMimeDecoder().decode(base64PublicKey)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("UTF-8")));
	}
}
