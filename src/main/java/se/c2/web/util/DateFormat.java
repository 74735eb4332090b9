package se.c2.web.util;

/**
 * An enum representing the different date formats which can be used to differentiate between how
 * dates are formatted.
 */
public enum DateFormat {

	/**
	 * The format string is the lookup key used by getDateFormat, so each entry must keep a
	 * distinct string.
	 */
	YMD ("yy-mm-dd"),
	YYMD ("yyyy-mm-dd"),
	MDY ("mm/dd/yy"),
	MDYY ("mm/dd/yyyy"),
	YMD_ALT ("yy,mm,dd"),
	YYMD_ALT ("yyyy,mm,dd"),
	DMY ("dd/mm/yy"),
	DMYY ("dd/mm/yyyy"),
	/**
	 * Only this entry carries a month name; the others are purely numeric with "-", "/" or ","
	 * separators.
	 */
	MMMMddyy ("MMMMddyy"), // January 9, 2009
	;

	private final String format;

	private DateFormat(String format) {
		this.format = format;
	}

	@Override
	public String toString() {
		return format;
	}

	/**
	 *
	 * @param format a date format
	 * @return the DateFormat with the supplied format, or null if it doesn't exist
	 */
	public static DateFormat getDateFormat(String format) {
		for (DateFormat dateFormat : values()) {
			// Matching is exact and case-sensitive against the format string, not the constant
			// name.
			if (dateFormat.toString().equals(format)) return dateFormat;
		}
		return null;
	}
}
