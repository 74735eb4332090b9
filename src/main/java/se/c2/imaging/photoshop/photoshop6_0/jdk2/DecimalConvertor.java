/*
 * Turns a string into an int by writing each character's code in hexadecimal, joining the digits
 * and parsing the result in base 16.
 */
package se.c2.imaging.photoshop.photoshop6_0.jdk2;

class DecimalConvertor
{
    DecimalConvertor()
    {

    }

    /**
     * For example, "AB" becomes "4142", which parses to 16706. Returns 0 when parsing fails, as
     * for an empty string or a result too large for an int: five ASCII characters already give ten
     * hex digits. A null input throws NullPointerException, which is not caught.
     */
    int getIntegerValue(final String inputString)
    {
        try
        {
            getHexadecimalString(inputString);
            return Integer.parseInt(getHexadecimalString(inputString), 16);
        }
        catch (NumberFormatException e)
        {
        }
        return 0;
    }

    private String getHexadecimalString(final String word)
    {
        String result = "";
        for (int i = 0; i < word.length(); i++)
            result = result + getHexadecimalStringFromChar(word.charAt(i));
        return result;
    }

    /**
     * There is no zero padding, so a tab (code 9) adds the single digit "9" and characters do not
     * map to fixed-width digit groups.
     */
    private String getHexadecimalStringFromChar(final char character)
    {
        return Integer.toHexString(character);
    }
}
