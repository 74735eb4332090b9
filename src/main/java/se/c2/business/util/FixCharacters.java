package se.c2.business.util;

import javax.annotation.Nullable;

/**
 * Maps a fixed set of typographic characters to numeric HTML entities and back. Each character
 * added here needs a matching step in both directions.
 */
public class FixCharacters {
    /**
	 * Replaces special characters so they can be inserted in the database
	 * 
	 * @param	_fixedString	The string to be corrected
	 * @return		The string with special characters fixed
	 */
    public static String fixCharactersToDatabase(@Nullable String _fixedString) {
        // Null is treated as empty so callers always get a non-null string back.
        if (_fixedString == null) {
            _fixedString = "";
        }
        // replace ndash with the html-code 8211.
        _fixedString = _fixedString.replaceAll("\u2013", "&#8211;");

        // Replaces the horizontal ellipsis with its numeric entity, matching the reverse mapping
        // in fixCharactersFromDatabase.
        _fixedString = _fixedString.replaceAll("\u2026", "&#8230;");

        _fixedString = _fixedString.replaceAll("\u2018", "&#8216;");
        // replace left double quotation mark with the html-code 8220.
        _fixedString = _fixedString.replaceAll("\u201c", "&#8220;");

        _fixedString = _fixedString.replaceAll("\u201d", "&#8221;");

        // Small tilde; fixCharactersFromDatabase has a matching reverse step, so the two methods
        // round-trip these characters.
        _fixedString = _fixedString.replaceAll("\u02dc", "&#732;");

        // bullet (&#8226;)
        _fixedString = _fixedString.replaceAll("\u2022", "&#8226;");

        return _fixedString;
    }

    /**
	 * Replaces html special characters with actual unicode characters
	 * 
	 * @param _fixedString
	 * @return the string with the html codes replaced by unicode characters
	 */
    public static String fixCharactersFromDatabase(@Nullable String _fixedString) {
        if (_fixedString == null) {
            _fixedString = "";
        }
        // replace ndash with unicode character
        _fixedString = _fixedString.replaceAll("&#8211;", "\u2013");

        // bullet
        _fixedString = _fixedString.replaceAll("&#8226;", "\u2022");
        // Also accepts the entity without its leading ampersand. This must run after the full
        // form, or the "&" of "&#8226;" would be left in front of the bullet.
        _fixedString = _fixedString.replaceAll("#8226;", "\u2022");

        _fixedString = _fixedString.replaceAll("&#8230;", "\u2026");

        _fixedString = _fixedString.replaceAll("&#8216;", "\u2018");
        // replace the html-code 8220 with the left double quotation mark.
        _fixedString = _fixedString.replaceAll("&#8220;", "\u201c");

        _fixedString = _fixedString.replaceAll("&#8221;", "\u201d");

        _fixedString = _fixedString.replaceAll("&#732;", "\u02dc");

        return _fixedString;
    }

    /**
     * Replaces unicode characters in a string into html characters.
     * Useful when parsing forms that use UTF-8 and reads the unicode form submissions
     * and then transcode that into string that only contains html characters to display on a site.
     * @param _convertString
     * @return the converted string
     */
    public static String convertUnicodeToHtmlCharacter(String _convertString) {
        //ö
        _convertString = _convertString.replaceAll("\u00F6", "&#246;");
        //Ö
        _convertString = _convertString.replaceAll("\u00D6", "&#214;");
        //ä
        _convertString = _convertString.replaceAll("\u00E4", "&#228;");
        //Ä
        _convertString = _convertString.replaceAll("\u00C4", "&#196;");
        //å
        _convertString = _convertString.replaceAll("\u00E5", "&#229;");
        //Å
        _convertString = _convertString.replaceAll("\u00C5", "&#197;");
        //´
        _convertString = _convertString.replaceAll("\u00B4", "&#180;");
        // Only these seven characters are converted; any other non-ASCII character is returned
        // unchanged. A null argument throws, unlike the other methods here.
        return _convertString;
    }

    /**
	 * Escapes single quotes by doubling them
	 * 
	 * @param text	Text to be fixed
	 * @return		The string with single quotes doubled, or an empty string for null
	 */
    public static String fixDoubleQuotes(@Nullable String text) {
        if (text == null) {
            return "";
        }
        // Doubles single quotes, as used inside quoted SQL literals. A value already doubled gets
        // doubled again, so call this once per value.
        return text.replaceAll("'", "''");
    }
}
