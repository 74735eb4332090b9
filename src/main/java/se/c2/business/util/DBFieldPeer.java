/*
 * Declares string keys for stored fields, one constant per field, each value formed from a table
 * tag, an underscore and a field name, grouped under the table comments. Every member is a public
 * static final String literal, so nothing is computed. Code that uses a key sees only its value,
 * so two constants with equal values act as one key. A value that differs in form from its
 * constant name has to be searched for by the value itself.
 */
package se.c2.business.util;

public class DBFieldPeer {
	
	
	/* BEGIN FILE RECOGNITION (fr_ tables) */
	//common to all file recognition tables
	public static final String FR_ASSET_ID = "FR_assetId";
	public static final String FR_FORMAT = "FR_format";
   
	/* BEGIN ASSET AREAS (ar_ tables) */
	//areas table
	public static final String AR_AREA_ID = "AR_areaId";
    public static final String AR_NAME = "AR_name";
	public static final String AR_LANGUAGE = "AR_language";
	
	/* BEGIN TITLES (ti_ tables) */
	//titles table
	public static final String TI_AREA_ID = "TI_areaId";
	public static final String TI_TITLE_ID = "TI_titleId";
	public static final String TI_NAME = "TI_name";
	public static final String TI_TOTAL = "TI_total";
	public static final String TI_LANGUAGE = "TI_language";
	 
	/* BEGIN SUBTITLES (sub_ tables) */
	//subtitles table
	public static final String SUB_SUBTITLE_ID = "SUB_subtitleId";
	public static final String SUB_NAME = "SUB_name";
	public static final String SUB_TOTAL = "SUB_total";
	public static final String SUB_LANGUAGE = "SUB_language";

	/* BEGIN ASSETS (ASS_ tables) */
	//assets
	public static final String ASS_ASSET_ID = "ASS_assetId";
	public static final String ASS_FAMILY = "ASS_family";
	public static final String ASS_MACHINE_TYPE = "ASS_machineType";

	/* BEGIN User (USR_ tables) */
	public static final String SESS_LOGIN = "SESS_login";
	/**
	 * USR_PASSWORD holds "USR_passwd", shorter than its constant name, so search for that string
	 * rather than the name when tracing where the key is read.
	 */
	public static final String USR_PASSWORD = "USR_passwd";

	/* BEGIN USER (USR_ tables) */
	public static final String USR_ROLE = "USR_role";
	public static final String USR_NAME = "USR_name";
	public static final String USR_COMANPY_NAME = "USR_companyName";

	/* BEGIN CATEGORY (CAT_ tables) */
	public static final String CAT_CATEGID = "CAT_categId";
	public static final String CAT_SUBTITLEID = "CAT_subtitleId";
	/**
	 * ASS_CAT_PHYSICAL sits among the CAT_ keys, but its value starts with ASS_, like ASS_ASSET_ID
	 * and ASS_FAMILY.
	 */
	public static final String ASS_CAT_PHYSICAL = "ASS_CAT_physical";

	/* BEGIN SELECTed DATA (SELDATA_ tables) */
	public static final String SELDATA_ASSETID = "SELDATA_assetId";

	/* BEGIN Photo Card ORDering (ORD_ and ASS_ORD_ tables) */
	public static final String ORD_ORDERID = "ORD_orderId";
	public static final String ORD_OWNERNAME = "ORD_ownerName";
	public static final String ORD_ORDERDATE = "ORD_orderDate";
	/**
	 * The value is plural, "ORD_instructions", while the constant name is singular; anything keyed
	 * on the string must use the plural form.
	 */
	public static final String ORD_INSTRUCTION = "ORD_instructions";
	public static final String ORD_COMPANY_NAME = "ORD_companyName";
	public static final String ORD_PHONE = "ORD_phone";
	public static final String ORD_EMAIL = "ORD_email";
	public static final String ORD_STATUS = "ORD_status";
	
	public static final String ORD_DELIVERY = "ORD_delivery";
	public static final String ORD_RESOLUTION = "ORD_resolution";
	
	public static final String ORD_LOGIN = "ORD_login";
	public static final String ORD_PASSWD = "ORD_passwd";
	public static final String ORD_BASE_FOLDER = "ORD_base_folder";
	public static final String ORD_FOLDER = "ORD_folder";
	public static final String ORD_NAME = "ORD_name";

	/**
	 * ASS_ORD_ASSETID holds "ASS_assetId", the same string as ASS_ASSET_ID, so the two constants
	 * are one key wherever the string is used; the other ASS_ORD_ keys also start with ASS_ rather
	 * than ORD_.
	 */
	public static final String ASS_ORD_ASSETID = "ASS_assetId";
	public static final String ASS_ORD_ORDERID = "ASS_orderId";
	public static final String ASS_ORD_LABEL = "ASS_label";
	public static final String ASS_ORD_VALUE = "ASS_value";
	public static final String ASS_ORD_COPYID = "ASS_copyId";

  /* BEGIN PUBLICATION (PUBL_ tables) */
	public static final String PUBL_PUBLICATION_ID = "PUBL_publicationId";
	public static final String PUBL_BEGIN_DATE = "PUBL_beginDate";
	public static final String PUBL_END_DATE = "PUBL_endDate";
	public static final String PUBL_EDITOR_NAME = "PUBL_editorName";
	public static final String PUBL_LOGIN = "PUBL_login";
	public static final String PUBL_STATUS = "PUBL_status";
	public static final String PUBL_COMPANY_NAME = "PUBL_companyName";
	public static final String PUBL_PROJECT_NAME = "PUBL_projectName";
	public static final String PUBL_FREE_MESSAGE = "PUBL_freeMessage";
	public static final String PUBL_INVOICE = "PUBL_invoice";
	
	public static final String PUBL_NOTIFY_USER = "PUBL_notifyUser";
	public static final String PUBL_EMAIL = "PUBL_email";
	public static final String PUBL_LAST_MODIFIED = "PUBL_lastModified";
       
	public static final String PUBL_ANONYMOUS = "PUBL_anonymous";
	public static final String PUBL_DELIVERY = "PUBL_delivery";
	public static final String PUBL_RESOLUTION = "PUBL_resolution";
	public static final String PUBL_FOLDER = "PUBL_folder";
	/**
	 * PUBL_BASEFOLDER's value, "PUBL_basefolder", is all lower case after the tag, unlike the
	 * camelCase publication keys and unlike ORD_base_folder among the order keys.
	 */
	public static final String PUBL_BASEFOLDER = "PUBL_basefolder";

  /* BEGIN PUBLICATION ASSET (PP_ tables) */
	public static final String PP_ASSETID = "PP_assetId";
	public static final String PP_PUBLICATION_ID = "PP_publicationId";
	/**
	 * PP_ASSET_STATUS holds "PP_status", without the ASSET part of its name.
	 */
	public static final String PP_ASSET_STATUS = "PP_status";

	/* BEGIN USER FUNCTIONALITY (USERFUNCTIONALITY_ tables) */
	public static final String USERFUNCTIONALITY_FUNCTION_NAME = "USERFUNCTIONALITY_function";
	public static final String USERFUNCTIONALITY_FUNCTION_ID = "USERFUNCTIONALITY_functionId";
	public static final String USERFUNCTIONALITY_LOGIN = "USERFUNCTIONALITY_login";
	public static final String USERFUNCTIONALITY_BEGIN_DATE = "USERFUNCTIONALITY_beginDate";
	public static final String USERFUNCTIONALITY_END_DATE = "USERFUNCTIONALITY_endDate";
	public static final String USERFUNCTIONALITY_PHONE = "USERFUNCTIONALITY_phone";
	public static final String USERFUNCTIONALITY_ADDRESS = "USERFUNCTIONALITY_address";
	public static final String USERFUNCTIONALITY_EMAIL = "USERFUNCTIONALITY_email";
	
	//CustomFields
	//common to all the values tables
	
	/* BEGIN VALUES */
	public static final String CF_VAL_COLLECTION_ID = "CF_VAL_collectionId";
	public static final String CF_VAL_CUSTOM_FIELD_ID = "CF_VAL_customFieldId";
	public static final String CF_VAL_INDEX_VECTOR = "CF_VAL_indexVector";
	
	/**
	 * The date value keys spell their tag DATE_CF_V_ while the constant names use DATE_CF_VAL_,
	 * and a date is split over six separate keys, from day down to seconds.
	 */
	public static final String DATE_CF_VAL_DAY = "DATE_CF_V_day";
	public static final String DATE_CF_VAL_MONTH = "DATE_CF_V_month";
	public static final String DATE_CF_VAL_YEAR = "DATE_CF_V_year";
	public static final String DATE_CF_VAL_HOURS = "DATE_CF_V_hours";
	public static final String DATE_CF_VAL_MIN = "DATE_CF_V_minutes";
	public static final String DATE_CF_VAL_SEC = "DATE_CF_V_seconds";
	
	public static final String FREE_CF_VAL_VALUE = "FREE_CF_V_value";
	
	/**
	 * DOMAIN_CF_VAL_CODE holds "DOMAIN_value", with no CF_V part like the free and number value
	 * keys, and it ends in value although the name ends in CODE.
	 */
	public static final String DOMAIN_CF_VAL_CODE = "DOMAIN_value";
	
	public static final String NUMBER_CF_VAL_VALUE = "NUMBER_CF_V_value";


	/* BEGIN COLLECTIONS */
	public static final String CF_COL_COLLECTION_ID = "CF_COL_collectionId";

	/**
	 * These collection keys use the prefixes "Asset_", "Order_" and "Ass_Ord_", which differ in
	 * case or spelling from the ASS_ and ORD_ tags above, so none of their values equals one of
	 * those keys.
	 */
	public static final String ASS_CF_COL_ASSET_ID = "Asset_CF_COL_assetId";
	public static final String ORD_CF_COL_ORDER_ID = "Order_CF_COL_orderId";
	public static final String ASS_ORD_CF_COL_ORDER_ID = "Ass_Ord_CF_COL_orderId";
	public static final String ASS_ORD_CF_COL_ASSET_ID = "Ass_Ord_CF_COL_assetId";
    
	

}
