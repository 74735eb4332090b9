/*
 * Turns text into a reversible scrambled form and back: cipher replaces each character with the
 * one OFFSET places later in ALPHABET, wrapping at the end, then reverses the string, and decrypt
 * reverses first and then maps each character back through the inverse table. Both tables are
 * filled once in the static block before either method runs. A character outside ALPHABET makes
 * either method throw InvalidPasswordException, and null input returns null.
 */
package se.c2.business.util;

import java.util.HashMap;
import java.util.Map;

import se.c2.exceptions.user.InvalidPasswordException;

public class Encryption {

    private static final int OFFSET = 3;

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ *\u00f1\u00d1+!\u00b7$%&/()=?\u00bf|@#~\u20ac\u00ac-_[]{}:><abcdefghijklmnopqrstuvwxyz.,0123456789\u00e5\u00e4\u00eb\u00f6\u00e9\u00e8\u00f8\u00c5\u00c4\u00cb\u00d6\u00c8\u00d8\u00c9\u00df\u00fc\u00dc";
    private static final int MAX = ALPHABET.length();

	private static final Map function = new HashMap();
	private static final Map inverse = new HashMap();
	
	// Builds the substitution table: each character maps to the one OFFSET places further on
	static {
        char[] characters = ALPHABET.toCharArray();
		for (int i = 0; i < characters.length; i++) {
            char[] ch = { characters[i] };
            // The modulo wraps the last three characters round to the start, so index MAX-1 maps
            // to index 2.
            char[] newChar = { characters[(i + OFFSET) % MAX] };
			function.put(new String(ch), new String(newChar));
			inverse.put(new String(newChar), new String(ch));
		}
	}
	
	private static char[] invert(char[] chars) {
		char[] invertedChars = new char[chars.length];
		for (int i = 0; i< chars.length; i++) {
			invertedChars[i] = chars[chars.length-i-1];
		}
		return invertedChars;
	}
	
	public static String cipher(String text) {
		if (text == null) return null;
		char[] chars = text.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
            char[] ch = { chars[i] };
            String s = (String) function.get(new String(ch));
			
			if (s == null || s.isEmpty()) {
				throw new InvalidPasswordException("invalidChar");
			}
			chars[i] = s.toCharArray()[0];
		}
		return new String(invert(chars));
	}

	public static String decrypt(String text) {
		if (text == null) return null;
		// Reversal comes before the lookup, mirroring cipher's order: cipher("AB") maps to "DE"
		// and reverses to "ED", which decrypt reverses to "DE" and maps back to "AB".
		char[] chars = invert(text.toCharArray());
		
		for (int i=0; i<chars.length; i++) {
            char[] ch = { chars[i] };
            String s = (String) inverse.get(new String(ch));
			
			if (s == null || s.isEmpty()) {
				throw new InvalidPasswordException("invalidChar");
			}
			chars[i] = s.toCharArray()[0];
		}
		
		return new String(chars);
	}
}
