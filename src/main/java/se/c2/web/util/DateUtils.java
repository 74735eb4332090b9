package se.c2.web.util;

import java.util.Arrays;

import javax.annotation.Nullable;

import se.c2.business.util.CMDate;
import se.c2.business.util.SWDate;

/**
 * Utility class with date methods.
 */
public class DateUtils {

	/**
	 * Parses data parts to a date according to the provided date format.
	 *
	 * @param dateParts     The date parts which are to be parsed
	 * @param format        The date format for the provided date parts
	 * @param language      An optional language String
	 * @return              The date from the date parts parsed according to the provided format
	 */
	public static synchronized String parseDate(String[] dateParts, DateFormat format,
								   @Nullable String language) {
		// Parts are always ordered year, month, day regardless of the target format.
		if (dateParts == null || dateParts.length != 3) {
			throw new IllegalArgumentException("DateParts must be in the format [yyyy], [mm], [dd]. "
					+ "DateParts: " + Arrays.toString(dateParts));
		}
		// YYMD, MDYY, YYMD_ALT and DMYY have no case and fall through to the exception.
		switch (format) {
			case YMD:
				return parseToYMDDate(dateParts);
			case DMY:
				return parseToDMYDate(dateParts);
			case MDY:
				return parseToMDYDate(dateParts);
			case YMD_ALT:
				return parseToYMD_AltDate(dateParts);
			case MMMMddyy:
				return parseToMMMMddyyDate(dateParts, language);
			default:
				throw new IllegalArgumentException("Unknown DateFormat: " + format);
		}
	}

	/**
	 * Parses data parts to a date according to the provided date format.
	 *
	 * @param dateParts     The date parts which are to be parsed
	 * @param format        The date format for the provided date parts
	 * @return              The date from the date parts parsed according to the provided format
	 */
	public static synchronized String parseDate(String[] dateParts, DateFormat format) {
		return parseDate(dateParts, format, null);
	}

	/**
	 * A null date yields an empty string instead of an exception.
	 */
	public static String formatDate(@Nullable CMDate date, DateFormat dateFormat) {
		if (date == null) {
			return "";
		}
		// getMonth() is already 1 to 12, the Month index that MMMMddyy uses.
		String[] startDateParts = {"" + date.getYear(), "" + date.getMonth(), "" + date.getDate()};
		return DateUtils.parseDate(startDateParts, dateFormat);
	}

	/**
	 * Splits up a String containing a date according to the supplied date format into
	 * a String array with the date parts year, month and day. The date must be in the given
	 * date format and can only consist of numbers which are separated by "/" or "-".
	 * The separator must match the given date format.
	 * This method will therefore not work with dates in the format Month DD, YY, such as January 1, 2009.
	 *
	 * @param date   A date String
	 * @param format The format to be used to split up the date
	 * @return An String array with the date parts
	 * @throws IllegalArgumentException when the date format is not supported
	 */
	public static synchronized String[] parseDateToDateParts(String date, String format) {
		DateFormat dateFormat = DateFormat.getDateFormat(format);
		return parseDateToDateParts(date, dateFormat);
	}

	public static Integer[] parseDateToIntegerDateParts(String date, String format) {
		String[] dateParts = DateUtils.parseDateToDateParts(date, format);
		// Throws NumberFormatException if any part is not a plain decimal integer.
		return new Integer[]{new Integer(dateParts[0]), new Integer(dateParts[1]), new Integer(dateParts[2])};
	}

	/**
	 * Splits up a String containing a date according to the supplied date format into
	 * a String array with the date parts year, month and day. The date must be in the given
	 * date format and can only consist of numbers which are separated by "/" or "-".
	 * The separator must match the given date format.
	 * This method will therefore not work with dates in the format Month DD, YY, such as January 1, 2009.
	 *
	 * @param date       A date String
	 * @param dateFormat The format to be used to split up the date
	 * @return An String array with the date parts
	 * @throws IllegalArgumentException when the date format is not supported
	 */
	public static synchronized String[] parseDateToDateParts(String date, DateFormat dateFormat) {
		// Only the three numeric formats with "-" or "/" separators can be split; any other
		// format, including a null from an unknown format string, is rejected or fails here.
		switch (dateFormat) {
			case YMD:
				return parseDateYMD(date);
			case DMY:
				return parseDateDMY(date);
			case MDY:
				return parseDateMDY(date);
			default:
				throw new IllegalArgumentException("Unknown DateFormat: " + dateFormat);
		}
	}

	/**
	 * Returns date from a date string.
	 *
	 * @param date   A date String
	 * @param format The format of the date String
	 * @return returns a date from the provided date string
	 */
	public static synchronized SWDate parseDate(String date, String format) {
		String[] dateParts = parseDateToDateParts(date, format);
		// The parts are passed to SWDate exactly as parsed, with the time set to midnight.
		return new SWDate(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]), 0, 0, 0);
	}

	private static String[] parseDateYMD(String date) {
		// Splitting on "-" does not check the part count; callers that index three parts fail on
		// malformed input.
		return date.split("-");
	}

	private static String parseToYMDDate(String[] dateParts, String separator) {
		if (dateParts == null || dateParts.length != 3) {
			throw new IllegalArgumentException("DateParts must consist of the three parts year, month, "
					+ "and day. DateParts: " + Arrays.toString(dateParts));
		}
		return dateParts[0] + separator + dateParts[1] + separator + dateParts[2];
	}

	private static synchronized String[] parseDateMDY(String date) {
		// For example "12/31/09" splits to [12, 31, 09] and is returned as [09, 12, 31].
		String[] dateParts = date.split("/");
		// reorder into year, month, day
		return new String[]{ dateParts[2], dateParts[0], dateParts[1] };
	}

	private static String parseToYMDDate(String[] dateParts) {
		return parseToYMDDate(dateParts , "-");
	}

	private static String parseToYMD_AltDate(String[] dateParts) {
		return parseToYMDDate(dateParts, ",");
	}

	private static synchronized String[] parseDateDMY(String date) {
		// For example "31/12/09" splits to [31, 12, 09] and is returned as [09, 12, 31].
		String[] dateParts = date.split("/");
		// reorder into year, month, day
		return new String[]{ dateParts[2], dateParts[1], dateParts[0] };
	}

	private static String parseToDMYDate(String[] dateParts) {
		if (dateParts == null || dateParts.length != 3) {
			throw new IllegalArgumentException("DateParts must consist of the three parts year, month, "
					+ "and day. DateParts: " + Arrays.toString(dateParts));
		}
		return dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0];
	}

	private static String parseToMDYDate(String[] dateParts) {
		if (dateParts == null || dateParts.length != 3) {
			throw new IllegalArgumentException("DateParts must consist of the three parts year, month, "
					+ "and day. DateParts: " + Arrays.toString(dateParts));
		}
		return dateParts[1] + "/" + dateParts[2] + "/" + dateParts[0];
	}

	private static String parseToMMMMddyyDate(String[] dateParts, @Nullable String language) {
		if (dateParts == null || dateParts.length != 3) {
			throw new IllegalArgumentException("DateParts must consist of the three parts year, month, "
					+ "and day. DateParts: " + Arrays.toString(dateParts));
		}
		// Any language string containing "sv", in any case, selects Swedish month names;
		// everything else, including null, uses English.
		if (language != null && language.toLowerCase().contains("sv")) {
			return Month.getMonth(Integer.parseInt(dateParts[1]), Month.Language.SWEDISH) +
					" " + dateParts[2] + ", " + dateParts[0];
		}
		// An out-of-range month makes getMonth return null, which is concatenated as the text
		// "null".
		return Month.getMonth(Integer.parseInt(dateParts[1])) + " " + dateParts[2] + ", " + dateParts[0];
	}

}
