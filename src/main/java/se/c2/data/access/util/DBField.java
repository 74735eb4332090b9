/*
 * Holds column-name strings grouped under table headings, each a public static final String with a
 * literal value and no logic. Many groups reuse the same text, such as "language", "name",
 * "status", "login" and "assetId", so equal values across tables are expected and the prefix of
 * the constant name is what marks the table. These are constant variables, which Java copies into
 * each class that reads them when that class is compiled, so changing a value means rebuilding
 * every user. No mapping is applied here, unlike DBTable.getTable, which passes a table name
 * through the TableMap resource.
 */
package se.c2.data.access.util;

/**
 * Contains fields for all tables of database
 */

public class DBField {

	//File reference table fields
	public static final String FR_ASSET_ID = "assetId";
	/**
	 * Holds the same "format" text as IW_NUMBER_FORMAT further down.
	 */
	public static final String FR_FORMAT = "format";
	public static final String FR_LASTMODIFIED = "lastModified";
	/**
	 * Sits among the file reference fields but has no FR_ prefix, and its value "amount" does not
	 * match its name, so search for uses by the constant rather than by the text.
	 */
	public static final String COUNT = "amount";
	public static final String FR_PATH_ID = "pathId";
	public static final String FR_EXTENSION = "extensionName";

	//Area table fields
	public static final String AR_AREA_ID = "areaId";
	/**
	 * "name" and "language" recur in the Title, Subtitle and other groups; only the table a query
	 * targets decides which column is meant.
	 */
	public static final String AR_NAME = "name";
	public static final String AR_LANGUAGE = "language";

	//Title table fields
	public static final String TI_AREA_ID = "areaId";
	/**
	 * Same "areaId" text as AR_AREA_ID, so one value names the column in both tables.
	 */
	public static final String TI_TITLE_ID = "titleId";
	public static final String TI_NAME = "name";
	/**
	 * "total" appears in both the Title and Subtitle groups.
	 */
	public static final String TI_TOTAL = "total";
	public static final String TI_LANGUAGE = "language";

	//Subtitle table fields
	public static final String SUB_TITLE_ID = "titleId";
	/**
	 * SUB_TITLE_ID repeats TI_TITLE_ID's text, and SUB_SUBTITLE_ID repeats CATEG_SUB_TITLE_ID and
	 * CAT_SUBTITLEID.
	 */
	public static final String SUB_SUBTITLE_ID = "subtitleId";
	public static final String SUB_NAME = "name";
	public static final String SUB_TOTAL = "total";
	public static final String SUB_LANGUAGE = "language";

	//Category table fields
	public static final String CATEG_SUB_TITLE_ID = "subtitleId";

	//Asset table fields
	public static final String ASS_ASSET_ID = "assetId";
	/**
	 * The value is "familyId", not "family".
	 */
	public static final String ASS_FAMILY = "familyId";
	public static final String ASS_MACHINE_TYPE = "machineType";

	//Index table fields
	public static final String INDX_LABEL = "label";
	public static final String INDX_INDEX_ID = "indexId";
	public static final String INDX_TYPE = "type";
	public static final String INDX_LANGUAGE = "language";
	public static final String INDX_DOMAIN_NAME = "domainName";
	public static final String INDX_MANDATORY = "mandatory";

	//Index Web table fields
	public static final String INDX_WEB_INDEX_ID = "indexId";
	/**
	 * "indexId" is shared with INDX_INDEX_ID and INDOM_INDEXID.
	 */
	public static final String INDX_WEB_DISPLAY_TYPE = "displayType";
	public static final String INDX_WEB_WIDTH = "width";
	/**
	 * The constant name is singular but its value is "rows".
	 */
	public static final String INDX_WEB_ROW = "rows";
	/**
	 * Same "operationId" text as INDXOP_OPERATIONID.
	 */
	public static final String INDX_WEB_OPERATIONID = "operationId";

	/**
	 * These two have no heading; their values repeat INDX_WEB_DISPLAY_TYPE and FR_FORMAT.
	 */
	public static final String IW_NUMBER_DISPLAY_TYPE = "displayType";
	public static final String IW_NUMBER_FORMAT = "format";


	//IndexOperation table fields
	public static final String INDXOP_COLLID = "collectionId";
	/**
	 * "collectionId" is also the value of CFCOLL_COLLID, CF_VAL_COLLECTION_ID and
	 * CF_COL_COLLECTION_ID.
	 */
	public static final String INDXOP_OPERATIONID = "operationId";
	public static final String INDXOP_ROLE = "role";

	//CustomFieldCollection table fields
	public static final String CFCOLL_COLLID = "collectionId";
	public static final String CFCOLL_TYPE = "type";
	/**
	 * The name says INDXID but the value is "customFieldId", the same text as
	 * CF_VAL_CUSTOM_FIELD_ID.
	 */
	public static final String CFCOLL_INDXID = "customFieldId";
	public static final String CFCOLL_LANGUAGE = "language";
	public static final String CFCOLL_NAME = "name";
	public static final String CFCOLL_VISIBILITY = "visibility";
	public static final String CFCOLL_DEFAULT_VALUE = "defaultValue";
	public static final String CFCOLL_PRIORITY = "priority";

	//Session table fields
	public static final String SESS_SESSION_ID = "sessionId";
	public static final String SESS_LANGUAGE = "language";
	public static final String SESS_LOGIN = "login";
	public static final String SESS_COUNTRY = "country";
	public static final String SESS_TIMESTAMP = "timestamp";
	public static final String SESS_ACTIVE_SELECTION = "activeSelection";
	/**
	 * Differs from SEL_SELECTIONINDEX, which is plain "selectionIndex".
	 */
	public static final String SESS_ACTIVE_SELECTION_INDEX = "activeSelectionIndex";
	/**
	 * The value is "application", without "Session".
	 */
	public static final String SESS_APPLICATION_SESSION = "application";
	
	//UserSession table fields
	public static final String USR_SESSION_ID = "id";
	/**
	 * USR_SESSION_SELF holds "selfIdentifiedUser", the same text as USR_SELF_IDENTIFIED in the
	 * User group.
	 */
	public static final String USR_SESSION_REG = "regularUser";
	public static final String USR_SESSION_SELF = "selfIdentifiedUser";
	public static final String USR_SESSION_DATE = "loginTime";

	//User table fields
	public static final String USR_LOGIN = "login";
	/**
	 * "passwd" is also the value of ORD_PASSWD.
	 */
	public static final String USR_PASSWORD = "passwd";
	public static final String USR_ROLE = "roleId";
	public static final String USR_PHONE = "phone";
	public static final String USR_ADDRESS = "address";
	public static final String USR_NAME = "name";
	public static final String USR_INCOMING_AREA = "incomingArea";
	/**
	 * The value "cantidad" does not match the constant name, so refer to it only through
	 * USR_TIMES.
	 */
	public static final String USR_TIMES = "cantidad";
	public static final String USR_EMAIL = "email";
	public static final String USR_PUBLICATION_ID = "publicationId";
	public static final String USR_COMPANY = "company";
	public static final String USR_PERSISTENT_SELECTION = "persistentSelection";
	public static final String USR_LAST_PW_MODIFIED = "lastPwDate";
	public static final String USR_LOCKED = "locked";
	public static final String USR_FIXED_PASSWORD = "fixedPassword";
	public static final String USR_SKIP_TIMES = "skipTimes";
	public static final String USR_EXPIRE_DATE = "expireDate";
	public static final String USR_SELF_IDENTIFIED = "selfIdentifiedUser";
	public static final String USR_ANONYMOUS_USER = "anonymousUser";
	public static final String USR_CREATE_DATE = "createDate";
	
	//IdRegister fields
	public static final String IDREG_ASSET_SEED = "assetIdRoot";	
	/**
	 * Every IdRegister value ends in "Root" although the constant names end in SEED.
	 */
	public static final String IDREG_ORDER_SEED = "orderIdRoot";	
	public static final String IDREG_PUBLICATION_SEED = "publicationIdRoot";	
	public static final String IDREG_FOLDER_SEED = "folderIdRoot";
	public static final String IDREG_ACTION_COLL_ID_SEED = "actionCollectionIdRoot";	
	/**
	 * Unlike its neighbours, this value has no "Id" before "Root".
	 */
	public static final String IDREG_ROLE_COLL_ID_SEED = "roleCollectionRoot";
	public static final String IDREG_FAMILY_ID_SEED = "familyIdRoot";
	public static final String IDREG_CFCOLLECTION_ID_SEED = "cfCollectionIdRoot";
	public static final String IDREG_CUSTOM_FIELD_ID_SEED = "customFieldIdRoot";
	public static final String IDREG_STATISTICS_ID_SEED = "statisticsIdRoot";

	//SearchCriteria table fields	
	public static final String SCRIT_CRITERIAID = "criteriaId";
	
	//SearchFolder table fields
	public static final String SFOLDER_CRITERIAID = "searchId";
	public static final String SFOLDER_TREEPATH = "treePath";
	
	//Search table fields
	public static final String SEARCH_CRITERIAID = "criteriaId";
	/**
	 * SEARCH_CRITERIAID matches SCRIT_CRITERIAID, and SEARCH_SEARCHID matches SFOLDER_CRITERIAID,
	 * whose value is "searchId".
	 */
	public static final String SEARCH_SEARCHID = "searchId";
	public static final String SEARCH_SESSIONID = "sessionId";
	public static final String SEARCH_TYPE = "type";
	public static final String SEARCH_SOURCE = "searchSource";

	//Category table fields
	public static final String CAT_CATEGID = "categId";
	/**
	 * A second Category group; CAT_SUBTITLEID repeats the value of CATEG_SUB_TITLE_ID.
	 */
	public static final String CAT_SUBTITLEID = "subtitleId";

	//AssetCategory table fields
	public static final String ASS_CAT_CATEGID = "categId";
	/**
	 * "assetId" is the value in nine groups, among them FileReference, Asset, Selection Data,
	 * AssetOrder, AssetPublication and DownloadInformation.
	 */
	public static final String ASS_CAT_ASSETID = "assetId";
	public static final String ASS_CAT_PHYSICAL = "physical";

	//Selection table fields
	public static final String SEL_SESSIONID = "sessionId";
	/**
	 * "sessionId" is shared with SESS_SESSION_ID and SEARCH_SESSIONID.
	 */
	public static final String SEL_SELECTIONID = "selectionId";
	public static final String SEL_LOGIN = "login";
	public static final String SEL_SELECTIONINDEX = "selectionIndex";

	//Selection Data table fields
	public static final String SELDATA_SELECTIONID = "selectionId";
	public static final String SELDATA_ASSETID = "assetId";

	//SelectionControl table fields
	public static final String SELCONTROL_CONTROLID = "selectionId";

	//IndexDomain table fields
	public static final String INDOM_INDEXID = "indexId";
	/**
	 * IndexDomain pairs a code with an element per language, keyed by the same "indexId" as Index.
	 */
	public static final String INDOM_CODE = "code";
	public static final String INDOM_ELEMENT = "element";
	public static final String INDOM_LANGUAGE = "language";

	//Order table fields
	public static final String ORD_ORDERID = "orderId";
	/**
	 * Many Order values recur in the Publication group: companyName, email, status, delivery,
	 * resolution, login, folder and basefolder.
	 */
	public static final String ORD_OWNERNAME = "ownerName";
	public static final String ORD_ORDERDATE = "orderDate";
	public static final String ORD_INSTRUCTION = "instructions";
	public static final String ORD_COMPANY_NAME = "companyName";
	public static final String ORD_PHONE = "phone";
	public static final String ORD_EMAIL = "email";
	public static final String ORD_STATUS = "status";
	public static final String ORD_DELIVERY = "delivery";
	public static final String ORD_RESOLUTION = "resolution";
	public static final String ORD_LOGIN = "login";
	public static final String ORD_PASSWD = "passwd";
	/**
	 * "basefolder" is all lower case, the same text as PUBL_BASEFOLDER.
	 */
	public static final String ORD_BASE_FOLDER = "basefolder";
	public static final String ORD_FOLDER = "folder";
	public static final String ORD_NAME = "name";

	//AssetOrder table fields
	public static final String ASS_ORD_ASSETID = "assetId";
	public static final String ASS_ORD_ORDERID = "orderId";
	public static final String ASS_ORD_VALUE = "value";
	public static final String ASS_ORD_LABEL = "label";
	/**
	 * "copyId" appears only here.
	 */
	public static final String ASS_ORD_COPYID = "copyId";

	//Publication table fields
	public static final String PUBL_PUBLICATION_ID = "publicationId";
	public static final String PUBL_BEGIN_DATE = "beginDate";
	public static final String PUBL_END_DATE = "endDate";
	public static final String PUBL_EDITOR_NAME = "editorName";
	public static final String PUBL_LOGIN = "login";
	public static final String PUBL_STATUS = "status";
	public static final String PUBL_COMPANY_NAME = "companyName";
	public static final String PUBL_PROJECT_NAME = "projectName";
	public static final String PUBL_FREE_MESSAGE = "freeMessage";
	public static final String PUBL_INVOICE = "invoice";
	public static final String PUBL_NOTIFY_USER = "notifyUser";
	public static final String PUBL_EMAIL = "email";
	public static final String PUBL_LAST_MODIFIED = "lastModified";
	/**
	 * The value "anonymous" differs from USR_ANONYMOUS_USER, which is "anonymousUser".
	 */
	public static final String PUBL_ANONYMOUS = "anonymous";
	public static final String PUBL_DELIVERY = "delivery";
	public static final String PUBL_RESOLUTION = "resolution";
	public static final String PUBL_FOLDER = "folder";
	public static final String PUBL_BASEFOLDER = "basefolder";
	
	//AssetPublication table fields
	public static final String PP_ASSETID = "assetId";
	public static final String PP_PUBLICATION_ID = "publicationId";
	/**
	 * "status" is shared with ORD_STATUS, PUBL_STATUS and UPLOG_STATUS.
	 */
	public static final String PP_ASSET_STATUS = "status";
	
	//Machine fields
	public static final String MACH_MACHINE_ID = "machineId";
	public static final String MACH_ON_LINE = "onLine";
	public static final String MACH_NAME = "name";
	
	//FileRepository fields
	public static final String FREPOSITORY_FOLDER_ID = "folderId";
	/**
	 * Same "machineId" text as MACH_MACHINE_ID.
	 */
	public static final String FREPOSITORY_MACH_ID = "machineId";
	/**
	 * These two values use an underscore, unlike the camel case used elsewhere.
	 */
	public static final String FREPOSITORY_PATH_URL = "path_URL";
	public static final String FREPOSITORY_PATH_UNC = "path_UNC";
	
	//DownloadInformation fields
	public static final String DOWNLOAD_ASSETID = "assetId";
	public static final String DOWNLOAD_FORMAT_TYPE = "formatType";
	/**
	 * "date" is also the value of SIGN_DATE.
	 */
	public static final String DOWNLOAD_DATE = "date";
	public static final String DOWNLOAD_MESSAGE = "message";
	public static final String DOWNLOAD_USER = "user";
	public static final String DOWNLOAD_EMAIL = "email";
	public static final String DOWNLOAD_USER_SESSION = "userSession";
	
	//UserFunctionality fields
	public static final String USERFUNCTIONALITY_FUNCTION_NAME = "[function]";
	/**
	 * The "[function]" value just above keeps its brackets as part of the string, so any text
	 * built from it contains them; the values from here on are bare names.
	 */
	public static final String USERFUNCTIONALITY_FUNCTION_ID = "functionId";
	public static final String USERFUNCTIONALITY_LOGIN = "login";
	public static final String USERFUNCTIONALITY_BEGIN_DATE = "beginDate";
	public static final String USERFUNCTIONALITY_END_DATE = "endDate";
	public static final String USERFUNCTIONALITY_PHONE = "phone";
	public static final String USERFUNCTIONALITY_ADDRESS = "address";
	public static final String USERFUNCTIONALITY_EMAIL  = "email";

	//Custom field values fields 
	public static final String CF_VAL_COLLECTION_ID = "collectionId";
	public static final String CF_VAL_CUSTOM_FIELD_ID = "customFieldId";
	/**
	 * "indexVector" appears only in the custom field values group.
	 */
	public static final String CF_VAL_INDEX_VECTOR = "indexVector";
	
	//Date format fields 
	public static final String DATE_CF_VAL_DAY = "day";
	/**
	 * Date values are split into six separate columns, from day down to seconds.
	 */
	public static final String DATE_CF_VAL_MONTH = "month";
	public static final String DATE_CF_VAL_YEAR = "year";
	public static final String DATE_CF_VAL_HOURS = "hours";
	public static final String DATE_CF_VAL_MIN = "minutes";
	public static final String DATE_CF_VAL_SEC = "seconds";
	
	//Free field 
	public static final String FREE_CF_VAL_VALUE = "value";
	
	//Domain field 
	public static final String DOMAIN_CF_VAL_CODE = "value";
	
	//Number field 
	public static final String NUMBER_CF_VAL_VALUE = "value";

	//CFCollection fields
	public static final String CF_COL_COLLECTION_ID = "collectionId";
	
	//Asset - CFCollection fields
	public static final String ASS_CF_COL_ASSET_ID = "assetId";
	
	//CMOrder - CFCollection fields
	public static final String ORD_CF_COL_ORDER_ID = "orderId";
	
	//AssetOrder - CFCollection fields
	public static final String ASS_ORD_CF_COL_ORDER_ID = "orderId";
	/**
	 * Repeat the "orderId" and "assetId" text used by AssetOrder.
	 */
	public static final String ASS_ORD_CF_COL_ASSET_ID = "assetId";
	
	//UploadLog fields
	public static final String UPLOG_PATH = "path";
	public static final String UPLOG_STATUS = "status";
	public static final String UPLOG_LOGIN = "login";
	public static final String UPLOG_LASTMODIF = "lastModified";
	/**
	 * "lastModified" in this group is also used by FR_LASTMODIFIED and PUBL_LAST_MODIFIED.
	 */
	public static final String UPLOG_FILETYPE = "fileType";
	
	//Sign fields
	public static final String SIGN_LOGIN = "login";
	public static final String SIGN_DATE = "date";
	public static final String SIGN_TYPE = "type";
	/**
	 * "path" is shared with UPLOG_PATH.
	 */
	public static final String SIGN_PATH = "path";

	//Password history fields
	public static final String PASSW_HIST_USERID = "userId";
	/**
	 * Names the user by "userId", where most other groups use "login".
	 */
	public static final String PASSW_HIST_PASSW = "passw";
	public static final String PASSW_HIST_DATE = "creationDate";
	
	//Properties table fields
	public static final String PROP_KEY = "propKey";
	/**
	 * Properties rows are keyed by propKey together with propFunction and language.
	 */
	public static final String PROP_VALUE = "propValue";
	public static final String PROP_FUNCTION = "propFunction";
	public static final String PROP_LANGUAGE = "language";
	
  /**
   * No heading; "roleName" differs from USR_ROLE, which holds "roleId".
   */
  public static final String ROLE_NAME = "roleName";

  //UserOption
  public static final String USER_OPTION_LOGIN = "userLogin";
  /**
   * Uses "userLogin" rather than the "login" used by the other groups.
   */
  public static final String USER_OPTION_KEY = "optionKey";
  public static final String USER_OPTION_VALUE = "optionValue";
  
  /**
   * No heading; holds "deletedBy".
   */
  public static final String HISTORY_DELETED_BY = "deletedBy";
	
	/**
	 * The private constructor stops instances from being made outside the class; all members are
	 * static, so none is needed.
	 */
	private DBField(){};
}
