/*
 * Records one asset download (asset id, format, message, user name, session, optional email and a
 * timestamp) as a row of the DownloadInformation table and reads such rows back. The public
 * constructors stamp the current time; the default constructor plus setRowSet rebuilds an instance
 * from a query row. store hands the object to the context broker, which uses save to get the
 * INSERT statement. sendEmailWhenDataImageHasExpired queries downloads of assets with a date
 * custom field one month ahead, keeps the latest download per recipient and asset, and mails each
 * through sendEmail. A separate method mails the downloader when an asset is deleted.
 */
package se.c2.business.order;

import com.google.common.base.Strings;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.mail.MessagingException;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.User;
import se.c2.business.mail.TemplateMail;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.CMDate;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.data.access.util.DBUtil;
import se.c2.util.resources.RM;

/**
 * This class is used to store download data of an asset for statistics purpose.
 */
public class DownloadStatistics implements PersistentObject {
	private static Logger log = LoggerFactory.getLogger(DownloadStatistics.class);

	private int assetId;
	private String formatType;
	private CMDate date;
	private String message;
	private String user;
	private String email;
	/**
	 * Written to the table only when the self-identified-user feature is active and this value is
	 * non-empty.
	 */
	private String userSession;

	/**
	 * Shared by both public constructors, which pass the current time as the download date.
	 */
	private DownloadStatistics(int assetId, String formatType,
			String message, String user, CMDate date, String userSession) {
		this.assetId = assetId;
		this.formatType = formatType;
		this.date = date;
		this.message = message;
		this.user = user;
		this.userSession = userSession;

	}

	public DownloadStatistics(int assetId, String formatType,
			String message, String user, String userSession) {
		this(assetId, formatType, message, user, new CMDate(System.currentTimeMillis()), userSession);
	}

	/**
	 * Only this constructor sets email; the other leaves it null, so sendEmail and the expiry scan
	 * fall back to the user's stored address.
	 */
	public DownloadStatistics(int assetId, String formatType,
			String message, String user, String userSession, String email) {
		this(assetId, formatType, message, user, new CMDate(System.currentTimeMillis()), userSession);
		this.email = email;
	}

	/**
	 * Used when rebuilding an instance from a query row through setRowSet; all fields start unset.
	 */
	public DownloadStatistics()
	{
	}


	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return Returns the formatType.
	 */
	public String getFormatType() {
		return formatType;
	}

	/**
	 * @param formatType
	 *            The formatType to set.
	 */
	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}

	/**
	 * @return Returns the date.
	 */
	public CMDate getDate() {
		return date;
	}

	/**
	 * @param date
	 *            The date to set.
	 */
	public void setDate(CMDate date) {
		this.date = date;
	}

	/**
	 * @return Returns the assetId.
	 */
	public int getAssetId() {
		return assetId;
	}

	/**
	 * @param assetId
	 *            The assetId to set.
	 */
	public void setAssetId(int assetId) {
		this.assetId = assetId;
	}

	/**
	 * @return Returns the user downloading the asset.
	 */
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUserSession() {
		return userSession;
	}

	public void setUserSession(String userSession) {
		this.userSession = userSession;
	}

	/**
	 * This method store the asset downloading information for statistics
	 * purpose.
	 * 
	 */
	public void store() {
		// A false result or an SQLException is only logged, so callers never learn that the
		// statistics row was lost.
		try {
			boolean ok = AirportContext.context().getBroker()
					.saveObject(this, null);
			if (ok) {
				log.debug("Download information was stored OK");
			} else {
				log.warn("Storing Download information statistics failed for asset "
								+ this.assetId);
			}
		} catch (SQLException sqlexception) {
			log
					.warn(
							"The Download information of an Asset for statistics purpose FAILED. Problems with the database connection : ",
							sqlexception);
		}
	}

	/**
	 * Save to the broker
	 */
	@Override
	public StatementBundle save() {

		// The optional userSession column and its placeholder are appended under the same
		// condition, so the column list, the placeholders and the bound values stay aligned; with
		// the feature active and session "s1" there are seven of each, otherwise six.
		StatementBundle result = new StatementBundle(
				"INSERT INTO DownloadInformation " +
				" (assetId,date,formatType,message,[user]");
		if(DBUtil.isSelfIdentifiedUserActive() &&
		   !Strings.isNullOrEmpty(this.getUserSession())) {
			result.appendSql(",[userSession]");
		}
		result.appendSql(",[email]) " +
						 " VALUES (?,?,?,?,?");

		if(DBUtil.isSelfIdentifiedUserActive() &
		   !Strings.isNullOrEmpty(this.getUserSession())) {
			result.appendSql(",?");
		}
		result.appendSql(",?)");
		result.addValue(this.getAssetId());
		// getDate must not be null here; the public constructors always set it.
		result.addValue(this.getDate().getJavaSqlDate());
		result.addValue(this.getFormatType());
		result.addValue(this.getMessage());
		result.addValue(this.getUser());
		if(DBUtil.isSelfIdentifiedUserActive() &&
		   !Strings.isNullOrEmpty(this.getUserSession())) {
			// Values are bound in the same order as the columns listed above, so this one must sit
			// between user and email.
			result.addValue(Strings.nullToEmpty(this.getUserSession()));
		}
		result.addValue(this.getEmail());
		return result;
	}

	/**
	 * Retrieve from the Broker
	 */
	@Override
	public StatementBundle retrieve() {
		// Selects every download row with no filter.
		return new StatementBundle("SELECT * FROM DownloadInformation");
	}

	@Override
	public StatementBundle save(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle retrieve(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle delete() {
		return null;
	}

	@Override
	public StatementBundle delete(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle update() {
		return null;
	}

	@Override
	public StatementBundle update(Map parameters) {
		return null;
	}

	/**
	 * Sets the values for retrieval
	 * 
	 * @param rowset
	 *            Rowset from the database
	 */
	@Override
	public void setRowSet(RowSet rowset) {
		try {
			// A null or empty row set leaves the object untouched. Any exception is caught below
			// and only logged, so a partly filled object can result.
			if (rowset != null && !rowset.isEmpty()) {
				// assetId
				if (rowset.getElement("assetId") != null
						&& rowset.getElement("assetId") != "") {
					// The assetId column is read as an Integer and date as a Long in milliseconds;
					// another type fails the cast and stops the remaining columns from being set.
					setAssetId(((Integer) rowset.getElement("assetId"))
							.intValue());
				}

				// formatType
				if (rowset.getElement("formatType") != null
						&& rowset.getElement("formatType") != "") {
					setFormatType(((String) rowset.getElement("formatType")));
				}

				// date
				if (rowset.getElement("date") != null
						&& rowset.getElement("date") != "") {
					Object oDate = rowset.getElement("date");
					Long lDate = (Long) oDate;
					setDate(new CMDate((lDate.longValue())));
				}

				// message
				if (rowset.getElement("message") != null
						&& rowset.getElement("message") != "") {
					setMessage(((String) rowset.getElement("message")));
				}
				
				// user
				if (rowset.getElement("user") != null
						&& rowset.getElement("user") != "") {
					setUser(((String) rowset.getElement("user")));
				}
				
				// email
				if (rowset.getElement("email") != null
						&& rowset.getElement("email") != "") {
					setEmail(((String) rowset.getElement("email")));
				}
				
				// userSession
				if (rowset.getElement("userSession") != null &&
					rowset.getElement("userSession") != "") {
					setUserSession(((String) rowset.getElement("userSession")));
				}
			}

		} catch (Exception e) {
			log.error("FAILED Creating the broker : " + e);
		}

	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Builds and sends the expiry reminder for this download, called for each entry kept by
	 * sendEmailWhenDataImageHasExpired. The template variables come from the download date, the
	 * asset's file name, the chosen expiry date with its usage text, and a support address picked
	 * by the owner field's language suffix.
	 */
	private void sendEmail() {
		String language = "en";
		String email = this.getEmail();
		String userName = "";
		String fileName = "";
		String month = "";
		String day = "";
		String year = "";
		String monthExpired = "";
		String dayExpired = "";
		String yearExpired = "";
		String useRight = "";

		String emailResponsibleDepartament = "";

		CMDate date = this.getDate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date.getTime());
		// Day, month and year describe the download date; the month is spelled out in English,
		// e.g. "March".
		month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale(language));
		day = String.valueOf(calendar.get(Calendar.DATE));
		year = String.valueOf(calendar.get(Calendar.YEAR));

		// A missing, blank or literal "null" address falls back to the registered user's email.
		// The user's name is filled in only on this path, so a stored address leaves userRealName
		// empty.
		if (email == null || email.trim().length() == 0 || email != null
				&& "null".equals(email.toLowerCase())) {

			User user = AirportContext.context().getUserManager().getUser(this.getUser());
			if (user != null) {
				email = user.getEmail();
				userName = user.getName();
			}
		}

		// No mail is sent when no address can be found.
		if (email != null && email.trim().length() > 0) {
			Asset asset = AirportContext.context().getAssetManager().getAsset(this.getAssetId());
			if (asset != null) {
				fileName = asset.getCustomFieldValueForList(BusinessConstants.FILE_NAME);
				String usage1Str = "";
				String usage2Str = "";
				String DATE_FORMAT = "yyyy-MM-dd";
				SimpleDateFormat date1 = null;
				SimpleDateFormat date2 = null;
				// Custom field 113 holds a yyyy-MM-dd date and 114 the usage texts tied to it; 134
				// and 133 form the second pair below.
				String date1Str = asset.getCustomFieldValueForList(new Integer("113"));
				if (date1Str != null) { // Expired date defined
					List<String> ri1 = asset.getCustomFieldValues(new Integer("114"));
					if (ri1 != null) {
						// Joins the usage values with ", ", e.g. ["Web", "Print"] gives "Web,
						// Print".
						for (Object aRi1 : ri1) {
							if ("".equals(usage1Str)) {
								usage1Str = (String) aRi1;
							} else {
								usage1Str += ", " + aRi1;
							}
						}
					}
					date1 = new SimpleDateFormat(DATE_FORMAT);
					try {
						// Only the side effect matters: parsing leaves the date in the formatter's
						// calendar, which getCalendar reads further down.
						date1.parse(date1Str);
					} catch (ParseException pe) {
						log.warn("Date1 not parsed");
					}
				}

				String date2Str = asset.getCustomFieldValueForList(new Integer("134"));
				if (date2Str != null) { // Expired date defined
					List<String> ri2 = asset.getCustomFieldValues(new Integer("133"));
					if (ri2 != null) {
						for (Object aRi2 : ri2) {
							if ("".equals(usage2Str)) {
								usage2Str = (String) aRi2;
							} else {
								usage2Str += ", " + aRi2;
							}
						}
					}
					date2 = new SimpleDateFormat(DATE_FORMAT);
					try {
						date2.parse(date2Str);
					} catch (ParseException pe) {
						log.warn("Date2 not parsed");
					}
				}
				Calendar calendarForSending = null;
				// With both dates set, the second date and its usage text are used only when it
				// falls on the reminder target date, one month from today; otherwise the first date is used.
				if (date1 != null && date2 != null) {
					// Example: run on 15 March, the target is 15 April, and the second date wins
					// only if it is exactly 15 April of that year.
					Calendar calendarCurent = Calendar.getInstance();
					calendarCurent.setTimeInMillis(System.currentTimeMillis());
					calendarCurent.add(Calendar.MONTH, 1);
					boolean date2IsCurrentDate = true;
					// The three comparisons together require the second date to fall on the target
					// date's year, month and day; any one mismatch makes the flag false.
					date2IsCurrentDate &= (calendarCurent.get(Calendar.YEAR) == date2.getCalendar().get(Calendar.YEAR));
					date2IsCurrentDate &= (calendarCurent.get(Calendar.MONTH) == date2.getCalendar().get(Calendar.MONTH));
					date2IsCurrentDate &= (calendarCurent.get(Calendar.DATE) == date2.getCalendar().get(Calendar.DATE));
					if (date2IsCurrentDate) { // it's time to send second email notification
						calendarForSending = date2.getCalendar();
						useRight = usage2Str;
					} else {
						calendarForSending = date1.getCalendar();
						useRight = usage1Str;
					}
				} else if (date1 != null) {
					calendarForSending = date1.getCalendar();
					useRight = usage1Str;
				} else if (date2 != null) {
					calendarForSending = date2.getCalendar();
					useRight = usage2Str;
				}
				if (calendarForSending != null) {
					monthExpired = calendarForSending.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale(language));
					dayExpired = String.valueOf(calendarForSending.get(Calendar.DATE));
					yearExpired = String.valueOf(calendarForSending.get(Calendar.YEAR));
				}
				// Prefixes the text for the template, so "Web, Print" becomes " in Web, Print"; an
				// empty text stays empty.
				if (!"".equals(useRight)) {
					useRight = " in " + useRight;
				}
				String responsibleDepartament = asset.getCustomFieldValueForList(BusinessConstants.OWNER);
				// The owner value must be longer than two characters after trimming. Its last two
				// characters, lowercased, pick the language of the support address, e.g. an owner
				// ending in "SE" looks up language "se".
				if (responsibleDepartament != null &&
					responsibleDepartament.trim().length() > 2) {
					//Language is defined in last 2(2) sign
					responsibleDepartament = responsibleDepartament.trim();
					String languageForResp = responsibleDepartament.substring(responsibleDepartament.length() - 2).toLowerCase();
					emailResponsibleDepartament = RM.getString("PTO","Mail.OrderLocalSupport.Destination","", languageForResp);
				}
			}

			Context globalContext = new VelocityContext();
			globalContext.put("userRealName", userName);
			globalContext.put("month", month);
			globalContext.put("day", day);
			globalContext.put("year", year);
			globalContext.put("fileName", fileName);
			globalContext.put("useRights", useRight);
			globalContext.put("monthExpired", monthExpired);
			globalContext.put("dayExpired", dayExpired);
			globalContext.put("yearExpired", yearExpired);
			globalContext.put("emailResponsibelUnit", emailResponsibleDepartament);

			// Sending errors are logged and swallowed, so one failed reminder does not stop the
			// caller's loop.
			TemplateMail deliveryMail = null;
			try {
				deliveryMail = this.getNewMail(language);
				deliveryMail.setContext(globalContext);
				deliveryMail.addTo(email);
				deliveryMail.send();
			} catch (MessagingException e) {
				log.error("DownloadStatistics:sendEmail: Error sending E-mail; " +  e);
			}
		}
	}

	/**
	 * Builds the expiry reminder mail with the template name, sender and subject taken from the
	 * PTO resources in the given language; the caller adds the context and recipient.
	 */
	public TemplateMail getNewMail(String language) throws MessagingException {
		TemplateMail deliveryMail;
		deliveryMail = new TemplateMail(RM.getString("PTO","Mail.ImageHasExpired","",language));
		deliveryMail.setFrom(RM.getString("PTO","Mail.From", "", language));
		deliveryMail.setSubject(RM.getString("PTO", "Mail.ImageHasExpired.Subject", "", language));
		return deliveryMail;
	}

	/**
	 * Orders two downloads by time. A missing date on this object counts as not later, and a
	 * missing date on the other as earlier, so a dated entry always replaces an undated one.
	 */
	public boolean isDateAfter(DownloadStatistics downloadStatistic) {
		if (this.getDate() == null) {
			return false;
		}
		if (downloadStatistic.getDate() == null) {
			return true;
		}

		return this.getDate().after(downloadStatistic.getDate().getTime());
	}

	/**
	 * This method sends an email reminder about expired time for access to images
	 */
	public void sendEmailWhenDataImageHasExpired() {
		// The reminder targets assets whose date falls exactly one month ahead. Example: run on 31
		// January, Calendar clamps to 28 or 29 February, so assets dated 30 or 31 February never
		// exist and 31 January's own targets are skipped.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 1);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, the stored month (SWDate) runs 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		// Date custom fields are stored as separate year, month and day columns, and either field
		// 113 or 134 matching the target date selects the asset.
		String expiredAssetsQuery = "SELECT assetId FROM assetdatecfvalue DATECF,assetcfcollection CFCOL" +
				" WHERE CFCOL.collectionid = DATECF.collectionid AND (customfieldid=113 OR customfieldid=134) AND (year=" + year +
				" AND month=" + month + " AND day = " + date + ")";
		StatementBundle expireDownloadInfoQuery = new StatementBundle("SELECT * from DownloadInformation where assetId IN ("
				+ expiredAssetsQuery + ");");
		log.debug("DownloadStatistics:sendEmailWhenDataImageHasExpired() [Query] = " + expireDownloadInfoQuery);
		RowSet rowset = AirportContext.context().getBroker().executeRetrieveQuery(expireDownloadInfoQuery);
		Map<String, DownloadStatistics> mapStatistic = new HashMap<>();
		// Each pass reads the row set's current row into a fresh object and then advances with
		// next.
		while (rowset.hasNext()) {
			DownloadStatistics downloadStatistics = new DownloadStatistics();
			downloadStatistics.setRowSet(rowset);
			String email = downloadStatistics.getEmail();
			// Same address fallback as in sendEmail, used here only to build the key; sendEmail
			// repeats the lookup itself.
			if (email == null || email.trim().length() == 0 || "null".equals(email.toLowerCase())) {
				User user = AirportContext.context().getUserManager().getUser(downloadStatistics.getUser());
				if (user != null) {
					email = user.getEmail();
				}
			}
			if (email != null && email.length() != 0) {
				// One reminder per recipient and asset: the key is the lowercased address, a colon
				// and the asset id, e.g. asset 42 gives "...:42", and a later download replaces an
				// earlier one under the same key.
				String key = email.toLowerCase() + ":" + String.valueOf(downloadStatistics.getAssetId());
				if (mapStatistic.containsKey(key)) {
					DownloadStatistics downloadStatisticForCheck = mapStatistic.get(key);
					if (downloadStatistics.isDateAfter(downloadStatisticForCheck)) {
						mapStatistic.remove(key);
						mapStatistic.put(key, downloadStatistics);
					}
				} else {
					mapStatistic.put(key, downloadStatistics);
				}
			}
			rowset.next();
		}
		if (mapStatistic.size() > 0) {
			for (String key : mapStatistic.keySet()) {
				mapStatistic.get(key).sendEmail();
			}
		}
	}

	/**
	 * Builds an OR chain of quoted ids, e.g. [5, 9] gives "SELECT * FROM DownloadInformation WHERE
	 * assetId='5' OR assetId='9'". Returns null for a null or empty list or when the query throws.
	 */
	public RowSet getAssetsDownloadStatistic(List<Integer> assetsList) {
		RowSet rowset;
		try {
			if (assetsList != null && assetsList.size() > 0) {
				String query = "SELECT * FROM DownloadInformation";
				for (int i = 0; i < assetsList.size(); ++i) {
					if (i == 0) {
						query += " WHERE " + "assetId" + "=" + 
							 "'" + assetsList.get(i) + "'";
					} else {
						query = query + " OR " + "assetId" + "=" + 
							 "'" + assetsList.get(i) + "'";
					}
				}
				rowset = AirportContext.context().getBroker().executeRetrieveQuery(new StatementBundle(query));
				return rowset;
			}
		} catch (Exception e) {
			log.error("FAILED getting all DownloadInformation fields : " + e);
		}
		return null;
	}

	/**
	 * This method sends an email reminder about delete asset
	 */
	public boolean sendDeleteAssetNotificationMail(String reason, 
			String deleteUserName, String deleteUserMail)
	{
		// Stays true unless a NumberFormatException or MessagingException is caught; other
		// exceptions propagate to the caller.
		boolean send = true;
		try {
			String language = "en";
			String userName = "";
			String userMail = getEmail();
			String downloadDate = "";
			String fileName = "";

			// Null texts become empty strings so the template never receives null values.
			if (deleteUserName == null)
				deleteUserName = "";
			if (reason == null)
				reason = "";
			if (deleteUserMail == null)
				deleteUserMail = "";
	
			User user = AirportContext.context().
			getUserManager().getUser(getUser());
			if (user != null)
			{
				// Falls back to the user's address only when the stored email is null or exactly
				// "null"; an empty stored address is kept.
				if ((userMail == null) || (userMail.equals("null")))
					userMail = user.getEmail();
				userName = user.getName();			
			}

			// Requires a download date; an object built without one fails here with an exception
			// that is not caught.
			downloadDate = getDate().displayDate();
			// The asset lookup runs only for positive ids, otherwise fileName stays empty.
			if (getAssetId() > 0)
			{
				Asset asset = AirportContext.context().
					getAssetManager().getAsset(getAssetId());
				if (asset != null)
				{
					fileName = asset.getCustomFieldValueForList(BusinessConstants.FILE_NAME);
				}
			}
	
			Context globalContext = new VelocityContext();
			globalContext.put("userRealName", userName);
			globalContext.put("downloadDate", downloadDate);
			globalContext.put("fileName", fileName);
			globalContext.put("deleteUserName", deleteUserName);
			globalContext.put("deleteReason", reason);
			globalContext.put("deleteUserMail", deleteUserMail);
	
			// Unlike the expiry reminder, the template name is fixed and the sender and subject
			// come from the Mail resources, always in English.
			TemplateMail deliveryMail = new TemplateMail("deleteAssetNotification.mail");
			String from = RM.getString("Mail","DeleteAssetNotification.FromEMail","",language);
			deliveryMail.setFrom(from);
			deliveryMail.setSubject(RM.getString("Mail", "DeleteAssetNotification.Subject", "", language));
			deliveryMail.setContext(globalContext);
			deliveryMail.addTo(userMail);
			System.out.println("Delete asset - sending e-mail. Params: from=" + from + 
				" to=" + userMail + " fileName=" + fileName + " deletReason='" + reason + "'");
			deliveryMail.send();

		} catch (NumberFormatException|MessagingException e) {
			log.error("DownloadStatistics:sendDeleteAssetNotificationMail: Error sendDeleteAssetNotificationMail E-mail; ", e);
			send = false;
		}
		return send;
	}
}
