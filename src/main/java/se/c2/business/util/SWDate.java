package se.c2.business.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Date parts are stored as plain ints, and -1 (NULL_VALUE) marks a part that is not set. The
 * setters check ranges but never check day against month, so 2023-02-31 is accepted.
 */
public class SWDate implements Serializable {
	private static final long serialVersionUID = 1L;
	private int year;
	private int month;
	private int day;
	private int hours;
	private int minutes;
	private int seconds;

	public final static int NULL_VALUE = -1;
	
	public final static String DATE_BLANK_CHAR = "#";
	public final static String DATE_SEPARATOR_CHAR = "@";
	/**
	 * Shared instance with every part unset. The setters are public, so changing it changes the
	 * value for all users.
	 */
	public final static SWDate NULL_DATE= new SWDate (NULL_VALUE,NULL_VALUE,NULL_VALUE,NULL_VALUE,NULL_VALUE,NULL_VALUE);
	
	/**
	 * Full constructor
	 * 
	 * @param year		Year
	 * @param month		Month
	 * @param day		Day
	 * @param hours		Hours
	 * @param minutes	Minutes
	 * @param seconds	Seconds
	 * @throws IllegalArgumentException		Thrown for invalid date parts
	 */
	public SWDate (int year, int month, int day, int hours, int minutes, int seconds) throws IllegalArgumentException {
		setAllValues (year, month, day, hours, minutes, seconds);
	}
	
	/**
	 * Constructor
	 * 
	 * @param yyyy		Year
	 * @param mm		Month
	 * @param dd		Day
	 * @param hh		Hours
	 * @param min		Minutes
	 * @param sec		Seconds
	 * @throws IllegalArgumentException		Thrown for invalid date parts
	 */
	public SWDate (String yyyy, String mm, String dd, String hh, String min, String sec) throws IllegalArgumentException {
		
		try {
			setAllValues (new Integer (yyyy).intValue(),
						  new Integer (mm).intValue(),
						  new Integer (dd).intValue(),
						  new Integer (hh).intValue(),
						  new Integer (min).intValue(),
					      new Integer (sec).intValue());
		} catch (NumberFormatException nf) {
			throw new IllegalArgumentException("A invalid string was trying to set as a date");
		}
	}

	public SWDate (Long dateAsLong) throws IllegalArgumentException {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dateAsLong);
			// Calendar months are zero-based, so 1 is added to store months 1 to 12.
			setAllValues(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, 
          		 calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY),  
          		 calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		}
		catch(IllegalArgumentException e)
		{
			throw new IllegalArgumentException ("Invalid value for a date");
		}
	}
	
	/**
	 * Sets the time for this date
	 * 
	 * @param hours		Hours
	 * @param minutes	Minutes
	 * @param seconds	Seconds
	 * @return		The updated SWDate
	 */
	public SWDate withTime(int hours, int minutes, int seconds) {
		this.setHours(hours);
		this.setMinutes(minutes);
		this.setSeconds(seconds);
		return this;
	}

	/**
	 * Set all values
	 * 
	 * @param year		Year
	 * @param month		Month
	 * @param day		Day
	 * @param hours		Hours
	 * @param minutes	Minutes
	 * @param seconds	Seconds
	 * @throws IllegalArgumentException		Thrown for invalid date parts
	 */
	private void setAllValues(int year, int month, int day, int hours, int minutes, int seconds) throws IllegalArgumentException {
		setYear(year);
		setMonth(month);
		setDay(day);
		setHours(hours);
		setMinutes(minutes);
		setSeconds(seconds);
	}
	
	public static SWDate parseString(String date) throws IllegalArgumentException {
		// Delimiters are dropped, so an empty part between two "@" is skipped rather than read as
		// blank and later parts shift left. Blank parts must be written as "#", as toString does.
		StringTokenizer st = new StringTokenizer(date, DATE_SEPARATOR_CHAR, false);
		int d[] = new int[6];
		int i;
		for (i= 0; i<6; i++)
			d[i] = NULL_VALUE;
		i= 0;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (!token.equals (DATE_BLANK_CHAR)) {
				// This means that the value is not blank
				try {
					// More than six tokens throws ArrayIndexOutOfBoundsException, not
					// IllegalArgumentException.
					d[i] = Integer.parseInt(token);
				} catch (NumberFormatException ne) {
					d[i] = NULL_VALUE;
				}
			}
			i++;
		}

		return new SWDate (d[0], d[1], d[2], d[3], d[4], d[5]);
	}
	public int getDay() {
		return this.day;
	}
	public int getHours() {
		return this.hours;
	}
	public int getMinutes() {
		return this.minutes;
	}
	public int getMonth() {
		return this.month;
	}
	public int getSeconds() {
		return this.seconds;
	}
	public int getYear() {
		return this.year;
	}
	public void setYear(int year) throws IllegalArgumentException {
		// On failure the field is set to NULL_VALUE before throwing, so a failed setAllValues
		// leaves earlier parts set and the failing part unset.
		if (year<0 && year!=NULL_VALUE) {
			this.year = NULL_VALUE;
			throw new IllegalArgumentException("A invalid year was trying to be set");
		} else
			this.year = year;
	}
	public void setSeconds(int seconds) throws IllegalArgumentException {
		if ((seconds<0 || seconds>59)&&seconds!=NULL_VALUE) {
			this.seconds = NULL_VALUE;
			throw new IllegalArgumentException("A invalid second was trying to be set");
		} else
			this.seconds = seconds;
	}
	public void setMonth(int month) throws IllegalArgumentException {
		// Month 0 passes this check even though months start at 1.
		if ((month<0 || month>12)&&month!=NULL_VALUE) {
			this.month = NULL_VALUE;
			throw new IllegalArgumentException("A invalid month was trying to be set");
		} else
			this.month = month;
	}
	public void setMinutes(int minutes) throws IllegalArgumentException {
		if ((minutes<0 || minutes>59)&&minutes!=NULL_VALUE) {
			this.minutes = NULL_VALUE;
			throw new IllegalArgumentException("A invalid minute was trying to be set");
		} else
			this.minutes = minutes;
	}
	public void setHours(int hours) throws IllegalArgumentException {
		if ((hours<0 || hours>23)&&hours!=NULL_VALUE) {
			this.hours = NULL_VALUE;
			throw new IllegalArgumentException("A invalid hour  was trying to be set");
		} else
			this.hours = hours;
	}
	public void setDay(int day) throws IllegalArgumentException {
		if ((day<1 || day>31)&&day!=NULL_VALUE) {
			this.day = NULL_VALUE;
			throw new IllegalArgumentException("A invalid day was trying to be set");
		} else
			this.day = day;
	}
	public String toString () {
		String result = "";

		// Yields the format parseString reads, for example 2024@5@#@#@#@# when only year and month
		// are set.
		result += getYear ()==-1 ? DATE_BLANK_CHAR : getYear ();
		result += DATE_SEPARATOR_CHAR;

		result += getMonth ()==-1 ? DATE_BLANK_CHAR : getMonth ();
		result += DATE_SEPARATOR_CHAR;

		result += getDay ()==-1 ? DATE_BLANK_CHAR : getDay ();
		result += DATE_SEPARATOR_CHAR;

		result += getHours ()==-1 ? DATE_BLANK_CHAR : getHours ();
		result += DATE_SEPARATOR_CHAR;

		result += getMinutes ()==-1 ? DATE_BLANK_CHAR : getMinutes ();
		result += DATE_SEPARATOR_CHAR;

		result += getSeconds ()==-1 ? DATE_BLANK_CHAR : getSeconds ();

		return result;
	}

	/**
	 * Parses this date returns as a java.util.Date
	 * 
	 * @return	The java.util.Date for this date
	 */
	public Date parseDate () {
		Calendar result = Calendar.getInstance ();
		// Unset parts are not checked here, so a -1 month or day is passed on and Calendar rolls
		// the date back instead of leaving it blank.
		result.set (getYear (), getMonth ()-1, getDay ());
		if (getHours () != -1)
			result.set (Calendar.HOUR_OF_DAY, getHours ());
		if (getMinutes () != -1)
			result.set (Calendar.MINUTE, getMinutes ());
		if (getSeconds () != -1)
			result.set (Calendar.SECOND, getSeconds ());
		return result.getTime ();
	}

	/**
	 * Formats the date for SQL
	 * 
	 * @return	The quoted date literal
	 */
	public String getDateForSQL () {
		// Month and day are padded but time parts are not, for example '20240305 9:7:3.000'.
		String date = "'" + getYear () + ""
			+ dateValueZeroPad (getMonth ()) + ""
			+ dateValueZeroPad (getDay ()) + " " + getHours () + ":"
			+ getMinutes () + ":" + getSeconds () + ".000'";
		return date;
	}

	/**
	 * Returns a java time from this date
	 * 
	 * @return	The java.util.Date for this date, unset parts left at their defaults
	 */
	public Date getTime() {
		Calendar cal = GregorianCalendar.getInstance ();
		// Clears every field before the set parts are applied. Only the milliseconds still come
		// from the current time.
		cal.set (0, 0, 0, 0, 0, 0);

		if (year != -1)
			cal.set (Calendar.YEAR, year);

		if (month != -1)
			cal.set (Calendar.MONTH, month - 1);

		if (day != -1)
			cal.set (Calendar.DATE, day);

		if (hours != -1)
			cal.set (Calendar.HOUR_OF_DAY, hours);

		if (minutes != -1)
			cal.set (Calendar.MINUTE, minutes);

		if (seconds != -1)
			cal.set (Calendar.SECOND, seconds);
		
		return cal.getTime();
	}

	/**
	 * @return	A date representation of this SWDate
	 */
	public String displayDate() {
		return ( getYear() + "-" + dateValueZeroPad(getMonth()) + "-" + dateValueZeroPad(getDay()));
	}

	/**
	 * @return	A date representation of this SWDate
	 */
	public String displayCompleteDate() {
		return ( getYear() + "-" + dateValueZeroPad(getMonth()) + "-" + dateValueZeroPad(getDay())
				+ " " +  getTimeString(false)).trim();
	}

	/**
	 * @return	A time and date representation of this SWDate
	 */
	public String displayDateAndTime() {

		return (getYear() + "-" + dateValueZeroPad(getMonth()) + "-" + dateValueZeroPad(getDay()) + " " + getTimeString(true)).trim();
	}

	/**
	 * @return		A string with the time in this SWDate
	 */
	private String getTimeString(boolean includeSeconds) {
		// If any time part is unset, 00:00 is shown, even when seconds were asked for.
		if (getHours() == -1 || getMinutes() == -1 || getSeconds() == -1) {
			// Time not fully set, fall back to midnight
			return "00:00";
		}

		String shours = dateValueZeroPad(getHours());
		String sminutes = dateValueZeroPad(getMinutes());
		String sseconds = dateValueZeroPad(getSeconds());

		if (includeSeconds)
			return shours + ":" + sminutes + ":" + sseconds;
		else
			return shours + ":" + sminutes;
	}

	/**
	 * @return	A date representation without time of this SWDate
	 */
	public String displayDateWithoutTime()
	{
		return displayDate();
	}

	/**
	 * Retrieves the date the given number of days before the given date
	 * 
	 * @param date			Date
	 * @param daysBefore	Number of days
	 * @return				A new SWDate
	 */
	public SWDate getDateBefore(long date, int daysBefore) {
		Date javaDate = new Date(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(javaDate);
		// Negative daysBefore moves forward in time.
		cal.add(Calendar.DATE, -daysBefore);
		javaDate = cal.getTime();
		return new SWDate(Long.valueOf(javaDate.getTime())); }

	/**
	 * Returns the date the given number of days before the given date
	 * 
	 * @param date			Date
	 * @param daysBefore	Number of days
	 * @return				A new SWDate
	 */
	public SWDate getDateBefore(SWDate date, int daysBefore) {
		Date javaDate = date.parseDate();
		Calendar cal = Calendar.getInstance();
		cal.setTime(javaDate);
		cal.add(Calendar.DATE, -daysBefore);
		javaDate = cal.getTime();
		return new SWDate(Long.valueOf(javaDate.getTime()));
	}

	/**
	 * Zero pads a value and returns a string representation
	 * 
	 * @param dateValue		Value
	 * @return				Padded value
	 */
	public String dateValueZeroPad(int dateValue) {
		String strDateValue = "";
		// Negative values are padded too, so NULL_VALUE shows as "0-1".
		if (dateValue < 10) {
			strDateValue = "0" + dateValue;
		} else {
			strDateValue = dateValue+"";
		}
		return strDateValue;
	}

	/**
	 * Converts the SWDate to a java.sql.Date
	 * 
	 * @return	The java.sql.Date for this date
	 */
	public java.sql.Date getJavaSqlDate() {
		return new java.sql.Date(getTime().getTime());
	}
	
	@Override
	public int hashCode() {
		// Uses the same six fields as equals, so equal dates have equal hashes.
		int hash = 3;
		hash = 71 * hash + this.year;
		hash = 71 * hash + this.month;
		hash = 71 * hash + this.day;
		hash = 71 * hash + this.hours;
		hash = 71 * hash + this.minutes;
		hash = 71 * hash + this.seconds;
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SWDate other = (SWDate) obj;
		if (this.year != other.year) {
			return false;
		}
		if (this.month != other.month) {
			return false;
		}
		if (this.day != other.day) {
			return false;
		}
		if (this.hours != other.hours) {
			return false;
		}
		if (this.minutes != other.minutes) {
			return false;
		}
		if (this.seconds != other.seconds) {
			return false;
		}
		return true;
	}

	

}
