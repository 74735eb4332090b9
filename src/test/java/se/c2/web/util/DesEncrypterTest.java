package se.c2.web.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.junit.jupiter.api.Test;

/**
 * The encrypted publication id of PublicationMail's anonymous link: one line of Base64 that,
 * once the link's PLUS and EQUL are put back, decrypts to the id.
 */
class DesEncrypterTest {

	@Test
	void linkParameterDecryptsToThePublicationId() throws Exception {
		// "+" and "=" become PLUS and EQUL for the link, which leaves only letters, digits and
		// "/".
		String link = new DesEncrypter("DES_KEY_PLACEHOLDER").encrypt("1234567").replaceAll("[+]", "PLUS").replaceAll("[=]", "EQUL");
		assertTrue(link.matches("[A-Za-z0-9/]+"), link);

		// Passes only while DesEncrypter keeps this algorithm, salt and count 19; otherwise links
		// already sent stop decrypting.
		byte[] salt = {(byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32, (byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03};
		Cipher decipher = Cipher.getInstance("PBEWithMD5AndDES");
		decipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec("DES_KEY_PLACEHOLDER".toCharArray())),
				new PBEParameterSpec(salt, 19));
		byte[] plain = decipher.doFinal(Base64.getDecoder().decode(link.replace("PLUS", "+").replace("EQUL", "=")));
		assertEquals("1234567", new String(plain, StandardCharsets.UTF_8));
	}
}
