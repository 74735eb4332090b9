/*
 * Turns text into the Base64 form of its DES-encrypted UTF-8 bytes. The key is derived once from
 * the pass phrase in the constructor, and one cipher is kept for every call.
 */
package se.c2.web.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Encrypts a link parameter with DES under a key made from a pass phrase; the result is
 * Base64 text.
 */
public class DesEncrypter {

	/**
	 * With the salt and iteration count fixed, the same pass phrase always derives the same key.
	 */
	private static final byte[] SALT = {(byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32, (byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03};
	private static final int ITERATIONS = 19;
	private static final String ALGORITHM = "PBEWithMD5AndDES";

	private final Cipher encipher;

	public DesEncrypter(String passPhrase) {
		try {
			SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(passPhrase.toCharArray()));
			encipher = Cipher.getInstance(ALGORITHM);
			encipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(SALT, ITERATIONS));
		} catch (GeneralSecurityException e) {
			// Checked crypto failures become unchecked ones.
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String plain) {
		try {
			// doFinal resets the cipher to its initialized state, so the same instance can encrypt
			// again.
			return Base64.getEncoder().encodeToString(encipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
