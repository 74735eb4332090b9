package se.c2.business.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.commons.lang.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.util.resources.RM;

public class StringUtilities {

    private static final Logger logger = LoggerFactory.getLogger(StringUtilities.class.getName());

    private static final SecureRandom secureRandom = new SecureRandom();

    private static final String LETTERS = "aeiouybcdfghjklmnprstvwAEIOUYBCDFGHJKLMNPRSTVW";

    private static final String DIGITS = "0123456789";

    private static List<Character> getCharListFromString(String s) {

        List<Character> result = new ArrayList<Character>();
        char[] charArray = s.toCharArray();

        for (char c : charArray) {
            result.add(c);
        }

        return result;
    }

    private static String getStringFromCharList(List<Character> chars) {

        StringBuilder builder = new StringBuilder();

        for (Character c : chars) {
            builder.append(c);
        }

        return builder.toString();
    }

    private static SortedMap<Character, Character> characters;

    static {
        prepareSpecialChararacterSortOrder();
    }

    /**
     * Builds the map from each character to the first character of the following sort group.
     * Characters joined with '=' belong to the same group.
     */
    private static void prepareSpecialChararacterSortOrder() {

        // Tokens are sort groups in order; each character in a group maps to the first character
        // of the next group, and the last group maps to null. The lone "i" group means every
        // I/i-accent group maps to "i", and "i" itself maps to "J".
        StringTokenizer token = new StringTokenizer("0,1,2,3,4,5,6,7,8,9,A=a,à=À,á=Á,â=Â,ã=Ã,B=b,C=c,Ç=ç,D=d,E=e,è=È,é=É,ê=Ê,ë=Ë,F=f,G=g,H=h,I=i,ì=Ì,í=Í,î=Î,ï=Ï,i,J=j,K=k,L=l,M=m,N=n,ñ=Ñ,O=o,ò=Ò,ó=Ó,ô=Ô,õ=Õ,P=p,Q=q,R=r,S=s,T=t,U=u,ù=Ù,ú=Ú,û=Û,ü=Ü,V=W=v=w,X=x,Y=y,ý=Ý,ÿ,Z=z,þ=Þ,æ=Æ,ø=Ø,å=Å,ä=Ä,ö=Ö");
        characters = new TreeMap<Character, Character>();
        // Tokens are counted before reading so the array is sized exactly.
        String[] chars = new String[token.countTokens()];

        int i = 0;
        while (token.hasMoreTokens()) {
            chars[i] = token.nextToken();
            i++;
        }

        String charac;
        String nextAuxChar;
        Character nextChar;
        Character origChar;
        StringTokenizer s, origS;
        for (i = 0; i < chars.length; i++) {

            charac = chars[i];

            // The final group has no successor, so its members map to null.
            if (chars.length == i + 1) {
                nextChar = null;
            } else {

                nextAuxChar = chars[i + 1];

                s = new StringTokenizer(nextAuxChar, "=");
                // Only the first member of the following group is used as the target.
                nextChar = s.nextToken().charAt(0);
            }

            origS = new StringTokenizer(charac, "=");
            while (origS.hasMoreTokens()) {
                origChar = origS.nextToken().charAt(0);
                characters.put(origChar, nextChar);
            }

        }

    }

    /**
     * Creates a random string with the specified legth.
     * @param length The length for the string
     * @param digits The numbers of types to use for digits
     * @param characters The number of chars to use
     * @return A String which contains the random characters.
     */

	public static String createRandomString(int length, int digits, int characters) {
        // The requested letters and digits must fit; otherwise a warning is logged and an empty
        // string returned, never an exception.
        if (length < (digits + characters)) {
            logger.warn(String.format("Invalid arguments passed to getRandomString, length (%d) can't be less than sum of digits (%d) and characters (%d).", length, digits, characters));
            return "";
        }

        String str1 = RandomStringUtils.random(characters, 0, LETTERS.length(), false, false, LETTERS.toCharArray(), secureRandom);
        String str2 = RandomStringUtils.random(digits, 0, DIGITS.length(), false, false, DIGITS.toCharArray(), secureRandom);
        String str3 = "";

        // Discard sign chars where needed
        int ch;
        char character;
        // Fills the remaining length beyond the letter and digit counts, so with length 10, digits
        // 2 and characters 6 this adds 2 chars.
        for(int i = digits + characters; i < length; i++) {
            // Codes 48..90 cover '0'-'9', some punctuation, then 'A'-'Z'; the loop below redraws
            // until a letter or digit comes out.
            ch = new Long(Math.round(48 + (secureRandom.nextDouble() * 42))).intValue();
            character = (char)ch;
            while(!Character.isLetterOrDigit(character)) {
                ch = new Long(Math.round(48 + (secureRandom.nextDouble() * 42))).intValue();
                character = (char)ch;
            }

            str3 = str3 + character;
        }

        String result = str1 + str2 + str3;
        List<Character> chars = getCharListFromString(result);
        // Shuffling spreads letters and digits, which were concatenated in fixed blocks.
        Collections.shuffle(chars, secureRandom);
        result = getStringFromCharList(chars);

        return result;
    }

    /**
     * Returns the first character of the sort group following the given character.
     * @param ch The character to look up
     * @return The next character, or null if there is none
     */
    public static Character getNextChar(char ch) {
        // Returns null for characters not in the sort table and for members of the last group.
        return characters.get(ch);
    }

	/**
	 * Defaults are 6 letters and 2 digits when a property is not a number.
	 */
	public static String createRandomString(){
		int charsCount = 6;
		int digitsCount = 2;
		try{
			String tmpnum = RM.getString("Password", "numberOfCharacters","en");
			charsCount = Integer.parseInt(tmpnum);
			tmpnum = RM.getString("Password", "numberOfDigits","en");
			digitsCount = Integer.parseInt(tmpnum);
		}catch(NumberFormatException e){
			//invalid propertie values. Use de default ones.
			e.printStackTrace();
		}
		// Length equals the sum, so no extra filler characters are added.
		return createRandomString(charsCount + digitsCount, digitsCount, charsCount);
	}
    
    /**
     * Determine whether the string is null or empty.
     * @param s The string to check.
     * @return True if the string is null or empty; otherwise false;
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

}
