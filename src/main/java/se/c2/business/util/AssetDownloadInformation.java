package se.c2.business.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.common.base.Strings;
import com.google.common.html.HtmlEscapers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

/**
 * Reads download statistics for assets. Every call overwrites the shared result, dlDate and dlUser
 * fields, so one instance should serve one call at a time.
 */
public class AssetDownloadInformation {
    private static final Logger logger = LoggerFactory.getLogger(AssetDownloadInformation.class);

	private RowSet result = null;

	private String dlDate;
	private String dlUser;
	
	/** Returns the number of downloads for a certain asset.
	 * 
	 * @param assetId The asset id.
	 * @return The number of times the asset has been downloaded.
	 */
	public int downloads(int assetId) {
		String totalCount = "";
        
		try {
	        StatementBundle query = new StatementBundle("SELECT COUNT(*) AS c FROM DownloadInformation WHERE  assetId=?");
			query.addValue(assetId);
			result = AirportContext.context().getBroker().executeRetrieveQuery(query);
			if (result!=null&&!result.isEmpty()) {
				// If more than one row comes back, the values from the last row read are kept.
				while (result.hasNext()) {
					totalCount = result.getElement("c").toString();
					result.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Integer.parseInt(totalCount);
	}
	
	/** Returns which user that downloaded an asset the last time, and when the download took place.
	 * 
	 * @param assetId The asset id.
	 * @return A download information text string with date and user name.
	 */
	public String lastDownloadedBy(int assetId) {
		return lastDownloadedBy(assetId, "en", false);
	}
	
	/** Returns which user that downloaded an asset the last time, and when the download took place.
	 * 
	 * @param assetId The asset id.
	 * @param lang The language code.
	 * @return A download information text string with date and user name.
	 */
	public String lastDownloadedBy(int assetId, String lang) {
		return lastDownloadedBy(assetId, lang, false);
	}
	
	/** Returns which user that downloaded an asset the last time, and when the download took place.
	 * 
	 * @param assetId The asset id.
	 * @param lang The language code.
	 * @param onlyDate A boolean indication if only download time wanted. If set to FALSE a download information text string with date and user name is returned.
	 * @return The download date, or a text string with date and user name.
	 */
	public String lastDownloadedBy(int assetId, String lang, boolean onlyDate) {
		String lastDownloadedBy = "";
		// These are cleared first so that a call finding no download does not return the date or
		// user from an earlier call on this instance.
		dlDate = null;
		dlUser = null;
		try {
	        // This selects the rows whose date equals the newest download date of the asset. The
	        // user column is aliased to c.
	        StatementBundle query = new StatementBundle("SELECT date, [user] as c FROM DownloadInformation WHERE (date IN (SELECT MAX(date) AS Expr1 FROM DownloadInformation AS q WHERE (assetId=?)))");
			query.addValue(assetId);
			result = AirportContext.context().getBroker().executeRetrieveQuery(query);
			if (result != null && result.hasNext()) {
				while (result.hasNext()) {
					// The date column is read as epoch milliseconds.
					Long lDate = (Long) result.getElement("date");
					Date sDate = new Date(lDate);
					SimpleDateFormat sdf;
					
					if(lang.equals("sv")){
						sdf=new SimpleDateFormat("dd MMMM yyyy",
								new Locale("sv", "SE"));
					}
					else{
						// Four or more M letters give the full month name, so this pattern prints
						// the month the same way as MMMM.
						sdf =new SimpleDateFormat("MMMMMMMM d, yyyy", Locale.ENGLISH);
					}
					dlDate = sdf.format(sDate);
					dlUser = result.getElement("c").toString();
					result.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This turns the login read above into the user's display name. If no User row matches,
		// dlUser keeps the login.
		try {
	        StatementBundle query = new StatementBundle("SELECT name FROM [User] WHERE login = ?");
			query.addValue(dlUser);
			result = AirportContext.context().getBroker().executeRetrieveQuery(query);
			if (result!=null && result.hasNext()) {
				dlUser = result.getElement("name").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// With onlyDate set, the result is null when no download was found. Otherwise the result
		// is the empty string. Only the user name is HTML-escaped, because the date text is built
		// here by the formatter.
		if(onlyDate) {
			lastDownloadedBy = dlDate;
		} else if (dlDate != null) {
			lastDownloadedBy = "<b>"+dlDate+"</b> "+RM.getString("DownloadInformation", "Label.By", "By:", lang) + " <b>"+HtmlEscapers.htmlEscaper().escape(Strings.nullToEmpty(dlUser))+"</b>";
		}
		
		return lastDownloadedBy;
	}
}
