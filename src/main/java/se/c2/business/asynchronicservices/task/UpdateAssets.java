package se.c2.business.asynchronicservices.task;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.jms.Message;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.messaging.MessagingFacade;
import se.c2.business.messaging.QueueManager;
import se.c2.business.results.AssetSet;
import se.c2.business.results.SearchResultSet;
import se.c2.business.search.CustomFieldCriteriaCollection;
import se.c2.business.search.Search;
import se.c2.business.search.SearchFacade;
import se.c2.business.util.BusinessConstants;
import se.c2.exceptions.search.SearchException;
import se.c2.util.resources.RM;

public class UpdateAssets {
	
	/**
	 * Request state belongs to each instance, so the constructor call decides what its own
	 * update() works on; the static logs keep growing until cleanLogs() is called.
	 */
	private List<Integer> assetIds 			= null;
	private List<Integer> assetIdsDelay 		= null;
	private List<String> clients 			= null;
	private List<String> assetFormats		= null;
	private String currentClient				= null;
	private String currentLanguage			= null;
	private List<String> languages			= null;
	private Integer priority					= 0;
	private static String errorMessages				= "";
	private static String logMessages				= "";
	private static final char RANGE_SEPERATOR = '-';
	
	/**
	 * Constructor for the UPDATE PROCESS
	 * @param assets
	 * @param clients, String containing client name to operate with.
	 * @param languages, String containing languages corresponding to the clients.
	 * @param formats, String containing the formats to be operated, can be null.
	 * @param priority, priority of the queued tasks, defaults to 0 if not a number.
	 */
	public UpdateAssets(String assets, String clients, String languages, String formats, String fileTypes, String priority) throws Exception {
		// A null or empty asset string leaves assetIds null, which makes update() search for every
		// asset of each client instead of fetching listed ids.
		assetIds = setAssets(assets);
		setClients(clients);
		setLanguages(languages);
		setFormats(formats);
		setPriority(priority);
	}
	
	/**
	 * Constructor for the UPDATE PROCESS defaulting priority to 0
	 * @param assets
	 * @param clients
	 * @param languages
	 * @param formats
	 * @param fileTypes
	 * @throws Exception
	 */
	public UpdateAssets(String assets, String clients, String languages, String formats, String fileTypes) throws Exception {
		// fileTypes is passed on but the six-argument constructor never stores it.
		this(assets, clients, languages, formats, fileTypes, "0");
	}	

	public void update() {
		Asset asset = null;
		AssetSet assetSet = null;
		Enumeration<String> clientsEnum = Collections.enumeration(clients);
		Enumeration<Asset> assetSetEnum = null;
		while (clientsEnum.hasMoreElements()) {
			currentClient = clientsEnum.nextElement();
			// Use the language given at the same position as the client, if any.
			int index = clients.indexOf(currentClient);
			currentLanguage = null;
			if (languages != null && index >= 0 && index < languages.size()) {
				currentLanguage = languages.get(index);
			}
			try {
				// Set locale to client.
				if (currentLanguage != null) {
					RM.register(currentClient, currentLanguage);
				} else {
					RM.register(currentClient);
				}
				// Retrieve all assets to process for client.
				// If a problem occurs getting the asset set, we want to disregard this client.
				assetSet = getAssetsToUpdate();
				assetSetEnum = assetSet.assets();
				// Process each asset for this client.
				while (assetSetEnum.hasMoreElements()) {
					asset = assetSetEnum.nextElement();
					sendUpdateTask(asset);										
				}
			} catch (Exception e) {
				addErrorMessage("Error updating client: " + currentClient);
				addErrorMessage(e.toString());
				e.printStackTrace();
			}
		}
	}
	
	private void sendUpdateTask(Asset asset) throws Exception {
		// The task is named after the file behind format "5", the same code addOriginalLast()
		// moves to the end of the format list.
		ThumbnailTask tt = new ThumbnailTask(new File(asset.getPath("5")).getName());
		tt.setApplicationPath(RM.getSystemPath());
		tt.setLocale(RM.getLocale());
		tt.setInsertedBy(asset.getCustomFieldCode(BusinessConstants.INSERTION_BY));
		tt.setAssetId(asset.getAssetId());
		tt.setFormats(assetFormats);
		// Send the task to the queue.
		MessagingFacade.sendTask(tt, 
									RM.getString(
											"QueueSettings", 
											"messaging.UploadQueue.name"), priority);
		// A null format list is reported as "[all]"; the task itself still carries null formats.
		if (assetFormats != null) {
			addLogMessage("Task sent to the queue for client: <b>" + RM.getClientName() + "</b>, with language: " + RM.getLanguage() + ", to process assetId: <b>" + tt.getAssetId() + "</b>, formats: " + assetFormats);
		} else {
			addLogMessage("Task sent to the queue for client: <b>" + RM.getClientName() + "</b>, with language: " + RM.getLanguage() + ", to process assetId: <b>" + tt.getAssetId() + "</b>, formats: " + "[all]");
		}
	}
	
	private AssetSet getAssetsToUpdate () throws SearchException {
		if (assetIds != null) {
			SearchResultSet assetSet = new SearchResultSet();
			Enumeration<Integer> assetIdEnum = Collections.enumeration(assetIds);
			while (assetIdEnum.hasMoreElements()) {
				Integer assetId = assetIdEnum.nextElement();
				Asset asset = AirportContext.context().getAssetManager().getAsset(assetId);
				// getAsset gives an asset without a family, not null, for an id that has no row.
				if (asset != null && asset.getFamily() != null) {
					assetSet.addAsset(asset);
				} else {
					// Missing ids are logged and skipped, so a partly valid list still sends tasks
					// for the assets that exist.
					addErrorMessage("Ignoring assetId: "+ assetId + ", it was not found in client: " + currentClient);
				}
			}
			return assetSet;
		} else {
			return searchAssets();
		}
	}
	
	/**
	 * Return an assetSet obtained by search.
	 * @return the assets found by an asset search without criteria.
	 */
	private AssetSet searchAssets() throws SearchException {
		// The search runs under a session built from id -1 with an empty criteria collection, so
		// it returns every asset the search allows.
		Session session = new Session(Integer.toString(-1));
		SearchFacade sf = new SearchFacade(session);
		CustomFieldCriteriaCollection cfCriterias = new CustomFieldCriteriaCollection();
		Search search = sf.createSearch(cfCriterias, "Asset");
		return search.getAssets();
	}
	
	/**
	 * @param assetStr
	 * @return A list of integers matching the valid asset id's received.
	 */
	public List<Integer> setAssets(String assetStr) {
		List<Integer> assets = new ArrayList<Integer>();
		if (assetStr != null && !assetStr.isEmpty()) {
			String[] tokens = assetStr.split(",");
			for(String token : tokens) {
				// Only an index above 0 counts as a range, so "-5" is parsed as a single negative
				// id rather than an open range.
				int rangeSeperatorIndex = token.indexOf(RANGE_SEPERATOR);
				if (rangeSeperatorIndex > 0) {
					assets.addAll(getAssetsInRange(token, rangeSeperatorIndex));
				} else {
					// A token that is not a number, including one with spaces such as "1, 2",
					// throws NumberFormatException out of the constructor.
					assets.add(new Integer(token));
				}
			}
		} else {
			assets = null;
		}
		return assets;
	}
	
	/**
	 * Returns all assets in a specified Range.
	 * @param token
	 * @param rangeSeperatorIndex
	 * @return the asset ids from the start to the end of the range, inclusive.
	 * @throws NumberFormatException
	 */
	private List<Integer> getAssetsInRange(String token, int rangeSeperatorIndex) throws NumberFormatException {
		List<Integer> range = new ArrayList<Integer>();
		// "10-12" gives start 10 and end 12, so ids 10, 11 and 12; a reversed range such as
		// "12-10" gives an empty list.
		int startRange = new Integer(token.substring(0, rangeSeperatorIndex));
		int endRange = new Integer(token.substring(rangeSeperatorIndex + 1));
		for (int j = startRange; j <= endRange; j++) {
			range.add(j);
		}
		return range;
	}
	
	public List<Integer> getAllAssetsCache() {
		return assetIdsDelay;
	}
	
	private void setClients(String clientStr) {
		if (Strings.isNullOrEmpty(clientStr)) {
			// An empty client list makes update() do nothing.
			clients = new ArrayList<String>(0);
		} else {
			clients = new ArrayList<String>(Arrays.asList(clientStr.split(",")));
		}
	}
	
	private void setLanguages(String langStr) {
		if (Strings.isNullOrEmpty(langStr)) {
			// Languages are matched to clients by position; null means every client registers with
			// its default language.
			languages = null;
		} else {
			languages = new ArrayList<String>(Arrays.asList(langStr.split(",")));
		}
	}
	
	private void setPriority(String priority) {
		try {
			// A null or non-numeric priority falls back to 0.
			this.priority =  Integer.valueOf(priority);
		} catch (NumberFormatException e) {
			this.priority = 0;
		}					
	}
	
	private void setFormats(String formatStr) {
		if (Strings.isNullOrEmpty(formatStr)) {
			assetFormats = null;
		} else {
			assetFormats = new ArrayList<String>(Arrays.asList(formatStr.split(",")));
			addOriginalLast();
		}
	}
	
	/**
	 * Reorder the assetFormats so the original process is the last one.
	 */
	private void addOriginalLast() {
		// remove(Object) drops only the first "5", so duplicates earlier in the list stay where
		// they are; either way "5" always ends up last.
		if (assetFormats.contains("5")) {
			assetFormats.remove("5");
			assetFormats.add("5");
		} else {
			assetFormats.add("5");
		}
	}
	
	
	public void printTaskInQueue(String queueName) {
	    try {
	    	// Messages are only browsed and printed, not taken off the queue.
	    	List<Message> list = QueueManager.browseQueueMessages(queueName);
	    	for (Message message : list) {
				System.out.println(message);	
	    	}
	    } catch (Exception ex) {
	         addErrorMessage(ex.toString());
	         ex.printStackTrace();
	    }
	}
	
	/**
	  * @param message
	  */
	private void addErrorMessage(String message) {
		// Messages are joined with "<br>" because the result is rendered as HTML.
		errorMessages += message + "<br>";
	}
		
	/**
	  * @param message
	  */
	private void addLogMessage(String message) {
		logMessages += message + "<br>";
    }

	/**
	 * @return the logMessages
	 */
	public String getLogMessages() {
		return logMessages;
	}
	
	/**
	 * @return the errorMessages
	 */
	public String getErrorMessages() {
		return errorMessages;
	}
	
	public static void cleanLogs() {
		logMessages = "";
		errorMessages = "";
	}
	
	public static String getAllAvailableFileTypes() {
		// Registers the default locale before reading the keys of the FileFormatToFamilyMap
		// resource.
		RM.register();
		return Joiner.on(", ").join(RM.getKeys("FileFormatToFamilyMap"));
	}
}
