package se.c2.business.util;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Wraps a Calendar in the default time zone and locale. The constructors and getMonth count months
 * from 1, but setMonth takes Calendar's zero-based value, so setMonth(getMonth()) moves the date
 * one month forward.
 */
public class CMDate implements Serializable {
	
	/**
	 * Date that we hold in this class
	 */
	private final Calendar date = Calendar.getInstance();
	
	
	public CMDate(int year, int month, int day) {
		// clear() also zeroes the milliseconds, which set(...) alone would leave at the value of
		// the current time.
		date.clear();
		date.set(year,month-1,day,0,0,0); //~ Set time to zero, in case is not set already
	}
		
	public CMDate(int year, int month, int day, int hour) {
		this(year,month,day); //~ call the other constructor
		date.set(Calendar.HOUR_OF_DAY,hour);
	}
	
	public CMDate(long mdate) {
		date.setTimeInMillis(mdate);
	}

	/**
	 * given a long time represent the dates and calls the calendar before
	 */
	public boolean before(long date) {
		// The comparison is to the millisecond, not to the day.
		return this.date.before(new CMDate(date).getCalendar());
	}
	
	/**
	 * given a long time represent the dates and calls the calendar after
	 */
	public boolean after(long date) {
		return this.date.after(new CMDate(date).getCalendar());
	}
	
	/**
	 * given a long time represent the dates and calls the calendar equals
	 */
	public boolean equals(long date) {
		// Calendar.equals also compares settings such as the time zone. Both sides come from
		// Calendar.getInstance, so the instant is what decides the result.
		return this.date.equals(new CMDate(date).getCalendar());
	}

	/**
	 * Returns the actual hour.
	 */
	public int getHours() {
		return date.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Returns the actual month (starting on 1).
	 */
	public int getMonth() {
		return date.get(Calendar.MONTH)+1;
	}

	/**
	 * Returns the actual seconds.
	 */
	public int getSeconds() {
		return date.get(Calendar.SECOND);
	}

	/**
	 * Returns the actual minutes.
	 */
	public int getMinutes() {
		return date.get(Calendar.MINUTE);
	}

	/**
	 * Returns the actual year.
	 */
	public int getYear() {
		return date.get(Calendar.YEAR);
	}
	
	/**
	 * Returns the actual date.
	 */
	public int getDate() {
		return date.get(Calendar.DATE);
	}

	/**
	 * Change the hour.
	 */
	public void setHour(int hour) {
		date.set(Calendar.HOUR_OF_DAY,hour);
	}

	/**
	 * Changes the minute.
	 */
	public void setMinutes(int min) {
		date.set(Calendar.MINUTE,min);
	}
	
	/**
	 * Changes the second
	 */
	public void setSeconds(int sec) {
		date.set(Calendar.SECOND,sec);
	}

	/**
	 * Changes the year.
	 */
	public void setYear(int year) {
		date.set(Calendar.YEAR,year);
	}

	/**
	 * Changes the month (starting on 0)
	 */
	public void setMonth(int month) {
		date.set(Calendar.MONTH,month);
	}

	/**
	 * Changes the day.
	 */
	public void setDay(int day) {
		date.set(Calendar.DATE,day);
	}

	/**
	 * Returns the amount of mills seconds for the day before
	 */
	public long getDayBefore() {
		// add() rolls over the ends of months and years, so the day before the 1st is the last day
		// of the previous month. The wall-clock time is kept, so across a daylight-saving change
		// the gap is 23 or 25 hours.
		Calendar yesterday = (Calendar)date.clone();
		yesterday.add(Calendar.DATE,-1);
		return yesterday.getTimeInMillis();
	}
	
	/**
	 * Returns the amount of mills seconds for the day after
	 */
	public long getDayAfter() {
		Calendar tomorrow = (Calendar)date.clone();
		tomorrow.add(Calendar.DATE,1);
		return tomorrow.getTimeInMillis();
	}
	
	/**
	 * Get the date formated for using in SQL 
	 */
	public String getDateForSQL() {
		// Produces a quoted SQL literal with the year first and no separators in the date part.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS", Locale.ENGLISH);
		return "'" + dateFormat.format(date.getTime()).replace("'","''") + "'";
	}
	
	/**
	 * Get the date like a string
	 */
	public String displayDate() {
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		return dateFormat.format(date.getTime());
	}
	
	/**
	 * Returns the date for display.
	 */
	public String displayDateWithoutTime() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		return dateFormat.format(date.getTime());
	}
	
	/**
	 * Returns the long representing the data
	 */
	public long getTime() {
		return date.getTimeInMillis();
	}

	/**
	 * Returns global date
	 */
	public Timestamp getJavaSqlDate() {
		// Returns the same value as getTimestamp.
		return new Timestamp(getTime());
	}
	
	/**
	 * Returns the time stamp of the date
	 */
	public Timestamp getTimestamp() {
		return new Timestamp(getTime());
	}

	/**
	 * Returns the calendar
	 */
	private Calendar getCalendar(){
		return date;
	}
}
