package se.c2.data.access.util;

import se.c2.util.resources.RM;

/**
 * These constants are logical keys; real table names come from getTable, which reads the
 * "TableMap" resource.
 */
public class DBTable {

	//Resource holding the table name mapping
	private static final String TABLE_MAP = "TableMap";
	
	/**
	 * Looks up the physical table name for a logical key such as ORDER ("CMOrder") in the TableMap
	 * resource, so SQL should use getTable(ORDER), not ORDER itself.
	 */
	public static String getTable(String table) {
		return RM.getString(TABLE_MAP, table);
	}

	//Area table
	public static final String AREA = "Area";
	
	//Title table
	public static final String TITLE = "Title";
	
	//Subtitle table
	public static final String SUBTITLE = "Subtitle";
	
	//Category table
	public static final String CATEGORY = "Category";
	
	//AssetCategory table
	public static final String ASSET_CATEGORY = "AssetCategory";
	
	//Asset table
	public static final String ASSET = "Asset";
	
	//AssetHistory table
	public static final String ASSET_HISTORY = "DeleteHistory";
	
	//FileReference table
	public static final String FILE_REFERENCE = "FileReference";
		
	//Index table
	public static final String INDEX = "Index";
	
	//Index Web table 
	public static final String INDEX_WEB = "IndexWeb"; //Web extension of Index
	
	/**
	 * Number-specific web extension, read together with the IW_NUMBER_ columns in DBField.
	 */
	public static final String INDEX_WEB_NUMBER = "IndexWebNumber";
	
	//CustomFieldCollection table 
	public static final String CUSTOMFIELD_COLLECTION = "CustomFieldCollection";
		
	//CMOrder table
	public static final String ORDER = "CMOrder";
	
	//AssetOrder table
	public static final String ASSET_ORDER = "AssetOrder";
	
	//Publication table
	public static final String PUBLICATION = "Publication";
	
	//AssetPublication table
	public static final String ASSET_PUBLICATION = "AssetPublication";
	
	//User table
	public static final String USER = "User";
	
	//SelfIdentifiedUser table
	public static final String SELF_IDENTIFIED_USER = "SelfIdentifiedUser";
	
	//Anonymous user table
	public static final String USER_ANONYMOUS = "UserAnonymous";
	
	//UserSession table
	public static final String USER_SESSION = "UserSession";	
	
	//Session table
	public static final String SESSION = "Session";
	
	//Search Folders table
	public static final String SEARCH_FOLDERS = "SearchFolders";
	
	//Search table
	public static final String SEARCH = "Search";
	
	//Selection table
	public static final String SELECTION = "Selection";
			
	//Selection Data table
	public static final String SELECTION_DATA = "SelectionData";
			
	//Selection Control table
	public static final String SELECTION_CONTROL = "SelectionControl";
			
	//Index Domain table
	public static final String INDEX_DOMAIN = "IndexDomain";

	//Index Operation table
	public static final String INDEX_OPERATION = "IndexOperation";
	
	//FileRepository table
	public static final String FILE_REPOSITORY = "FileRepository";
	
	//Machine table
	public static final String MACHINE = "Machine";
	
	//DownloadInformation table
	public static final String DOWNLOADINFORMATION = "DownloadInformation";
	
	//UserFunction table
	public static final String USER_FUNCTIONALITY = "UserFunction";
	
	//CFValue table 
	public static final String CF_VALUE = "CFValue";

	//CFCollection table
	public static final String CF_COLLECTION = "CFCollection";
	
	//Upload Log table
	public static final String UPLOAD_LOG = "UploadLog";

	//Sign table
	public static final String SIGN = "Sign";
	
	//PasswordHistory table
	public static final String PASSWORD_HISTORY = "PasswordHistory";
	
	//Properties table
	public static final String PROP = "Properties";
	
	//UserOption table
	public static final String USER_OPTION_TABLE = "UserOption";
}
