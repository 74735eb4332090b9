/*
 * Holds the shared constants that the web layer reads by name: property-file base names, page
 * names, request, button and action identifiers, status and error codes, style keys and layout
 * numbers. The class has only public static final fields and no methods or state, so callers read
 * them directly as WebConstants.NAME. Every field is set from a constant expression, which makes
 * it a compile-time constant that the Java compiler copies into each class that uses it. A changed
 * value therefore takes effect in those classes only after they are recompiled. Many fields in
 * different groups hold the same string, so an equals test on the raw value matches each of them.
 */
package se.c2.business.util;

/**
 * Declares neither a private constructor nor the final modifier, so the class can be instantiated
 * or extended, but an instance carries nothing because every member is static.
 */
public class WebConstants {

	//Property File Params
    public final static String AREA_SELECT = "areaSelect";
    public final static String TITLE_SELECT ="titleSelect";
    public final static String SUBTITLE_SELECT = "subtitleSelect";
    /**
     * PHOTOGRAPHER_SELECT is a prefix of PHOTOGRAPHER_INDX_SELECT ("Photographer" versus
     * "PhotographerRange") and differs from SEARCH_PHOTOGRAPHER_PARAM ("Photographers") by one
     * letter, so a startsWith test on it matches all three values, and only equals keeps them
     * apart.
     */
    public final static String PHOTOGRAPHER_SELECT = "Photographer";
    public final static String PHOTOGRAPHER_JS_SOURCE = "";
    public final static String PHOTOGRAPHER_INDX_SELECT = "PhotographerRange";
    public final static String PHOTOGRAPHER_CONTAINER = "";
    public final static String PHOTOGRAPHER_ABSOLUTE_POSITION = "";
    
    /**
     * The value starts and ends with a slash, so a file name can be appended with a plain +. For
     * example "/cm/Icons/" + "logo.gif" gives "/cm/Icons/logo.gif" with no doubled or missing
     * separator.
     */
    public final static String WEB_ICONS_PATH = "/cm/Icons/";
    /**
     * Holds the name under which the icon path is stored, not the path itself; the path value is
     * WEB_ICONS_PATH just above.
     */
    public final static String WEB_ICONS_PATH_VAR = "WebIconPath";
    
    /**
     * Ends in a slash like the other /cm/ paths, so appended names need no leading separator.
     * MANUAL ("manual") and MANUAL_PAGE_NAME ("Manual") differ from each other only in the case of
     * the first letter.
     */
    public final static String WEB_MANUAL_PATH = "/cm/Manual/";
    
    public final static String WEB_HTMLFILES_PATH = "/cm/Html/";
    
	/**
	 * The value is a bare file name with no directory part; joined as WEB_HTMLFILES_PATH +
	 * HTML_EXPIRED_PAGE it gives "/cm/Html/CMLoginExpirated.html".
	 */
	public final static String HTML_EXPIRED_PAGE = "CMLoginExpirated.html";

	/**
	 * MARGIN_PROPERTIES_FILE is a base name like those in the next group and carries no extension
	 * or directory.
	 */
	public final static String MARGIN_PROPERTIES_FILE = "Margin";
    public final static String GLOSSARY = "ordlista";
    public final static String MANUAL = "manual";
    
    //Properties files name
    public final static String OPERATIONSSTRUCTURE = "OperationsStructure";
    /**
     * None of these base names carries an extension or path. Several are identical to page-name
     * constants further down: "Order", "Download", "Comment", "Error", "Search", "CustomOrder" and
     * "CustomAssetOrder" each appear in both roles. An equals test on one of these strings cannot
     * show whether a file or a page was meant.
     */
    public final static String CATEGORIES_PROPERTIES_FILE = "Categories";
    public final static String PAGEFOOTER_PROPERTIES_FILE = "PageFooter";
    public final static String PAGEGUISETTINGS_PROPERTIES_FILE = "PageGuiSettings";
    public final static String FORMHEADER_PROPERTIES_FILE = "FormHeader";
    public final static String FORMOPERATIONS_PROPERTIES_FILE = "FormOperations";
    public final static String FORMOPERATIONS_HANDLERLIST_PROPERTIES_FILE = "FormOperationsHandlerList";
    public final static String MENUOPERATIONS_PROPERTIES_FILE = "MenuOperations";
    public final static String ORDER_PROPERTIES_FILE = "Order";
    public final static String DEBUG_SETTINGS_PROPERTIES_FILE = "DebugSettings";
	/**
	 * The values in this group are all distinct from each other, so each base name selects one
	 * file.
	 */
	public final static String PUBLISH_PROPERTIES_FILE = "Publish";
    public final static String ERROR_PROPERTIES_FILE = "Error";
    public final static String DELETEASSETS_PROPERTIES_FILE = "DeleteAssets";
    /**
     * "MenuOperations" is a prefix of "MenuOperationsStatus", so a startsWith test on
     * MENUOPERATIONS_PROPERTIES_FILE also matches this name; only equals selects one of the two.
     */
    public final static String MENUSTATUS_PROPERTIES_FILE = "MenuOperationsStatus";
    public final static String SEARCH_PROPERTIES_FILE = "Search";
    public final static String DOCUMENT_INSPECTOR_SETTINGS_PROPERTIES_FILE = "DocumentInspectorSettings";
    public final static String LISTS_PROPERTIES_FILE = "Lists";
    public final static String FTP_PROPERTIES_FILE = "FtpSettings";
    public final static String CUSTOMFIELD_PROPERTIES_FILE = "CustomField";
    public final static String LANGUAGES_PROPERTIES_FILE = "Languages";
    public final static String MENU_BUTTONS_PROPERTIES_FILE = "MenuButtons";
    public final static String FAMILY_FORMATS_PROPERTIES_FILE = "FamilyFormats";
    public final static String CUSTOM_ORDER_PROPERTIES_FILE = "CustomOrder";
    public final static String REVIEW_PROPERTIES_FILE = "Review";
	public final static String CUSTOM_ASSET_ORDER_PROPERTIES_FILE = "CustomAssetOrder";
	public final static String COMMENT_PROPERTIES_FILE = "Comment";
	public final static String DOWNLOAD_PROPERTIES_FILE = "Download";
	public final static String INFORMATION_BAR_PROPERTIES_FILE = "InformationBar";
	/**
	 * Unlike its neighbours, the field name does not end in PROPERTIES_FILE, but the value has the
	 * same bare base-name form.
	 */
	public final static String VISIBILITY_OPERATIONS_FILE = "OperationVisibility";
	public final static String JSP_SETTINGS_PROPERTIES_FILE = "JspSettings";
	public final static String MESSAGE_PRIORITIES = "MessagePriorities";
	public final static String FOLDERS_PROPERTIES_FILE = "Folders";
	public final static String ENGINE_PRINT_PROPERTIES_FILE = "EnginePrint";
	public final static String USER_ADMIN_PROPERTIES_FILE = "UserAdmin";
	public final static String COOP_PRODUCT_TEXT_PROPERTIES_FILE  = "CoopProductText";
	public final static String TASKS_PROPERTIES_FILE = "Tasks";
	public final static String MENU_SETTINGS_PROPERTIES_FILE = "MenuSettings";
	/**
	 * Although it is declared here, the value starts with "GUI_" like the names in the group
	 * below, so any filter on that prefix includes it.
	 */
	public final static String NEWS_PROPERTIES_FILE = "GUI_News";
	public final static String FIXED_PASSWORD_PROPERTIES_FILE = "FixedPassword";
	public final static String SORT_MODE_PROPERTIES_FILE = "SortMode";
	public final static String SELF_IDENTIFIED_PROPERTIES_FILE = "SelfIdentified";
	/**
	 * "Settings" is a suffix of "PageGuiSettings", "DebugSettings", "FtpSettings", "MenuSettings"
	 * and "JspSettings", so an endsWith test on this value matches all of them.
	 */
	public final static String SETTINGS_PROPERTIES_FILE = "Settings";
	

	//GUI PAGES PROPERTIES FILE
	public final static String GUI_BUTTONS_PROPERTIES_FILE = "GUI_Buttons";
	/**
	 * Each of these values is the base name in the group above with "GUI_" in front; for example
	 * GUI_SEARCH_PROPERTIES_FILE is "GUI_" + SEARCH_PROPERTIES_FILE.
	 */
	public final static String GUI_CUSTOMFIELD_PROPERTIES_FILE = "GUI_CustomField";
	public final static String GUI_ERROR_PROPERTIES_FILE = "GUI_Error";
	public final static String GUI_GENERAL_PROPERTIES_FILE = "GUI_General";
	public final static String GUI_HEADER_PROPERTIES_FILE = "GUI_Header";
	/**
	 * "GUI_MenuSettings" and MENU_SETTINGS_PROPERTIES_FILE ("MenuSettings") differ only by the
	 * prefix, so stripping "GUI_" maps this name onto the plain one.
	 */
	public final static String GUI_MENU_SETTINGS_PROPERTIES_FILE = "GUI_MenuSettings";
	public final static String GUI_SEARCH_PROPERTIES_FILE = "GUI_Search";
	public final static String GUI_UNPACK_PROPERTIES_FILE = "GUI_Unpack";
	
	//LOGS PROPERTIES
	public final static String LOG_PATH = "LogPath";
	/**
	 * Both log values are names under which settings are read, not a path or a file name
	 * themselves.
	 */
	public final static String SERVICE_LOG_NAME = "ServiceLogName";
	
    //Print Options (Buttons and services)
    public final static String PICKUP = "pickup";
    /**
     * The four delivery values are distinct lowercase or camel-case words. Comparisons with them
     * are case-sensitive, so "Post" would not match POST.
     */
    public final static String EXPRESS = "express";
    public final static String POST = "post";
    public final static String VIAWEB = "viaWeb";

    //Print Options (Button and services)
    public final static String DIRECT = "direct";
    /**
     * NOTSELECTED ("notSelected") is a word, while STATUS_NOTSELECTED further down is "0"; they
     * are separate conventions and not interchangeable.
     */
    public final static String HIGH_RESOLUTION = "highResolution";
    public final static String PHYSICAL = "physical";
    public final static String SKETCH = "sketch";
    public final static String COMPLETE = "complete";
    public final static String NOTSELECTED = "notSelected";
    
    /**
     * The same "-2" is held by REVIEWS_EXPIRED and SESSION_USR_COMMON, so a returned "-2" only has
     * meaning together with the call that produced it.
     */
    public final static String ORDER_EXPIRED = "-2";
	/**
	 * "-3" appears nowhere else in the class, so among these codes it matches only this constant.
	 */
	public final static String IVALID_LOG_PASSW  = "-3";
	
    /**
     * The four underscore-ended values are prefixes that a number is appended to. For example
     * DELIVERY_OPTION + DIRECT_NUMBER gives "delivery_1", and RESOLUTION + HIGH_RES_NUMBER gives
     * "resolution_1".
     */
    public final static String DELIVERY_OPTION = "delivery_";
    public final static String OPTION = "option_";
    /**
     * DIRECT_NUMBER and HIGH_RES_NUMBER are both "1", so the prefix in front of the number is what
     * tells the two meanings apart.
     */
    public final static String DIRECT_NUMBER = "1";
    public final static String EMAIL_NUMBER = "2";
    
    public final static String RESOLUTION = "resolution_";
    /**
     * "option_" (OPTION) occurs inside "res_option_", so "res_option_1".contains(OPTION) and
     * endsWith tests both succeed. startsWith(OPTION) is the test that separates the two.
     */
    public final static String RES_OPTION = "res_option_";
    public final static String HIGH_RES_NUMBER = "1";
    
    public final static String END_CHAR = "%";
    public final static String SEPARATOR = ",";
    
	/**
	 * These values start with a lowercase letter, while ADVANCED_ORDER_PAGE_NAME and
	 * SIMPLE_ORDER_PAGE_NAME use the same words starting with a capital. A case-sensitive equals
	 * keeps the mode and the page apart.
	 */
	public final static String ADVANCED_ORDER = "advancedOrder";
	public final static String SIMPLE_ORDER = "simpleOrder";
	public final static String ORDER_VERSION = "orderVersion";
    /**
     * The capital F in "customFields" differs from the lowercase "customfieldsMode" of
     * CUSTOM_FIELDS_MODE, so the two only share a prefix when the test ignores case.
     */
    public final static String CUSTOM_FIELD = "customFields";
    public final static String RECIPIENTS = "recipients";

	public final static String ASSET_LIST = "assetList";
	/**
	 * Each mode value is its base word with "Mode" appended; for example "order" + "Mode" gives
	 * "orderMode".
	 */
	public final static String LIST_MODE = "listMode";
	public final static String ORDER_MODE ="orderMode";
	public final static String CUSTOM_FIELDS_MODE = "customfieldsMode";
	public final static String RECIPIENTS_MODE = "recipientsMode";
	
	/**
	 * SORT_MODE ("sortMode") and SORT_MODE_PROPERTIES_FILE ("SortMode") differ only in the case of
	 * the first letter.
	 */
	public final static String SORT_MODE = "sortMode";
	public final static String SORT_ORDER = "sortOrder";
	public final static String SORT_ORDER_INDEX_REQUEST_PARAMETER = "sortOrderIndex";
    
	/**
	 * Shares "-2" with ORDER_EXPIRED and SESSION_USR_COMMON.
	 */
	public final static String REVIEWS_EXPIRED = "-2";

    /*****************
     * Pages Names   *
     *****************/
    public final static String MAC_UPLOAD_PAGE_NAME = "macUpload";
    /**
     * Page names are compared by value, and several are equal to actions or file names declared
     * elsewhere. Examples are "RemoveOrder", "AddToOrder", "EditUser", "NewDomainValue" and the
     * custom-field names. Renaming one of them changes every constant that is meant to match it.
     */
    public final static String FTP_PAGE_NAME = "Ftp";
    public final static String CHANGE_LOGIN_PAGE_NAME = "ChangeLogin";
    /**
     * LOGIN_PAGE_NAME ("Login") and LOGIN ("login") differ only by case.
     */
    public final static String LOGIN_PAGE_NAME = "Login";
    public final static String SELF_REG_LOGIN_PAGE_NAME = "SelfRegLogin";
    public final static String SELF_REGISTRATION_PAGE_NAME = "SelfRegistration";
    public final static String SELECTION_PAGE_NAME = "Selection";
    public final static String PREVIEW_PAGE_NAME = "Preview";
    /**
     * The value "Results" is a suffix of ADVANCED_SEARCHRESULTS_PAGE_NAME ("AdvSearchResults") and
     * of REVIEWRESULTS_PAGE_NAME ("ReviewResults"), so endsWith matches all three.
     */
    public final static String SEARCHRESULTS_PAGE_NAME = "Results";
	public final static String ADVANCED_SEARCHRESULTS_PAGE_NAME = "AdvSearchResults";
    /**
     * SEARCH_ACTION and SEARCH_PROPERTIES_FILE also hold "Search", so an equals test matches all
     * three constants.
     */
    public final static String SEARCH_PAGE_NAME = "Search";
	/**
	 * ADMINISTRATION_OPERATION holds the same "Administration".
	 */
	public final static String ADMIN_PAGE_NAME = "Administration";
	/**
	 * ADMIN_CATEGORIES holds the same "AdminCategories". ADMINISTRATE_CATEGORIES_PAGE_NAME is a
	 * different string, "AdministrateCategories".
	 */
	public final static String CATEGORIESADMINISTRATION_PAGE_NAME = "AdminCategories";
    public final static String UPLOAD_PAGE_NAME = "Upload";
    /**
     * SELECTIONBOTTOM holds the same "SelectionExpanded", and every button name starting with
     * "SelectionExpanded" begins with this value.
     */
    public final static String SELECTIONEXPANDED_PAGE_NAME = "SelectionExpanded";
    public final static String SELECTIONTOP_PAGE_NAME = "SelectionTopPage";
    public final static String SELECTIONMIDDLEFRAME_PAGE_NAME = "SelectionMiddleFrame";
    public final static String MANUAL_PAGE_NAME = "Manual";
    /**
     * ORDER_PROPERTIES_FILE is also "Order"; it is the part before the dot in the ORDER_* column
     * keys near the end of the class.
     */
    public final static String ORDER_PAGE_NAME = "Order";
    public final static String ORDER_VIEW_PAGE_NAME = "ViewOrder";
    public final static String ORDER_LIST_PAGE_NAME = "OrderList";
    public final static String DOWNLOAD_PAGE_NAME = "Download";
	public final static String USER_PAGE_NAME = "User";
	public final static String SEEPUBLICATION_PAGE_NAME = "SeePublication";
	public final static String PUBLICATIONSLIST_PAGE_NAME = "PublicationList";
	public final static String REMOVEPUBLICATION_PAGE_NAME = "RemovePublication";
	public final static String ERROR_PAGE_NAME = "Error";
	public final static String USERLIST_PAGE_NAME = "UserList";
	/**
	 * The field name says delete but the value says "RemoveUser"; it is the prefix of
	 * DELETEUSER_OK_BUTTON, DELETEUSER_CANCEL_BUTTON and DELETEUSER_ALL_BUTTON. DELETE_USER
	 * ("deleteUser") is a different string.
	 */
	public final static String DELETEUSER_PAGE_NAME = "RemoveUser";
	public final static String EDITUSER_PAGE_NAME = "EditUser";
	public final static String DELETEPHOTOGRAPHS_PAGE_NAME = "DeleteImage";
	public final static String DELETEPHOTOGRAPHSRESULTS_PAGE_NAME = "DeletePhotosResults";
	public final static String ADMINISTRATIVE_DESCRIPTOR_PAGE_NAME = "AdministrativeDescriptor";
	public final static String SWITCH_PANEL_NAME = "SelectionSwitchPanel";
	/**
	 * "Logout" is a suffix of PRODUCT_LOGOUT_PAGE_NAME ("Product_Logout") and of the review and
	 * order logout action values, so endsWith matches those too.
	 */
	public final static String LOGOUT_PAGE_NAME = "Logout";
	public final static String PRODUCT_LOGOUT_PAGE_NAME = "Product_Logout";
	/**
	 * EDIT_CUSTOMFIELD, NEW_CUSTOMFIELD and REMOVE_CUSTOMFIELD hold the same three strings as
	 * these page names.
	 */
	public final static String EDIT_CUSTOMFIELD_PAGE_NAME = "EditCustomField";
	public final static String NEW_CUSTOMFIELD_PAGE_NAME = "NewCustomField";
	public final static String REMOVE_CUSTOMFIELD_PAGE_NAME = "RemoveCustomField";
	public final static String LIST_CUSTOMFIELD_PAGE_NAME = "ListCustomField";
	public final static String NEW_DOMAIN_VALUE_PAGE_NAME = "NewDomainValue";
	/**
	 * The same "CustomOrder" is held by CUSTOM_ORDER and CUSTOM_ORDER_PROPERTIES_FILE. It is also
	 * a prefix of "CustomOrderConfirmation", "CustomOrderNoZip", "CustomOrderNoZip2" and
	 * "CustomOrderEmailDelivery".
	 */
	public final static String CUSTOM_ORDER_PAGE_NAME = "CustomOrder";
	public final static String CUSTOMORDERCONFIRMATION_PAGE_NAME = "CustomOrderConfirmation";
	/**
	 * The action constants ADD_TO_ORDER_ACTION and REMOVE_ORDER_ACTION hold the same strings as
	 * this page name and the next one.
	 */
	public final static String ADD_TO_ORDER_PAGE_NAME = "AddToOrder";
	public final static String REMOVE_ORDER_PAGE_NAME = "RemoveOrder";
	public final static String UPLOAD_HOME_PAGE_NAME = "UploadHome";
	public final static String INSERT_INDEX_PAGE_NAME = "InsertIndex";
	public final static String INSERT_NOTIFICATION_PAGE_NAME =  "InsertNotification";
	public final static String INSERT_PAGE_NAME =  "InsertPage";
	/**
	 * Like MAC_UPLOAD_PAGE_NAME, this value starts with a lowercase letter, while most page names
	 * start with a capital.
	 */
	public final static String FILE_TOOL_PAGE_NAME = "fileTools";
	/**
	 * Most of the product-related page names start with "Product_", but this one and
	 * COOP_UPLOAD_PAGE_NAME ("PreIndex") do not. A startsWith("Product_") test does not find these
	 * two.
	 */
	public final static String COOP_PRODUCT_INFO_PAGE = "CoopProductInfo";
	public final static String COOP_SYMBOLS_CONFIRMATION_PAGE = "Product_SymbolsUpdateConfirm";
	public final static String COOP_SYMBOLS_UPDATE_PAGE = "Product_SymbolsUpdate";

	public final static String COOP_SEARCH_PRODUCTS_PAGE_NAME = "Product_Search";
	public final static String COOP_SEARCHPRODUCTS_RESULT_PAGE_NAME = "Product_SearchResult";
	public final static String COOP_SELECT_TEMPLATE_PAGE_NAME = "Product_SelectTemplate";

	public final static String COOP_UPLOAD_PAGE_NAME = "PreIndex";
	public final static String COOP_NEW_TEMPLATE_NOTIF_PAGE = "Product_NewTemplateNotification";
	public final static String COOP_NEW_BASE_TEMPLATE_PAGE = "Product_NewBaseTemplate";
	public final static String COOP_NEW_EXT_TEMPLATE_PAGE = "Product_NewExtTemplate";
	public final static String COOP_SELECT_EDIT_TEMPLATE_PAGE = "Product_SelectTemplateForEdition";
	public final static String COOP_EDIT_BASE_TEMPLATE_PAGE = "Product_EditBaseTemplate";
	public final static String COOP_EDIT_EXT_TEMPLATE_PAGE = "Product_EditExtendedTemplate";
	
	/**
	 * "cc" is a prefix of CC_FTP_PAGE_NAME, CC_LOGOUT_PAGE_NAME and most CC_ action and button
	 * values. It is not a prefix of CC_LOGOUT_ACTION ("finish") or CC_NEW_ORDER_BUTTON
	 * ("newOrderBtn").
	 */
	public final static String CC_CF_ID = "cc";
	public final static String CC_FTP_PAGE_NAME = "ccFtp";
	public final static String CC_LOGOUT_PAGE_NAME = "ccLogout";
	/**
	 * Equal to CUSTOM_ASSET_ORDER_PROPERTIES_FILE, and a prefix of CC_CONFIRMATION_PAGE_NAME, so a
	 * startsWith test on it matches both pages.
	 */
	public final static String CC_PAGE_NAME = "CustomAssetOrder";
	public final static String CC_ORDER_CHECK_PAGE_NAME = "OrderCheck";
	public final static String CC_CONFIRMATION_PAGE_NAME ="CustomAssetOrderConfirmation";
	/**
	 * Only the two words "left" and "right" are defined for this pair.
	 */
	public final static String CC_MANDATORY_LEFT = "left";
	public final static String CC_MANDATORY_RIGHT = "right";

	public final static String UPLOAD_CONFIRMATION_PAGE_NAME = "UploadConfirmationPage";

	/**
	 * Several of these page names are shared with actions. For example REMOVE_REVIEWER_PAGE_NAME
	 * equals REMOVE_REVIEWER and REVIEW_USER_LIST_PAGE_NAME equals REVIEW_USER_LIST_ACTION.
	 */
	public final static String REVIEW_LIST_PAGE_NAME = "ReviewList";
	public final static String NEW_REVIEW_PAGE_NAME = "NewReview";
	public final static String EDIT_REVIEW_PAGE_NAME = "EditReview";
	public final static String REMOVE_REVIEW_PAGE_NAME = "RemoveReview";
	public final static String ADD_TO_REVIEW_PAGE_NAME = "AddToReview";
	public final static String ADD_ASSET_TO_REVIEW_PAGE_NAME = "AddAssetToReview";
	public final static String REVIEWRESULTS_PAGE_NAME = "ReviewResults";
	public final static String ASSET_REVIEW_PAGE_NAME = "AssetReview";
	/**
	 * ADMINISTRATE_CATEGORIES holds the same string as this page name.
	 */
	public final static String ADMINISTRATE_CATEGORIES_PAGE_NAME = "AdministrateCategories";
	public final static String REVIEW_USER_LIST_PAGE_NAME = "ReviewUserList";
	public final static String NEW_REVIEWER_PAGE_NAME = "NewReviewer";
	public final static String REMOVE_REVIEWER_PAGE_NAME = "RemoveReviewer";
	public final static String EDIT_REVIEWER_PAGE_NAME = "EditReviewer";
	
	
	public final static String REV_REMOVE_CONFIRMATION_PAGE_NAME  = "ReviewRemoveConfirmation";
	
	/**
	 * Holds the same value as SELECTIONEXPANDED_PAGE_NAME rather than SELECTIONBOTTOM_PAGE_NAME on
	 * the next line.
	 */
	public final static String SELECTIONBOTTOM = "SelectionExpanded";
	public final static String SELECTIONBOTTOM_PAGE_NAME = "SelectionBottomPage";

	/**
	 * INDEX_PAGE ("INDEX_PAGE") further down is a different string from this "Index".
	 */
	public final static String INDEX_PAGE_NAME = "Index";

/**
 * "IndexResult" starts with INDEX_PAGE_NAME ("Index"), so a startsWith test on "Index" matches
 * both pages.
 */
public final static String INDEX_RESULT_PAGE_NAME = "IndexResult";
	public final static String COMMENT_PAGE_NAME = "Comment";


	public final static String DIRECT_DOWNLOAD_PAGE_NAME = "DirectDownload";


	/**
	 * Differs from ADVANCED_ORDER ("advancedOrder") only in the case of the first letter.
	 */
	public final static String ADVANCED_ORDER_PAGE_NAME = "AdvancedOrder";
	
	public final static String SIMPLE_ORDER_PAGE_NAME = "SimpleOrder";
	
	/**
	 * "AdOrderConfirmation" does not start with ADVANCED_ORDER_PAGE_NAME, so the confirmation page
	 * cannot be found by prefix from the order page name.
	 */
	public final static String ADOCONFIRMATION_PAGE_NAME = "AdOrderConfirmation";
	
	public final static String TEXT_LOGIN_PAGE_NAME = "TextLogin";
	
	/******************
	 * Product Pages
	 ******************/
	public final static String PRODUCT_HOME_PAGE_NAME = "Product_Home";
	/**
	 * Each product page value starts with "Product_", which is the same prefix used by the
	 * cooperative template pages above.
	 */
	public final static String PRINT_DISPLAYS_PAGE_NAME = "Product_PrintDisplays";
	public final static String PRODUCT_INFO_PAGE_NAME = "Product_ProductInfo";
	public final static String SUPPLIER_INFO_PAGE_NAME = "Product_SupplierInfo";
	public final static String PRODUCT_INFO_NOTIF_PAGE_NAME = "Product_ProductInfoNotif";
	public final static String VIEW_DISPLAYS_PAGE_NAME = "Product_ViewDisplays";
	public final static String CREATE_PDF_FILES_NOTIF = "Product_CreatePDFFiles";
	
	/**
	 * These values are plain field names with a capital first letter; COOP_CATEGORY ("Category")
	 * and COOP_PRODUCT_STATUS ("Status") are not distinct from words used in other keys.
	 */
	public final static String EAN_CODE = "Ean";
	public final static String VNR_CODE = "Vnr";
	public final static String COOP_PRODUCT_NAME = "ProductName";
	public final static String COOP_SUPPLIERS = "Supplier";
	public final static String COOP_CATEGORY = "Category";
	public final static String COOP_PRODUCT_STATUS = "Status";

	
	/**
	 * Upper camel-case action names for the product search form; each value is distinct from the
	 * others in the class.
	 */
	public final static String SEARCH_RESULT_ACTION_BTN = "SearchResultAction";
	public final static String PROCESS_COOP_SEARCH = "ProcessCoopSearch";
	public final static String CANCEL_COOP_ACTION = "CancelCoopAction";
	
	/**
	 * Each value is "sortBy" followed by a field word, so removing the first six characters gives
	 * "adId", "description", "usage" or "status". DEFAULT_SORT does not follow this pattern.
	 */
	public final static String SORT_BY_ADID = "sortByadId";
	public final static String SORT_BY_DESCRIPTION = "sortBydescription";
	public final static String SORT_BY_USAGE = "sortByusage";
	public final static String SORT_BY_STATUS = "sortBystatus";
	public final static String DEFAULT_SORT = "default";

	
    /*************************
     * Actions               *
     *************************/
	public final static String REMOVE_ORDER_ACTION = "RemoveOrder";
	/**
	 * REMOVE_ORDER_ACTION and ADD_TO_ORDER_ACTION equal the page names of the same words.
	 * "AddToOrder" is also a substring of "AddAssetToOrder"? No: the two only share the leading
	 * "Add", so startsWith("AddToOrder") matches only the first.
	 */
	public final static String ADD_TO_ORDER_ACTION = "AddToOrder";
	public final static String ADD_ASSET_TO_ORDER_ACTION = "AddAssetToOrder";
	public final static String EDIT_ORDER_ACTION = "EditOrder";
	public final static String NEW_ORDER_ACTION = "NewOrder";

	public final static String RESET_BUTTON_NAME = "resetBtn";
    /**
     * ASSETS and USERS end in "Set" and are distinct from the page and action names.
     */
    public final static String ASSETS = "assetSet";
	public final static String USERS = "userSet";

	public final static String LIST_PARAMETERS = "listParams";
    public final static String RECIPIENTS_PARAMETERS = "reciptParams";
	public final static String ORDER_TYPE = "orderType";
	
	/**
	 * ERROR_CODE and ORDER_ID are request or attribute names, not codes or identifiers themselves.
	 */
	public final static String ERROR_CODE = "errorCode";
	public final static String ORDER_ID = "orderId";
    /**
     * CANT_UPLOAD_TASK ("cant") is not a prefix of AN_UPLOAD_TASK ("upload") or the reverse, so
     * startsWith tests keep the two apart.
     */
    public final static String AN_UPLOAD_TASK = "upload";
    public final static String CANT_UPLOAD_TASK = "cant";
	public final static String TASK_DISPATCHER_MACHINE = "citron";
	public final static String QUEUE_NAME = "CM1";


	/**
	 * These values repeat their own field names exactly, as do FIRST_PAGE and LAST_PAGE below, so
	 * a printed value reads the same as the constant.
	 */
	public final static String NEXT_PAGE = "NEXT_PAGE";
	public final static String PREV_PAGE = "PREV_PAGE";
	public final static String ONE_PICTURE_PAGE = "ONE_PICTURE_PAGE";

	/**
	 * "CHANGE_TO_" is a prefix of three values and "CHANGE_SELECTION_TO_" of two, and "CHANGE_"
	 * starts all six. A test on "CHANGE_" alone matches the whole set.
	 */
	public final static String CHANGE_VIEW = "CHANGE_VIEW";
	public final static String CHANGE_TO_LIST = "CHANGE_TO_LIST";
	public final static String CHANGE_TO_SMALL_THUMBNAIL = "CHANGE_TO_SMALL_THUMBNAIL";
    public final static String CHANGE_TO_LARGE_THUMBNAIL = "CHANGE_TO_LARGE_THUMBNAIL";
	public final static String CHANGE_SELECTION_TO_LIST = "CHANGE_SELECTION_TO_LIST";
	public final static String CHANGE_SELECTION_TO_THUMBNAIL = "CHANGE_SELECTION_TO_THUMBNAIL";

	/**
	 * SELECTION_EDITOR_RIGHTOPERATION holds the same "clearSelection", so the two constants match
	 * the same request value.
	 */
	public final static String CLEAR_SELECTION = "clearSelection";
	public final static String PREVIEW_PAGE = "previewPage";
    public final static String SELECTION_EXPAND_OPERATION = "expandSelection";
    /**
     * "order" is a word that also begins ORDER_MODE ("orderMode"), ORDER_TYPE ("orderType") and
     * ORDER_ID ("orderId"), so only equals picks this one out.
     */
    public final static String SELECTION_CLIENT_RIGHTOPERATION = "order";
    public final static String SELECTION_EDITOR_RIGHTOPERATION = "clearSelection";
    /**
     * The two values differ by the single letter D ("REMOVEFROMSELECTION" versus
     * "REMOVEDFROMSELECTION"), and neither is a prefix of the other.
     */
    public final static String SELECTION_REMOVE_PHOTO = "REMOVEFROMSELECTION";
    public final static String SELECTION_PHOTO_REMOVED = "REMOVEDFROMSELECTION";
	public final static String RETURN_TO_SELECTION = "returnToSelection";
	public final static String GET_SUBTITLES_OPERATION = "getSubtitles";
	public final static String SEARCH_RELATED_OPERATION = "searchRelated";
	/**
	 * ADMINISTRATION_OPERATION has the same value as ADMIN_PAGE_NAME.
	 */
	public final static String OPTIONS_OPERATION = "Options";
	public final static String ADMINISTRATION_OPERATION = "Administration";
	public final static String MANUAL_OPERATION = "showManual";
	/**
	 * "submitOk" is a prefix of SUBMIT_UPLOAD_BUTTON ("submitOkButton"), so startsWith("submitOk")
	 * matches both.
	 */
	public final static String SUBMIT_UPLOAD = "submitOk";
	public final static String SUBMIT_USER_UPLOAD = "submitUserUploadOk";
	public final static String BACK_UPLOAD = "submitBack";
	/**
	 * The FTP submit values start with "ftpsubmit", while the FTP button values start with "ftp"
	 * followed by a capital or "cancel", so a "ftpsubmit" prefix test matches only these two.
	 */
	public final static String SUBMIT_FTP = "ftpsubmitOk";
	public final static String CANCEL_FTP = "ftpsubmitCancel";
	public final static String SUBMIT_FTP_BUTTON = "ftpOkButton";
	public final static String SUBMIT_CUSTOM_ASSET_FTP = "ftpCustomAssetOKButton";	
	public final static String CANCEL_FTP_BUTTON = "ftpcancelButton";
	public final static String BACK_FTP_BUTTON = "ftpBackButton";
	/**
	 * SELECT_ALL_ACTION holds the same "selectAll", and SELECT_ALL_BUTTON extends it with
	 * "Button".
	 */
	public final static String SELECT_ALL = "selectAll";
	public final static String SUBMIT_UPLOAD_BUTTON = "submitOkButton";
	public final static String BACK_UPLOAD_BUTTON = "backButton";
	public final static String SELECT_ALL_BUTTON = "selectAllButton";
	public final static String ADD_PHOTO_PUBLISH_SELECTION = "addPhotoToPublishSelection";
	/**
	 * All three values begin with "index_photo_" and end with a three-letter source tag.
	 */
	public final static String INDEX_PHOTO_FROM_SELECTION = "index_photo_sel";
	public final static String INDEX_PHOTO_FROM_RESULTS = "index_photo_res";
	public final static String INDEX_PHOTO_FROM_SEE_PUBLICATION = "index_photo_pub";
	/**
	 * Each of these three values starts with REMOVEPUBLICATION_PAGE_NAME ("RemovePublication"). In
	 * the same way the DELETEUSER buttons start with "RemoveUser" and the DELETEASSETS buttons
	 * with "DeleteAssets".
	 */
	public final static String REMOVEPUBLICATION_OK_BUTTON = "RemovePublicationOkButton";
	public final static String REMOVEPUBLICATION_CANCEL_BUTTON = "RemovePublicationCancelButton";
	public final static String REMOVEPUBLICATION_ALL_BUTTON = "RemovePublicationAllButton";
	public final static String DELETEUSER_OK_BUTTON = "RemoveUserOkButton";
	public final static String DELETEUSER_CANCEL_BUTTON = "RemoveUserCancelButton";
	public final static String DELETEUSER_ALL_BUTTON = "RemoveUserAllButton";
	public final static String DELETEASSETS_OK_BUTTON = "DeleteAssetsOkButton";
	public final static String DELETEASSETS_CANCEL_BUTTON = "DeleteAssetsCancelButton";
	public final static String DELETEASSETS_ALL_BUTTON = "DeleteAssetsAllButton";
	/**
	 * "DeleteAssetsResultsOkButton" also starts with "DeleteAssets", so a prefix test meant for
	 * the three buttons above matches this one as well.
	 */
	public final static String DELETEASSETSRESULTS_OK_BUTTON = "DeleteAssetsResultsOkButton";
	public final static String PHOTOGRAPHER_NEW_BUTTON = "NewPhotographerButton";
	public final static String PHOTOGRAPHER_EDIT_BUTTON = "EditPhotographerButton";
	public final static String PHOTOGRAPHER_DELETE_BUTTON = "DeletePhotographerButton";
	public final static String OPEN_DOCUMENT_BUTTON = "OpenDocumentButton";
	public final static String SELECT_DOCUMENT_BUTTON = "SelectDocumentButton";
	/**
	 * SUBMIT_ORDER_BUTTON is "SubmitOrder" and SUBMIT_ORDER_BUTTON_NAME further down is
	 * "SubmitOrderBtn", so the first is a prefix of the second.
	 */
	public final static String SUBMIT_ORDER_BUTTON = "SubmitOrder";
	public final static String DESELECT_DOCUMENT_BUTTON = "DeselectDocumentButton";
	/**
	 * LOGIN_ACTION and CANCEL_NEW_PASSWORD_ACTION are both "L", and "CL" is a prefix of "CLF".
	 * Only equals against the full string separates these actions, and "L" cannot say whether it
	 * came from a login or a cancelled password change.
	 */
	public final static String LOGIN_ACTION = "L";
	public final static String CHANGE_PASSWORD_ACTION = "CLF";
	public final static String OK_NEW_PASSWORD_ACTION = "CL";
	public final static String CANCEL_NEW_PASSWORD_ACTION = "L";
	/**
	 * "logout" is a prefix of "logoutOk", "logoutCancel", LOGOUT_BUTTON_NAME ("logoutBtn") and
	 * CANCEL_LOGOUT_BUTTON_NAME ("logoutCancelBtn").
	 */
	public final static String LOGOUT_ACTION ="logout";
	public final static String LOGOUT_OK_ACTION ="logoutOk";
	public final static String LOGOUT_CANCEL_ACTION ="logoutCancel";
	public final static String ORDERVIEWLOGIN_ACTION = "orderViewLogin";
	public final static String SWITCH_SELECTION = "Switch_Selection";
	/**
	 * These three values equal the custom-field page names, and each button value below extends
	 * its action by "Button".
	 */
	public final static String EDIT_CUSTOMFIELD = "EditCustomField";
	public final static String REMOVE_CUSTOMFIELD = "RemoveCustomField";
	public final static String NEW_CUSTOMFIELD = "NewCustomField";
	public final static String NEW_CUSTOMFIELD_BUTTON = "NewCustomFieldButton";
	public final static String REMOVE_CUSTOMFIELD_BUTTON = "RemoveCustomFieldButton";
	public final static String REMOVE_CUSTOMFIELD_OK_BUTTON = "RemoveCustomFieldOkButton";
	public final static String REMOVE_CUSTOMFIELD_CANCEL_BUTTON = "RemoveCustomFieldCancelButton";
	public final static String REMOVE_CUSTOMFIELD_ALL_BUTTON = "RemoveCustomFieldAllButton";
	/**
	 * The OK and cancel values start with "NewDomainValue", but NEW_DOMAIN_VALUE_ANOTHER_BUTTON
	 * and NEW_DOMAIN_VALUE_ANOTHER_ACTION start with "NewDomainAnother". A startsWith test on
	 * NEW_DOMAIN_VALUE misses them.
	 */
	public final static String NEW_DOMAIN_VALUE = "NewDomainValue";
	public final static String NEW_DOMAIN_VALUE_OK_BUTTON = "NewDomainValueOkButton";
	public final static String NEW_DOMAIN_VALUE_CANCEL_BUTTON =  "NewDomainValueCancelButton";
	public final static String NEW_DOMAIN_VALUE_ANOTHER_BUTTON = "NewDomainAnotherButton";
	public final static String NEW_DOMAIN_VALUE_OK_ACTION = "NewDomainValueOkAction";
	public final static String NEW_DOMAIN_VALUE_CANCEL_ACTION = "NewDomainValueCancelAction";
	public final static String NEW_DOMAIN_VALUE_ANOTHER_ACTION = "NewDomainAnotherAction";
	public final static String SELECT_ALL_VALUES_ACTION = "SelectAllValuesAction";

/**
 * Like NEXT_PAGE and PREV_PAGE, the value repeats the field name.
 */
public final static String FIRST_PAGE = "FIRST_PAGE";
    public final static String LAST_PAGE = "LAST_PAGE";
    /**
     * "Delete_Assets" has an underscore, unlike "DeleteAssets" used by
     * DELETEASSETS_PROPERTIES_FILE and the delete buttons.
     */
    public final static String DELETE_ASSETS = "Delete_Assets";
    public final static String CUSTOM_ORDER = "CustomOrder";
	/**
	 * "CustomOrderNoZip" is a prefix of "CustomOrderNoZip2", so only equals tells them apart.
	 */
	public final static String CUSTOM_ORDER_NO_ZIP = "CustomOrderNoZip";
	public final static String CUSTOM_ORDER_NO_ZIP2 = "CustomOrderNoZip2";
	public final static String CUSTOM_ORDER_EMAIL = "CustomOrderEmailDelivery";

    public final static String ADMIN_ERROR_OK_BUTTON = "adminErrorOkBtn";
    public final static String UPDATECATEGORIES_OK_BUTTON = "updateCategories";
    /**
     * The two delete values differ after "Delete", and neither starts with DELETE_ASSETS
     * ("Delete_Assets").
     */
    public final static String DELETE_UPLOAD_ASSETS = "DeleteUploadAssets";
    public final static String DELETE_CORRUPT_ASSETS = "DeleteCorruptAssets";
    /**
     * CANCEL_UPLOAD ("CancelUpload") is a prefix of CANCEL_UPLOAD_CONF, and OK_UPLOAD of
     * OK_UPLOAD_CONF, so startsWith matches both of each pair.
     */
    public final static String CANCEL_UPLOAD_CONF = "CancelUploadConf";
    public final static String OK_UPLOAD_CONF = "OkUploadConf";
    public final static String CANCEL_UPLOAD =  "CancelUpload";
    public final static String OK_UPLOAD = "OkUpload";
    public final static String SEARCH_ACTION = "Search";


	/**
	 * Most review action values end with "Action". ALL_REVIEWS, PERSONAL_REVIEWS,
	 * REMOVE_ALL_REVIEWS_ACTION, ADD_REVIEWER, REMOVE_REVIEWER and the logout and list values do
	 * not, so an endsWith("Action") test misses them.
	 */
	public final static String EDIT_REVIEW_ACTION = "EditReviewAction";
	public final static String REMOVE_REVIEW_ACTION = "RemoveReviewAction";
	public final static String ADD_TO_REVIEW_ACTION = "AddToReviewAction";
	public final static String ADD_ASSET_TO_REVIEW_ACTION = "AddAssetToReviewAction";
	public final static String REVIEW_LIST_ACTION = "ReviewListAction";
	public final static String ALL_REVIEWS_ACTION = "AllReviewsAction";
	public final static String MY_REVIEWS_ACTION = "MyReviewsAction";
	/**
	 * "AllReviews" is a prefix of ALL_REVIEWS_ACTION ("AllReviewsAction") and occurs inside
	 * "RemoveAllReviews".
	 */
	public final static String ALL_REVIEWS = "AllReviews";
	public final static String PERSONAL_REVIEWS = "PersonalReviews";
	public final static String NEW_REVIEW_ACTION = "NewReviewAction";
	/**
	 * REMOVE_ALL_REVIEWS further down is "removeAllReviews", which differs from this value only in
	 * the case of the first letter.
	 */
	public final static String REMOVE_ALL_REVIEWS_ACTION = "RemoveAllReviews";
	public final static String REVIEW_RESULTS_ACTION = "ResultsAction";
	public final static String ADD_REVIEWER ="AddReviewer";
	public final static String REMOVE_REVIEWER = "RemoveReviewer";
	/**
	 * Equals REVIEW_USER_LIST_PAGE_NAME.
	 */
	public final static String REVIEW_USER_LIST_ACTION = "ReviewUserList";
	public final static String REV_REMOVE_CONFIRM_ACTION = "RevRemoveConfirmAction";
	public final static String REVIEW_LOGOUT_ACTION = "ReviewLogout";
	public final static String ORDER_LOGOUT_ACTION = "OrderLogout";
	public final static String EXTERNAL_USER_LIST_ACTION = "ExternalUserList";
	/**
	 * ADMINISTRATE_CATEGORIES and ADMIN_CATEGORIES hold the same strings as the two category page
	 * names.
	 */
	public final static String UPDATE_CATEGORIES = "UpdateCategories";
	public final static String ADMINISTRATE_CATEGORIES = "AdministrateCategories";
	public final static String ADMIN_CATEGORIES = "AdminCategories";
	
	
	/**
	 * ASSET_REVIEW_DOWNLOAD and ASSET_REVIEW_UPLOAD share the prefix "assetReview", which is also
	 * the start of every ASSET_REVIEW_* button value.
	 */
	public final static String ASSET_REVIEW_DOWNLOAD = "assetReviewDownload";
	public final static String ASSET_REVIEW_UPLOAD = "assetReviewUpload";
	public final static String EDIT_REVIEW_UPLOAD = "editReviewUpload";

	public final static String CC_LOGIN_ACTION = "ccLoginAction";
	public final static String CC_FTP_ACTION = "ccFtpAction";
	public final static String CC_OK_ACTION = "ccOkAction";
	public final static String CC_CANCEL_ACTION = "ccCancelAction";
	public final static String CC_BACK_ACTION = "ccBackAction";
	public final static String CC_ORDER_CONFIRMATION_ACTION = "ccOrderConfirmationAction";
	/**
	 * The value "finish" carries no "cc" prefix, unlike the other CC_ actions.
	 */
	public final static String CC_LOGOUT_ACTION = "finish";
	/**
	 * Holds the same "ccFtpAction" as CC_FTP_ACTION, so a request carrying this value matches both
	 * constants.
	 */
	public final static String CC_NEW_ORDER_ACTION = "ccFtpAction";

	/**
	 * The three comment actions share the prefix "comment" and the suffix "Action". The
	 * COMMENT_*_BUTTON values also start with "comment".
	 */
	public final static String COMMENT_RESULT_ACTION = "commentResultAction";
	public final static String COMMENT_PREVIEW_ACTION = "commentPreviewAction";
	public final static String COMMENT_SELECTION_ACTION = "commentSelectionAction";
	/**
	 * "change" is a prefix of CHANGE_TO_LIST_BUTTON_NAME and the other lowercase "change…" button
	 * values, so only equals matches it alone.
	 */
	public final static String CHANGE = "change";
	/**
	 * "download" (DOWNLOAD_ACTION) is a prefix of all three values and of "downloadBtn", so equals
	 * is needed to tell a plain download from these.
	 */
	public final static String DOWNLOAD_SELECTION = "downloadSelection";
	public final static String DOWNLOAD_ASSET = "downloadAsset";
	public final static String DOWNLOAD_PUBLICATION = "downloadPublication";

	/**
	 * The button names in this run end with "Btn" unless shown otherwise; the value differs from
	 * the similarly named constants without _NAME, for example OPEN_DOCUMENT_BUTTON
	 * ("OpenDocumentButton").
	 */
	public final static String COMMENT_BUTTON_NAME = "commentBtn";


	public final static String SEE_ALSO_BUTTON_NAME = "seeAlsoBtn";


	public final static String OPEN_DOCUMENT_BUTTON_NAME = "openDocumentBtn";


	public final static String INDEX_DOCUMENT_BUTTON_NAME = "indexDocumentBtn";


	public final static String PREVIEW_DOCUMENT_BUTTON_NAME = "previewDocumentBtn";


	public final static String SELECT_DOCUMENT_BUTTON_NAME = "selectDocumentBtn";


	public final static String DESELECT_DOCUMENT_BUTTON_NAME = "deselectDocumentBtn";


	/**
	 * PREV_PAGE_BUTTON_NAME is "backward" and BACK_BUTTON_NAME is "back", so a startsWith("back")
	 * test matches both as well as BACK_UPLOAD_BUTTON ("backButton").
	 */
	public final static String PREV_PAGE_BUTTON_NAME = "backward";


	public final static String NEXT_PAGE_BUTTON_NAME = "forward";


	public final static String CHANGE_TO_LARGE_SIZE_BUTTON_NAME = "changeToLargeSize";


	public final static String CHANGE_TO_SMALL_SIZE_BUTTON_NAME = "changeToSmallSize";


	public final static String BACK_BUTTON_NAME = "back";


	public final static String CHANGE_TO_LIST_BUTTON_NAME = "changeToList";


	public final static String CHANGE_SELECTION_TO_LIST_BUTTON_NAME = "changeSelectionToList";


	public final static String CHANGE_SELECTION_TO_THUMB_BUTTON_NAME = "changeSelectionToThumb";


	public final static String SUBMIT_ORDER_BUTTON_NAME = "SubmitOrderBtn";


	/**
	 * Every SelectionExpanded button value starts with SELECTIONEXPANDED_PAGE_NAME, so stripping
	 * that prefix gives the short button word, for example "ClearSelection".
	 */
	public final static String CLEAR_SELECTION_BUTTON_NAME = "SelectionExpandedClearSelection";


	public final static String ORDER_BUTTON_NAME = "SelectionExpandedOrder";


	public final static String SE_BACK_BUTTON_NAME = "SelectionExpandedBack";


	public final static String SE_PREV_PAGE_BUTTON_NAME = "SelectionExpandedBackward";


	public final static String SE_NEXT_PAGE_BUTTON_NAME = "SelectionExpandedForward";


	public final static String SE_CHANGE_TO_LARGE_SIZE_BUTTON_NAME = "SelectionExpandedChangeToLargeSize";


	public final static String SE_CHANGE_TO_SMALL_SIZE_BUTTON_NAME = "SelectionExpandedChangeToSmallSize";


	/**
	 * Both "SelectAll…Btn" values start with "SelectAll", the same start as
	 * SELECT_ALL_VALUES_ACTION, so only equals separates the button from the action.
	 */
	public final static String SELECT_ALL_OPERATIONS = "SelectAllOperationsBtn";


	public final static String SELECT_ALL_VALUES = "SelectAllValuesBtn";


	public final static String NEW_DOM_VALUE =  "NewDomValueBtn";


	public final static String CUSTOMFIELD_EDIT_OK = "CustomFieldEditOkBtn";


	public final static String CUSTOMFIELD_EDIT_CANCEL = "CustomFieldEditCancelBtn";


	/**
	 * Each guest variant inserts "Guest" before "Btn". "DownloadOkBtn" is therefore not a prefix
	 * of "DownloadOkGuestBtn"; the two share only "DownloadOk".
	 */
	public final static String DOWNLOAD_OK_BUTTON_NAME = "DownloadOkBtn";
	public final static String DOWNLOAD_OK_BUTTON_GUEST_NAME = "DownloadOkGuestBtn";
	public final static String CUSTORDERCONFIRM_OK_BUTTON_GUEST_NAME = "CustOrderConfirmOkGuestBtn";
	public final static String CUSTORDERCONFIRM_OK_BUTTON_NAME = "CustOrderConfirmOkBtn";
	public final static String AOCONFIRMATION_OK_BUTTON = "AOConfirmationOkBtn";
	public final static String AOCONFIRMATION_OK_BUTTON_GUEST = "AOConfirmationOkGuestBtn";
	
	/**
	 * Shares the prefix "AOConfirmation" with the two OK buttons above.
	 */
	public final static String AOCONFIRMATION_BACK_BUTTON = "AOConfirmationBackBtn";


	/**
	 * "firstBtn" and "lastBtn" differ from the selection versions only by the inserted "Sel", and
	 * from the review versions by the leading "rev".
	 */
	public final static String FIRST_PAGE_BUTTON_NAME = "firstBtn";


	public final static String LAST_PAGE_BUTTON_NAME = "lastBtn";


	public final static String FIRST_SELECTION_PAGE_BUTTON_NAME = "firstSelBtn";


	public final static String LAST_SELECTION_PAGE_BUTTON_NAME = "lastSelBtn";


	/**
	 * Both values start with CUSTOM_ORDER ("CustomOrder"), so a prefix test on that constant
	 * matches these buttons as well as the page.
	 */
	public final static String CUSTOM_ORDER_OK_BUTTON = "CustomOrderOkBtn";


	public final static String CUSTOM_ORDER_CANCEL_BUTTON = "CustomOrderCancelBtn";


	/**
	 * The review buttons start with "review", while the paging and size buttons of the review view
	 * use the shorter "rev" prefix.
	 */
	public final static String REVIEW_OK_BUTTON = "reviewOkBtn";


	public final static String REVIEW_CANCEL_BUTTON = "reviewCancelBtn";


	public final static String REVIEW_SELECT_ALL_BUTTON = "reviewSelectAllBtn";


	public final static String ASSET_REVIEW_OK_BUTTON = "assetReviewOkBtn";


	public final static String ASSET_REVIEW_CANCEL_BUTTON = "assetReviewCancelBtn";


	public final static String ASSET_REVIEW_DOWNLOAD_BUTTON = "assetReviewDownloadBtn";


	public final static String ASSET_REVIEW_UPLOAD_BUTTON = "assetReviewUploadBtn";


	public final static String REVIEWER_BUTTON = "reviewEditorBtn";


	public final static String REVIEW_DOCUMENT_BUTTON_NAME = "reviewDocumentBtn";


	/**
	 * The four paging values are the plain button names with "rev" in front and the first letter
	 * capitalised, for example "firstBtn" becomes "revFirstBtn".
	 */
	public final static String REVIEW_FIRST_PAGE_BUTTON_NAME = "revFirstBtn";


	public final static String REVIEW_LAST_PAGE_BUTTON_NAME = "revLastBtn";


	/**
	 * "revBack" (REVIEW_BACK_BUTTON_NAME) is a prefix of "revBackward", so only equals tells the
	 * back button from the previous-page button.
	 */
	public final static String REVIEW_PREV_PAGE_BUTTON_NAME = "revBackward";


	public final static String REVIEW_NEXT_PAGE_BUTTON_NAME = "revForward";


	public final static String REVIEW_CHANGE_TO_LARGE_SIZE_BUTTON_NAME = "revChangeToLargeSize";


	public final static String REVIEW_CHANGE_TO_SMALL_SIZE_BUTTON_NAME = "revChangeToSmallSize";


	public final static String REVIEW_BACK_BUTTON_NAME = "revBack";


	public final static String REVIEW_LIST_BUTTON_NAME = "revList";


	/**
	 * The two reviewer buttons are distinct from the ADD_REVIEWER and REMOVE_REVIEWER actions,
	 * whose values start with a capital and lack "Btn".
	 */
	public final static String ADD_REVIEWER_BUTTON = "addReviewerBtn";


	public final static String REMOVE_REVIEWER_BUTTON = "removeReviewerBtn";


	public final static String REV_REMOVE_CONFIRM_OK_BTN = "revRemoveConfirOkBtn";


	/**
	 * The three review logout buttons start with "rev" and the three order logout buttons with
	 * "order", so the prefix selects the module.
	 */
	public final static String REVIEW_LOGOUT_BTN_NAME = "revLogoutBtn";


	public final static String REVIEW_OK_LOGOUT_BTN_NAME = "revOkLogoutBtn";


	public final static String REVIEW_CANCEL_LOGOUT_BTN_NAME = "revCancelLogoutBtn";


	public final static String ORDER_LOGOUT_BTN_NAME = "orderLogoutBtn";


	public final static String ORDER_OK_LOGOUT_BTN_NAME = "orderOkLogoutBtn";


	public final static String ORDER_CANCEL_LOGOUT_BTN_NAME = "orderCancelLogoutBtn";


	/**
	 * The value reads "downloadSelectedAssetsBtn", not DOWNLOAD_SELECTION ("downloadSelection") +
	 * "Btn".
	 */
	public final static String DOWNLOAD_SELECTION_BUTTON_NAME = "downloadSelectedAssetsBtn";


	public final static String DIRECTDOWNLOAD_DOCUMENT_BUTTON_NAME = "directDownloadBtn";


	public final static String ADMIN_BRAND_BUTTON_NAME = "adminBrandBtn";


	/**
	 * "okUploadConfBtn" and "okUploadConf2Btn" share "okUploadConf", so they differ only from that
	 * point on.
	 */
	public final static String CANCEL_UPLOAD_BUTTON = "cancelUploadBtn";


	public final static String OK_UPLOAD_BUTTON = "okUploadBtn";


	public final static String DELETE_UPLOAD_ASSETS_BUTTON_NAME = "deleteUploadBtn";


	public final static String DELETE_CORRUPT_ASSETS_BUTTON_NAME = "deleteCorruptBtn";


	public final static String OK_UPLOAD_CONF_BUTTON = "okUploadConfBtn";


	public final static String OK_UPLOAD_CONF2_BUTTON = "okUploadConf2Btn";


	public final static String CANCEL_UPLOAD_CONF_BUTTON = "cancelUploadConfBtn";


	/**
	 * The OK, back and cancel values start with "cc" and end with "Button", while
	 * CC_NEW_ORDER_BUTTON and CC_EXIT_BUTTON end with "Btn".
	 */
	public final static String CC_OK_BUTTON = "ccOkButton";


	public final static String CC_BACK_BUTTON = "ccBackButton";


	public final static String CC_CANCEL_BUTTON = "ccCancelButton";


	public final static String CC_NEW_ORDER_BUTTON = "newOrderBtn";


	public final static String CC_EXIT_BUTTON = "ccExitBtn";


	/**
	 * All three start with "comment" and end with "Btn", matching COMMENT_BUTTON_NAME's
	 * "commentBtn" only in those parts.
	 */
	public final static String COMMENT_OK_BUTTON = "commentOkBtn";


	public final static String COMMENT_CANCEL_BUTTON = "commentCancelBtn";


	public final static String COMMENT_CLEAR_BUTTON = "commentClearBtn";


	/**
	 * "downloadBtn" and "cancelDownloadBtn" are the button forms; the action forms on the next
	 * lines drop "Btn".
	 */
	public final static String DOWNLOAD_BTN = "downloadBtn";


	public final static String CANCEL_DOWNLOAD_BTN = "cancelDownloadBtn";


	public final static String DOWNLOAD_ACTION = "download";

    public final static String CANCEL_DOWNLOAD_ACTION = "cancelDownload";

    /**
     * ADVANCED_ORDER_BTN ("advancedOrderBtn") and ADV_ORDER_BTN ("advOrderBtn") are different
     * strings, so each matches only its own request value.
     */
    public final static String ADVANCED_ORDER_BTN = "advancedOrderBtn";

	public final static String SIMPLE_ORDER_BTN = "simpleOrderBtn";
    
	public final static String ADV_ORDER_BTN = "advOrderBtn";


	/**
	 * The remove value is "removeToOrderBtn", so it differs from ADD_TO_ORDER_BTN only in its
	 * first word.
	 */
	public final static String ADD_TO_ORDER_BTN = "addToOrderBtn";


	public final static String REMOVE_TO_ORDER_BTN = "removeToOrderBtn";


	public final static String ORDER_VIEW_BACK_BTN = "orderViewBack";


	public final static String REMOVE_ORDER_OK_BUTTON = "removeOrderOkBtn";


	public final static String REMOVE_ORDER_CANCEL_BUTTON = "removeOrderCancelBtn";


	public final static String ORDER_SELECT_ALL_BUTTON = "orderSelectAllBtn";

	/**
	 * Equal to SELECT_ALL, so both constants match the same request value.
	 */
	public final static String SELECT_ALL_ACTION = "selectAll";

	/**
	 * The four numbered values follow "Selection_" + two digits + "_Button"; SELECTION_BUTTON_NAME
	 * has no number.
	 */
	public final static String SELECTION_01_BUTTON_NAME = "Selection_01_Button";
	public final static String SELECTION_02_BUTTON_NAME =  "Selection_02_Button";
	public final static String SELECTION_03_BUTTON_NAME = "Selection_03_Button";
	public final static String SELECTION_04_BUTTON_NAME =  "Selection_04_Button";
	public final static String SELECTION_BUTTON_NAME = "Selection_Button";
	public final static String LOGOUT_BUTTON_NAME = "logoutBtn";
	public final static String CANCEL_LOGOUT_BUTTON_NAME = "logoutCancelBtn";

	/**
	 * The thumbnail sizes are strings, not ints, so they must be parsed, for example with
	 * Integer.parseInt, before any arithmetic. "9" + "4" concatenates to "94".
	 */
	public final static String SMALL_THUMBNAIL = "9";
	public final static String LARGE_THUMBNAIL = "4";
    public final static String PREVIEW_THUMBNAIL = "1";
	/**
	 * Set from SMALL_THUMBNAIL, so changing that value changes the default as well.
	 */
	public final static String DEFAULT_SIZE_THUMBNAIL = SMALL_THUMBNAIL;
	public final static String LIST_SEARCH_RESULT = "15";

	/**
	 * Each flag value is a word that ends in "Size", while the sizes themselves are the numbers
	 * above.
	 */
	public final static String SMALL_FLAG_THUMBNAIL = "smallThumbSize";
	public final static String LARGE_FLAG_THUMBNAIL = "largeThumbSize";
    public final static String PREVIEW_FLAG_THUMBNAIL = "previewThumbSize";
    public final static String LIST_SEARCH_RESULT_FLAG = "listSize";

	/**
	 * These four values are keys under which paging numbers are stored, not the numbers
	 * themselves.
	 */
	public final static String TOTAL_ROWS = "resultListTotalRows";
	public final static String INDEX_PAGE = "INDEX_PAGE";
	public final static String TOTAL_MATCHING = "TOTAL_MATCHING";
	public final static String NUMBER_x_PAGE = "NUMBER_x_PAGE";
	/**
	 * The value "PAGE_ID" is used as it stands. SESSION_USR_OTHER and SESSION_EXPIRED below are
	 * both "-1", and SESSION_USR_COMMON is "-2", the same as ORDER_EXPIRED.
	 */
	public final static String SESSION_ID = "PAGE_ID";
	public final static String SESSION_ROLE = "SESSION_ROLE";
    public final static String SESSION_LOCALE = "language";
	public final static String SESSION_USR_COMMON = "-2";
	public final static String SESSION_USR_OTHER = "-1";
	public final static String SESSION_EXPIRED = "-1";
	/**
	 * The button states "selected" and "blocked" are words, while STATUS_SELECTED and
	 * STATUS_NOTSELECTED are "1" and "0".
	 */
	public final static String STATUS_ENABLE = "enabled";
	public final static String STATUS_DISABLE = "disabled";
	public final static String STATUS_BTN_SELECTED = "selected";
	public final static String STATUS_BTN_BLOCKED = "blocked";
	public final static String STATUS_SELECTED = "1";
	public final static String STATUS_NOTSELECTED = "0";

	/**
	 * HIDECATEGORIES_OK, HIDE_ASSET_ID_OK, YES and LOAD all hold "yes", so a comparison with any
	 * of them gives the same result.
	 */
	public final static String HIDECATEGORIES = "hideCategories";
	public final static String HIDECATEGORIES_OK = "yes";
	public final static String HIDE_ASSET_ID = "hideAssetId";
	public final static String HIDE_ASSET_ID_OK = "yes";

	/**
	 * These result codes are strings, so "1" and "01" differ. Codes from 2 to 18 are unique within
	 * this block but repeat codes from the asset-status block below, for example "2" is also
	 * ACTIVE_IN_ORDER.
	 */
	public final static String NO_MATCHING_ITEMS = "0";
    public final static String NO_SELECTED_ITEMS = "1";
	public final static String NO_ERROR = "-1";
	public final static String USER_ALREADY_EXISTS = "2";
	public final static String USER_ACTUALLY_LOGGED = "6";
	public final static String CANNOT_DELETE_USER = "11";
	public final static String INFORMATION_NOT_VALID = "12";

	public final static String NO_ASSETS_IN_REVIEW = "13";
	public final static String REVIEWER_DOES_NOT_EXIST ="14";
	/**
	 * These two codes are the only ones here with a text prefix, "errorOM" plus a digit.
	 */
	public final static String NO_ASSETS_ERROR = "errorOM1";
	public final static String NO_ORDERS_ERROR = "errorOM2";
	public final static String NO_RIGHTS_ADD_REVIEW = "15";
	public final static String ASSET_ALREADY_IN_REVIEW = "16";
	public final static String NO_RIGHTS_EDIT_REVIEW = "17";
	public final static String NO_RIGHTS_REMOVE_REVIEW = "18";

    /**
     * Within this block "7" is held by both ACTIVE_IN_SELECTION_WARNING and ASSETS_NOT_INSERTED,
     * and "8" by ACTIVE_IN_REVIEW and ORDER_NOT_INSERTED. No constant here takes "9". A caller
     * testing "7" or "8" must know which group of results the code came from.
     */
    public final static String PHOTO_DELETED = "0";
    public final static String ACTIVE_IN_SELECTION = "1";
    public final static String ACTIVE_IN_ORDER = "2";
    public final static String ACTIVE_IN_PUBLICATION = "3";
	public final static String PHOTO_OK_TO_DELETE = "4";
	public final static String ACTIVE_IN_REVIEW_WARNING = "5";
    public final static String ACTIVE_IN_PUBLICATION_WARNING = "6";
	public final static String ACTIVE_IN_SELECTION_WARNING = "7";
	public final static String ACTIVE_IN_REVIEW = "8";
	public final static String ACTIVE_IN_AD = "11";	//In assetDistribution - simpleOrder, advancedOrder or direct download
    public final static String ACTIVE_IN_AD_WARNING = "12";
	public final static String ACTIVE_IN_GROUP_WARNING = "13";
	/**
	 * Codes "14" to "19" and "21" and "22" form the remaining ACTIVE_IN_ values. "20" sits between
	 * them as USER_NOT_OWNER.
	 */
	public final static String ACTIVE_IN_INVITATIONS_AD = "14";
	public final static String ACTIVE_IN_POSTER_AD = "15";
	public final static String ACTIVE_IN_POSTER_OPENPOSTER = "16";
	public final static String ACTIVE_IN_FLYER_BACKSIDE = "17";
	public final static String ACTIVE_IN_FLYER_GENERALIMAGE = "18";
	public final static String ACTIVE_IN_ORDERFROMARCHIVE = "19";
	public final static String ACTIVE_IN_SESSION = "21";
	public final static String ACTIVE_IN_OTHER = "22";
	public final static String USER_NOT_OWNER = "20";
    public final static String ASSETS_NOT_INSERTED = "7";
	public final static String ORDER_NOT_INSERTED = "8";
    public final static String NO_PICTURE_IN_SELECTION = "10";
	/**
	 * "Up1" and "Up2" are the only upload results with a text prefix, so they cannot clash with
	 * the numeric codes above.
	 */
	public final static String ASSETS_NOT_UPLOADED = "Up1";
	public final static String ASSETS_UPLOAD_OK = "Up2";
	
	/** Search Params **/
	public final static String SEARCH_ASSET_ID_PARAM = "AssetId";
	/**
	 * SEARCH_ASSET_ID_PARAM holds "AssetId", the same as ASSET_ID, while ASSET_ID_ is "assetId".
	 * The two spellings differ only in the case of the first letter and are not equal under
	 * String.equals.
	 */
	public final static String SEARCH_STATUS_PARAM = "StatusRadio";
	public final static String SEARCH_PUBLIC_PARAM = "PublicRadio";
	public final static String SEARCH_RESTRICTION_PARAM = "RestrictionRadio";
	public final static String SEARCH_COLOR_PARAM = "RadioColor";
	public final static String SEARCH_RELATED_SELECTION = "SearchRelatedSelection";

    /**
     * All but CCLOGIN start with "CM", and "CMLogin" is not a prefix of "CMNewLogin" or the
     * others, so startsWith("CM") groups them and equals selects one.
     */
    public final static String CMLOGIN = "CMLogin";
    public final static String CMNEWLOGIN = "CMNewLogin";
    public final static String CMORDERLOGIN = "CMOrderLogin";
	public final static String CMREVIEWLOGIN = "CMReviewLogin";
	public final static String CCLOGIN = "CCLogin";
	public final static String CMADVANCEDORDERLOGIN = "CMAdvancedOrderLogin";

	/**
	 * Both values start with "goBackTo", and the word after it selects the list.
	 */
	public final static String GO_BACK_TO_RESULTS = "goBackToResults";
	public final static String GO_BACK_TO_REVIEWS = "goBackToReviews";

	/**
	 * "Photographers" differs from PHOTOGRAPHER_SELECT ("Photographer") by its final letter.
	 */
	public final static String SEARCH_PHOTOGRAPHER_PARAM = "Photographers";
	/**
	 * "PhotoId" is distinct from both asset-id spellings.
	 */
	public final static String PHOTOID_PARAM = "PhotoId";
	public final static String INDEX_CATEGORY_STRUCTURE = "IndexCategory";
	public final static String ACTION_NAME = "ActionName";
	public final static String POSITION_IN_GRID = "positionInGrid";
	public final static String WHO_AM_I = "WhoAmI";
	
	/** Publication Params**/
	public final static String PUBLICATION_ID = "PublicationId";
	/**
	 * Upper camel-case parameter names, like PUBLICATION_ID above.
	 */
	public final static String LINK_VALUE = "LinkValue";

	/**
	 * CUSTOMFIELD_ID and ACTIVE_SELECTION_INDEX end in "Id" and "Index", so they do not collide
	 * with other parameter names.
	 */
	public final static String CUSTOMFIELD_ID = "CustomFieldId";
	public final static String ACTIVE_SELECTION_INDEX = "ActiveSelectionIndex";

	/**
	 * REVIEW_ID starts with a lowercase letter, unlike the upper camel-case parameter names just
	 * above.
	 */
	public final static String REVIEW_ID = "reviewId";
	public final static String TO_ADMIN = "toAdmin";
	/**
	 * "checked" is a suffix of "unchecked", so endsWith or contains("checked") is true for both;
	 * equals is needed.
	 */
	public final static String CHECKED = "checked";
	public final static String UNCHECKED = "unchecked"; 

	/**
	 * "Navigate" is the only value here that is a bare verb.
	 */
	public final static String NAVIGATE_PUBLICATION_ASSET_LIST = "Navigate";

	
	/*****************************************
	 * Publication Actions	 		  		 * 
	 * 
	 *****************************************/
	public final static String PUBLISH_OPERATION = "publish";
	/**
	 * These operations are short lowercase words. "new" and "edit" also appear inside longer
	 * values elsewhere, so they are matched only with equals.
	 */
	public final static String EDIT_OPERATION =  "edit";
	public final static String NEW_PUBLICATION_OPERATION = "new";
	/**
	 * "addPhoto" is a prefix of ADD_PHOTO_PUBLISH_SELECTION ("addPhotoToPublishSelection").
	 */
	public final static String ADD_OPERATION = "addPhoto";
	public final static String EDIT_PUBLICATION = "editPublication";
	public final static String CANCEL_PUBLICATION = "cancelPublication";
	public final static String ADD_TO_PUBLICATION = "addPhotosToPublication";
	public final static String REMOVE_PUBLICATION = "removePublication";
	/**
	 * "deletePhotos" is a prefix of DELETE_PH_RESULTS ("deletePhotosResults").
	 */
	public final static String DELETE_PHOTOGRAPHS = "deletePhotos";
	public final static String DELETE_PH_RESULTS = "deletePhotosResults";
	public final static String SORT_PUBLICATION = "sortPublication";
	public final static String PUBLICATION_LIST_WITH_MESSAGE = "listPublicationsWithMessage";
	
	/**
	 * USER_NAME_CRITERIA holds "login", the same as USR_LOGIN_CRITERIA and LOGIN. "publicationId"
	 * differs from PUBLICATION_ID ("PublicationId") only by case.
	 */
	public final static String PUBLICATION_ID_CRITERIA = "publicationId";
	public final static String COMPANY_NAME_CRITERIA = "companyName";
	public final static String USER_NAME_CRITERIA = "login";
	public final static String PROJECT_NAME_CRITERIA = "projectName";
	public final static String EDITOR_NAME_CRITERIA = "editorName";
	public final static String SINCE_DATE_CRITERIA = "beginDate";
	public final static String LAST_MODIFIED_CRITERIA = "lastModified";	
	public final static String INVOICE_CRITERIA = "invoice";	
	/**
	 * Both "list…WithMessage" values share that pattern, with "Reviews" or "Publications" in the
	 * middle.
	 */
	public final static String REVIEW_LIST_WITH_MESSAGE = "listReviewsWithMessage";
	/**
	 * "createPublication" shares no prefix with NEW_PUBLICATION_OPERATION ("new").
	 */
	public final static String NEW_PUBLICATION_OPTION = "createPublication";
	
	
	/*********************************
	 * User Administration actions
	 *********************************/
	public final static String EDIT_USER = "EditUser";
	/**
	 * "EditUser" equals EDITUSER_PAGE_NAME, while NEW_USER and DELETE_USER have no matching page
	 * constant with the same value.
	 */
	public final static String NEW_USER = "NewUser";
	public final static String DELETE_USER = "deleteUser";
	/**
	 * "abort" is a prefix of ABORT_NEW_USER and ABORT_EDIT_USER, so only equals isolates the plain
	 * cancel.
	 */
	public final static String CANCEL_USER = "abort";
	public final static String ABORT_NEW_USER = "abortNewUser";
    public final static String ABORT_EDIT_USER = "abortEditUser";
	public final static String SUBMIT_USER = "submitUser";
	/**
	 * Role values are upper-case and compared case-sensitively. USER_CC_MODULE's value is
	 * "CC_ORDER", which does not repeat its field name.
	 */
	public final static String USER_ADMIN = "ADMIN";
	public final static String USER_EDITOR = "EDITOR";
	public final static String USER_COMMON = "COMMON";
	public final static String USER_UPLOAD = "UPLOAD";
	public final static String USER_CM_ADMIN = "CM_ADMIN";
	public final static String USER_CC_MODULE = "CC_ORDER";
	/**
	 * USER_NONE and RECIPE_NONE both end in "_NONE", as does COOP_USER_NONE ("COOP_NONE").
	 */
	public final static String USER_NONE = "USER_NONE";
	public final static String RECIPE_NONE = "RECIPE_NONE";
    /**
     * COOP_USER_EDITOR is "COOP_EDITOR", which ends with USER_EDITOR's "EDITOR", so
     * endsWith("EDITOR") matches both roles.
     */
    public final static String COOP_USER_EDITOR = "COOP_EDITOR";
	public final static String COOP_USER_PURCHASER = "PURCHASER";
	public final static String COOP_USER_SUPPLIER = "SUPPLIER";
	public final static String COOP_USER_RETAILER = "RETAILER";
    public final static String COOP_USER_NONE = "COOP_NONE";
	/**
	 * CRITERIA is the name under which a chosen criterion is passed; the USR_ values below are the
	 * possible criteria.
	 */
	public final static String SORT_USER = "SortUser";
	public final static String CRITERIA = "criteria";
	/**
	 * USR_LOGIN_CRITERIA is "login", the same as LOGIN and USER_NAME_CRITERIA. USR_NAME_CRITERIA
	 * is "name", the same as ASSET_NAME and RECIPIENT_NAME. USR_MAIL_CRITERIA is "email", the same
	 * as RECIPIENT_EMAIL.
	 */
	public final static String USR_LOGIN_CRITERIA = "login";
	public final static String USR_NAME_CRITERIA = "name";
	public final static String USR_ADDRESS_CRITERIA = "address";
	public final static String USR_MAIL_CRITERIA = "email";
	public final static String USR_ROLE_CRITERIA = "role";
	public final static String USR_COMPANY_CRITERIA = "company";
	public final static String USR_PHONE_CRITERIA = "phone";
	public final static String USR_LOCKED_CRITERIA = "locked";
	/**
	 * "OLD_LOGIN" is upper-case, while LOGIN is lowercase "login".
	 */
	public final static String OLD_LOGIN = "OLD_LOGIN";
	public final static String LOGIN = "login";
	
	/* Administrable Descriptors */
	public final static String ADMINISTRABLE_DESCRIPTOR_NAME = "AdministrableDescriptor";

	/** Constants **/
	public final static int TITLE_ARRAY_SIZE = 6;
	/**
	 * MAIN_SEL_INDEX through TIT_SUBCOL_INDX cover slots 0 to 5, exactly the range of an array of
	 * TITLE_ARRAY_SIZE (6). A new slot needs a larger size, or the index reaches past the end.
	 */
	public final static int MAIN_SEL_INDEX = 0;
	public final static int SEEALSO_SEL_INDEX = 1;
	public final static int TIT_NAME_INDX = 2;
	public final static int TIT_CNTRL_INDX = 3;
	public final static int TIT_IDS_INDX = 4;
	public final static int TIT_SUBCOL_INDX = 5;
	/**
	 * SUBTITLE_ARRAY_SIZE is 4, so the valid slots are 0 to 3. SUBTIT_NAME_INDX and
	 * SUBTIT_IDS_INDX take 2 and 3, and only the title names here exist for 0 and 1.
	 */
	public final static int SUBTITLE_ARRAY_SIZE = 4;
	public final static int SUBTIT_NAME_INDX = 2;
	public final static int SUBTIT_IDS_INDX = 3;
	public final static String YEAR = "yy";
	public final static String MONTH = "mm";
	public final static String DAY = "dd";
	/**
	 * Single-character strings; "@" and "#" are not regex metacharacters, so they can be passed to
	 * String.split as they are.
	 */
	public final static String BLANK_CHAR = "#";
	public final static String SEPARATOR_CHAR = "@";
	public final static String CONTROLLER_NAME = "date";
	public final static String DECIMAL_SEPARATOR = "separator";
	public final static String GROUPING_SEPARATOR = "groupingSeparator";
	/**
	 * Sizes held as strings, where 670 + 80 gives 750, the PAGE_WIDTH value. The three are
	 * independent literals, so changing one does not adjust the others, and adding them as strings
	 * concatenates: "670" + "80" is "67080".
	 */
	public final static String PAGE_WIDTH = "750";
	public final static String TABLE_FORM_COL = "670";
	public final static String MARGIN_WIDTH = "80";
	/**
	 * Unlike the string widths above, these four are ints and can be used in arithmetic directly.
	 */
	public final static int WINDOW_WIDTH = 850;
	public final static int WINDOW_HEIGHT = 480;
	public final static int WIDTH = 374;
	public final static int HEIGHT = 210;
	/**
	 * "8" and "9" here repeat asset codes "8" (ACTIVE_IN_REVIEW, ORDER_NOT_INSERTED) and
	 * CELL_CONTROLLER's "8", so the result group has to be known to read them.
	 */
	public final static String USER_DELETED_SUCCESSFULLY = "8";
	public final static String USER_INSERTED_SUCCESSFULLY = "9";

	/** Cell Controller **/
	public final static String CELL_CONTROLLER = "8";


	/** Style Properties deffinitions **/
	public final static String STYLES_PROPERTIES_FILE = "Styles";
	/**
	 * Style keys are camel-case words and are case-sensitive, so "Label" would not match LABEL.
	 */
	public final static String LABEL = "label";
	public final static String PAGE_TITLE = "pageTitle";
	public final static String LARGE_LABEL = "largeLabel";
	public final static String SMALL_LABEL = "smallLabel";
	/**
	 * The "cc" style keys start with "cc" followed by a capital letter, so stripping the prefix
	 * gives the base word in upper camel case, for example "ccLabel" becomes "Label".
	 */
	public final static String CC_SMALL_LABEL = "ccSmallLabel";
	public final static String CC_LABEL = "ccLabel";
	public final static String CC_LABEL_HEADER = "ccLabelHeader";
	public final static String CC_CONTENT = "ccContent";
	public final static String ELEMENT_LIST = "elementList";
	public final static String ZIP_CONTENT = "zipcontent";
	public final static String NAVIGATION = "navigation";
	public final static String MESSAGE_ORDER = "messageOrder";
	public final static String MESSAGE_DOWNLOAD = "messageDownload";
	/**
	 * The four message keys start with "message", while HELP_MESSAGE, WARNING_MESSAGE and
	 * ERROR_MESSAGE end with it.
	 */
	public final static String MESSAGE_CUSTORDERCONFIRM = "messageCustOrderConfirm";
	public final static String MESSAGE_UPLOAD = "messageUpload";
	public final static String MESSAGE_LOGIN = "messageLogin";
	public final static String CC_MESSAGE_LOGIN = "ccMessageLogin";
	public final static String WARNING_MESSAGE = "warningMessage";
	public final static String ERROR_MESSAGE = "errorMessage";
	public final static String LIST_HEADER = "listHeader";
	public final static String PUBLICATION_LABEL = "publicationLabel";
	public final static String PUBLICATION_DATA = "publicationData";
	public final static String ASSET_INFO = "assetInfo";
	public final static String CC_CURRENT_TITLE = "ccCurrentTitle";
	public final static String CC_TITLE = "ccTitle";
	public final static String INFORMATION_BAR = "informationBar";
	public final static String LINK_STYLE = "link";
	public final static String HELP_MESSAGE = "messageHelp";
	public final static String UPLOAD_LIST = "uploadList";
	public final static String SELECTION = "selection";
	public final static String INDEX_HARD_HEADER = "indexHardInfoHeader";
	public final static String INDEX_HARD_INFO = "indexHardInfo";
	public final static String SELECTION_INFO = "selectionInfo";
	public final static String CONTENT = "content";
	public final static String CONTENTBLACK = "contentblack";
	
	/** Styles positions **/
	public final static int FACE_INDEX = 0;
	/**
	 * Each position is the one before plus one, so FACE_INDEX 0 gives SIZE_INDEX 1, COLOR_INDEX 2
	 * and BOLD_INDEX 3. Changing FACE_INDEX shifts all three.
	 */
	public final static int SIZE_INDEX = FACE_INDEX + 1;
	public final static int COLOR_INDEX = SIZE_INDEX + 1;
	public final static int BOLD_INDEX = COLOR_INDEX + 1;
	/**
	 * MAX_STYLES is 8 while BOLD_INDEX is only 3, so positions 4 to 7 have no named constant here.
	 */
	public final static int MAX_STYLES = 8;

	/** Page Controler DEBUG **/
	public final static String RADIO_DISPLAY =  "radio";
	/**
	 * The display kinds are distinct strings; "select" is a prefix of nothing here but occurs
	 * inside "multipleSelect" with a capital S, so a case-sensitive contains("select") misses it.
	 */
	public final static String SELECT_DISPLAY = "select";
	public final static String MULTI_SELECT_DISPLAY = "multipleSelect";
	public final static String DATE_DISPLAY = "standardDate";
	public final static String TEXT_AREA = "textArea";

    /** Cases Operations **/
    public final static int SEARCH_OPERATION = 1;
    /**
     * The operation numbers 1 to 17, 20 and 400 are all distinct, so they can appear together as
     * case labels in one switch; a new operation must take an unused value.
     */
    public final static int PREVIEW_OPERATION = 2;
    public final static int INDEX_OPERATION = 3;
    public final static int HARD_FACT_OPERATION = 4;
    public final static int CC_ULANDORDER_OPERATION = 5;
    public final static int ASSETORDER_CF_OPERATION = 6;
	public final static int REVIEW_OPERATION = 7;
	public final static int ADMIN_REVIEW_OPERATION = 8;
	public final static int COMMENT_OPERATION = 9;
	public final static int ADMIN_COMMENT_OPERATION = 10;
	public final static int DIRECT_DOWNLOAD_OPERATION = 11;
	public final static int ORDER_OPERATION = 12;
	public final static int MAGNIFIER_OPERATION = 13;
	public final static int ADD_SELECTION_OPERATION = 14;
	public final static int REMOVE_SELECTION_OPERATION = 15;
	public final static int SIMPLE_ORDER_OPERATION = 16;
	public final static int ADVANCED_ORDER_OPERATION = 17;
	/**
	 * INSERT_OPERATION is 400 and ASSETS_PERMISSION_OPERATION is 20, outside the consecutive run 1
	 * to 17.
	 */
	public final static int INSERT_OPERATION = 400;
	public final static int ASSETS_PERMISSION_OPERATION = 20;
	/**
	 * This is the four-letter string "null", not the Java null reference. It equals what
	 * String.valueOf or + produce for a null object, and a test against it does not catch a real
	 * null.
	 */
	public final static String VALUE_NULL = "null";
	/** Classes names **/
	public final static String RESULTS_OPERATIONS_NAME = "ResultsControl";
	/**
	 * These values name control classes; RESULT_PAGE_ACTION is also a class name despite its field
	 * name.
	 */
	public final static String RESULT_PAGE_ACTION = "ResultPageControl";
	public final static String RESULTS_BUILDER_NAME = "SearchControl";
	public final static String SELECTION_EXPANDED_BUILDER_NAME = "SelectionExpandedControl";
	public final static String SELECTION_EXPANDED_OPERATIONS_NAME = "SelExpNavigationControl";
	/**
	 * Each key is a file base name, a dot and a setting. The part before the dot matches
	 * ORDER_PROPERTIES_FILE or DOWNLOAD_PROPERTIES_FILE for the first groups. The _COL_ keys end
	 * in an underscore, unlike the complete cant_columns and width keys.
	 */
	public final static String ORDER_CANT_COLUMNS = "Order.cant_columns";
	public final static String ORDER_COL_ = "Order.col_";
	public final static String ORDER_WIDTH = "Order.width";
	public final static String DOWNLOAD_CANT_COLUMNS = "Download.cant_columns";
	public final static String DOWNLOAD_COL_ = "Download.col_";
	public final static String DOWNLOAD_WIDTH = "Download.width";
	public final static String PUBLICATION_CANT_COLUMNS = "Publication.cant_columns";
	public final static String PUBLICATION_COL_ = "Publication.col_";
	public final static String PUBLICATION_WIDTH = "Publication.width";
	public final static String DELETE_ASSET_CANT_COLUMNS = "DeleteAsset.cant_columns";
	public final static String DELETE_ASSET_COL_ = "DeleteAsset.col_";
	public final static String DELETE_ASSET_WIDTH = "DeleteAsset.width";
	public final static String UPLOAD_ASSET_CANT_COLUMNS = "UploadAsset.cant_columns";
	public final static String UPLOAD_ASSET_COL_ = "UploadAsset.col_";
	public final static String UPLOAD_ASSET_WIDTH = "UploadAsset.width";
	public final static String PUBLICATION_LIST_WIDTH = "PublicationList.width";
	public final static String USER_LIST_WIDTH = "UserList.width";
	/**
	 * The AssetReview keys use the same three suffixes as the Order, Download, Publication,
	 * DeleteAsset and UploadAsset groups.
	 */
	public final static String ASSET_REVIEW_CANT_COLUMNS = "AssetReview.cant_columns";
	public final static String ASSET_REVIEW_WIDTH = "AssetReview.width";
	public final static String ASSET_REVIEW_COL_ = "AssetReview.col_";

    /** Params **/
    public final static String IE = "InternetExplorer";
    /**
     * IE and LEVELS are names of parameters, not settings values.
     */
    public final static String LEVELS = "levels";
	/**
	 * ASSET_ID equals SEARCH_ASSET_ID_PARAM ("AssetId") and differs from ASSET_ID_ ("assetId")
	 * only by case.
	 */
	public final static String ASSET_ID = "AssetId";
	/**
	 * YES and LOAD are both "yes", and NO_LOAD is "no", so YES and LOAD are interchangeable in
	 * comparisons.
	 */
	public final static String YES = "yes";
	public final static String ACTIVATED = "Activated";
	public final static String MESSAGE = "Message";
	public final static String TITLE = "Title";
	public final static String LOAD = "yes";
	public final static String NO_LOAD = "no";
	public final static String SEARCHFORM_NAME = "SearchForm";
	/**
	 * "Reload" is also the suffix of "ReloadCategories" only as a prefix, so startsWith("Reload")
	 * matches RELOAD_CATEGORIES too.
	 */
	public final static String RELOAD = "Reload";

	/** Categories **/
    public final static String DESCRIPTOR_FIELD_NAME = "CategoryField";
	/**
	 * CATEGORIES_AC and SEARCH_AC share the suffix "AC".
	 */
	public final static String CATEGORIES_AC = "CategoriesAC";
    public final static String SEARCH_AC = "SearchAC";
	/**
	 * Each button value is the matching action value with "Button" appended, for example
	 * ADD_CATEGORY + "Button" gives "AddCategoryButton".
	 */
	public final static String ADD_CATEGORY_BUTTON = "AddCategoryButton";
	public final static String REMOVE_CATEGORY_BUTTON = "RemoveCategoryButton";
	public final static String EDIT_CATEGORY_BUTTON = "EditCategoryButton";
	public final static String UPDATE_CATEGORY_BUTTON = "UpdateCategoryButton";
	public final static String ADD_CATEGORY = "AddCategory";
	public final static String REMOVE_CATEGORY = "RemoveCategory";
	public final static String EDIT_CATEGORY = "EditCategory";
	public final static String UPDATE_CATEGORY = "UpdateCategory";
	public final static String RELOAD_CATEGORIES = "ReloadCategories";
	public final static String CATEGORY_FIELD_NAME = "CategoryFieldName";
	/**
	 * The edit-category OK and cancel buttons start with "EditCategory", which is also
	 * EDIT_CATEGORY, so startsWith on EDIT_CATEGORY matches the page, both buttons and
	 * EDIT_CATEGORY_BUTTON.
	 */
	public final static String EDIT_CATEGORY_PAGE_NAME = "EditCategoryPage";
	public final static String EDIT_CATEGORY_OK_BUTTON = "EditCategoryOkButton";
	public final static String EDIT_CATEGORY_CANCEL_BUTTON = "EditCategoryCancelButton";

	/** Builders **/
	public final static String PREFIX_SEARCH_RESULT = "searchRes";
	/**
	 * These short prefixes are distinct, and none is a prefix of another, so a startsWith test
	 * picks exactly one builder.
	 */
	public final static String PREFIX_SEE_PUBLICATION = "seePub";
	public final static String PREFIX_SELECTION_EXPANDED = "selExp";
	public final static String PREFIX_PREVIEW = "prev";

	//Media types
	public final static String MEDIA_ORIGINAL = "ORIGINAL";
	/**
	 * Media types are upper-case words; "CMYK_OFFSET" and "CMYK_NEWSPRINT" share the "CMYK_"
	 * prefix.
	 */
	public final static String MEDIA_RGB = "RGB";
	public final static String MEDIA_GREYSCALE = "GREYSCALE";
	public final static String MEDIA_CMYK_OFFSET = "CMYK_OFFSET";
	public final static String MEDIA_INTERNET = "INTERNET";
	public final static String MEDIA_CMYK_NEWSPRINT = "CMYK_NEWSPRINT";
	/**
	 * ASSET_ID_ ("assetId") and ASSET_ID ("AssetId") differ only in the first letter. The asset
	 * field names are camel-case and case-sensitive.
	 */
	public final static String ASSET_ID_ = "assetId";
	public final static String ASSET_NAME = "name";
	public final static String ASSET_WIDTH = "width";
	public final static String ASSET_HEIGHT = "height";
	public final static String ASSET_FORMAT = "fileFormat";
	public final static String ASSET_ORIGINAL = "original";
	public final static String ASSET_MEDIA = "media";
	public final static String ASSET_UNIT = "unitText";
	public final static String ASSET_MODIFIED = "modified";
	public final static String ASSET_MEDIA_HIDDEN = "mediaHidden";
	public final static String ASSET_FORMAT_HIDDEN = "formatHidden";

	/**
	 * RECIPIENT_LOGIN is "user", not "login". RECIPIENT_NAME, RECIPIENT_EMAIL, RECIPIENT_ADDRESS,
	 * RECIPIENT_PHONE and RECIPIENT_COMPANY hold the same strings as user criteria above.
	 */
	public final static String RECIPIENT_LIST = "Recipient_list";
	public final static String RECIPIENT_NAME = "name";
	public final static String RECIPIENT_PASSWORD = "password";
	public final static String RECIPIENT_LOGIN = "user";
	public final static String RECIPIENT_ADDRESS = "address";
	public final static String RECIPIENT_PHONE = "phone";
	public final static String RECIPIENT_EMAIL = "email";
	public final static String RECIPIENT_COMPANY = "company";

	//COMMENTS
	public final static String ADD_ALL_REVIEWS = "addAllReviews";
	/**
	 * All four values end in "AllReviews" after a verb. REMOVE_ALL_REVIEWS differs from
	 * REMOVE_ALL_REVIEWS_ACTION only by the case of its first letter.
	 */
	public final static String SEE_ALL_REVIEWS = "seeAllReviews";
	public final static String EDIT_ALL_REVIEWS = "editAllReviews";
    public final static String REMOVE_ALL_REVIEWS = "removeAllReviews";

    /**
     * GET_MORE_NODES is "getNodes", so the word "More" in the field name does not appear in the
     * value.
     */
    public final static String GET_MORE_NODES = "getNodes";
	public final static String DO_SEARCH = "doSearch";
	public final static String FOLDER_MOVE = "okMove";
	/**
	 * FOLDER_MOVE ("okMove") and FOLER_MOVE_RELOAD ("reloadMoveFolder") share no prefix, so each
	 * is matched only by its own value.
	 */
	public final static String FOLER_MOVE_RELOAD = "reloadMoveFolder";

	//FOLDERS
	public final static String ADD_TO_NODE = "addTo";
	/**
	 * ADD_TO_NODE, CHILD_ID and SEARCH_MODE are parameter names, while the two modes below are the
	 * values "1" and "2".
	 */
	public final static String CHILD_ID = "childId";
	public final static String SEARCH_MODE = "searchMode";
	/**
	 * NAVIGATION_MODE "1" and MULTIPLE_SELECTION_MODE "2" are strings and repeat codes used
	 * elsewhere, so they carry meaning only next to SEARCH_MODE.
	 */
	public final static String NAVIGATION_MODE = "1";
	public final static String MULTIPLE_SELECTION_MODE = "2";
	public final static String OPEN_FOLDER = "openFolder";
	public final static String CREATE_CHILD = "createChild";
	public final static String DELETE_FOLDER = "deleteFolder";
	public final static String VIEW_FOLDER_PROPERTIES = "viewFolderProperties";
	/**
	 * String.split takes a regular expression, in which a lone "." matches any character, so
	 * splitting on this value must quote it, for example with Pattern.quote, to split at dots.
	 */
	public final static String FOLDER_PATH_DELIMITER = ".";


	/**
	 * "Publication" is a prefix of PUBLICATIONSLIST_PAGE_NAME ("PublicationList"), so only equals
	 * picks out this page.
	 */
	public final static String PUBLICATION_PAGE_NAME = "Publication";
	public final static String EDIT_PUBLICATION_PAGE_NAME = "EditPublication";
	public final static String ADD_TO_PUBLICATION_PAGE_NAME = "AddToPublication";
	public final static String ADD_PUB_PAGE_NAME = "AddPub";
	public final static String EDIT_PUB_PAGE_NAME = "EdPub";
	public final static String PUBLICATION_NOTIFICATION_PAGE_NAME = "PubNotification";
	/**
	 * PUBLICATION_TYPE holds the single word "anonymous".
	 */
	public final static String PUBLICATION_TYPE = "anonymous";

	/**
	 * "UserAdmin" (USER_ADMIN_PROPERTIES_FILE) is a prefix of "UserAdministration", so a
	 * startsWith test matches both base names.
	 */
	public final static String USERADMIN_PROPERTIES = "UserAdministration";

	/************************
	 * NEWS
	 */
	public final static String NEWS_PAGE_NAME = "News";
	/**
	 * NEW_NEWS_PAGE_NAME, EDIT_NEWS_PAGE_NAME, REMOVE_NEWS_PAGE_NAME and
	 * NEWS_NOTIFICATION_PAGE_NAME all contain "News", and NEWS_PAGE_NAME is a prefix of the
	 * notification page name.
	 */
	public final static String NEW_NEWS_PAGE_NAME = "NewNews";
	public final static String EDIT_NEWS_PAGE_NAME = "EditNews";
	public final static String REMOVE_NEWS_PAGE_NAME = "RemoveNews";
	public final static String NEWS_NOTIFICATION_PAGE_NAME = "NewsNotification";

	//News search params
	public final static String NEWS_ID_CRITERIA = "newsId";
	/**
	 * Every news criterion starts with "news". NEWS_DATE_CRITERIA holds "newsYear", so the value
	 * names a year even though the field says date.
	 */
	public final static String NEWS_HEADLINE_CRITERIA = "newsHeadline";
	public final static String NEWS_SUBLINE_CRITERIA = "newsSubline";
	public final static String NEWS_TEXT_CRITERIA = "newsText";
	public final static String NEWS_AUTHOR_CRITERIA = "newsAuthor";
	public final static String NEWS_DATE_CRITERIA = "newsYear";

	//Sort Modes
	public final static String SORT_MODE_INSERTION_DATE = "InsertionDate";
	/**
	 * SORT_MODE_TITLE holds "Title", the same as TITLE, so a test on either matches the other.
	 */
	public final static String SORT_MODE_FILE_NAME = "FileName";
	public final static String SORT_MODE_FILE_SIZE = "FileSize";
	public final static String SORT_MODE_LAST_UPDATED = "LastUpdated";
	public final static String SORT_MODE_TITLE = "Title";

	/***************************
	 * User Administration
	 */
	
	public final static String ACTION_CHANGE_USERS_ROLE = "changeUsersRole";
	/**
	 * The two remove values share the prefix "removeRoleWith", so only a full equals tells
	 * "removeRoleWithUsers" from "removeRoleWithoutUser".
	 */
	public final static String ACTION_REMOVE_ROLE_WITH_USERS = "removeRoleWithUsers";
	public final static String ACTION_REMOVE_ROLE_WITHOUT_USER = "removeRoleWithoutUser";

	
}
