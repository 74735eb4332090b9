/*
 * Gathers shared constants in one place: asset family codes and names, role names, flags stored as
 * "0"/"1" strings, order statuses, directory keys, error codes and numeric custom field ids.
 * ORDER_DIRECTORY is the only value taken from the running platform, through its separator; every
 * other value is a literal. Many constants share a value with others, for example the several
 * "0"/"1" pairs, so a value alone cannot show which constant it came from. Types vary between
 * String, int and Integer, which changes how each must be compared.
 */
package se.c2.business.util;

import java.io.File;

/**
 * This class is used for collecting all business constants.<br><br>
 */
public class BusinessConstants {
	
	
	/*Asset  Families*/
	public static final String S_THUMBNAIL = "9";
	/**
	 * The family codes are digit strings, not numbers, so they must be compared as strings: a code
	 * held as an int needs String.valueOf before matching, and in string order "11" sorts before
	 * "4".
	 */
	public static final String L_THUMBNAIL = "4";
	public static final String PREVIEW = "1";
	public static final String SKETCH = "3";
    
	public static final String PDF = "11";
	public static final String ORIGINAL = "5";
	public static final String IMAGEPUMPCOPY = "13";
	
	
	
	/**
	 * These family names are separate from the numeric codes above, and nothing in this class maps
	 * a name to a code.
	 */
	public static final String FAMILY_PICTURE="PICTURE";
	public static final String FAMILY_MOVIE="MOVIE";
	public static final String FAMILY_PDF="PDF";
	public static final String FAMILY_OTHER="OTHER";
	public static final String FAMILY_UNKNOWN="UNKNOWN";
	public static final String FAMILY_SOUND="SOUND";
	
	/*Privilege roles*/
	public static final String ROLE_COMMON = "COMMON";
	public static final String ROLE_ADMIN = "ADMIN";
	/**
	 * The constant name and its value differ: ROLE_PUBLICATION_GUEST holds just "GUEST", so that
	 * string is what a stored role must equal.
	 */
	public static final String ROLE_PUBLICATION_GUEST = "GUEST";
	public static final String ROLE_UPLOAD = "UPLOAD";
	public static final String ROLE_CM_ADMIN = "CM_ADMIN";
	
	/*User roles*/
	public static final String ROLE_EXTERNAL = "EXTERNAL";
	
	public static final String LANGUAGE="language";
	public static final String LANGUAGE_SE="sv";
	public static final String COUNTRY_SE= "Swedish";
	
	public static final String PHYSICAL_CATEGORY="1";
	public static final String COMMON_CATEGORY="0";
	public static final String ALL_ASSETS="-1";
	
	public static final Integer NOT_MANDATORY = 0; 
	public static final Integer MANDATORY = 1; 
	
	public static final String NOT_INDEXED="0";
	public static final String INDEXED="1";
	
	public static final String INTERNAL = "0";
	public static final String EXTERNAL = "1";
	
	/**
	 * COMMENT_ID is an Integer above 127, outside the range Integer.valueOf is required to cache,
	 * so == against another boxed Integer can be false for equal values; compare with equals or
	 * unbox first.
	 */
	public static final Integer COMMENT_ID = 10000;
	public static final String COMMENTED="1";
	public static final String NOT_COMMENTED="0";
	
	public static final String ANY = "Any";
	
	/* Order statuses */
	
	public static final String CONFIRMED_ORDER = "Confirmed";
	public static final String IN_PROCESS_ORDER = "In Process";
	public static final String REJECTED_ORDER = "Rejected";
	
	/**
	 * File.separator makes this "\PC" on Windows and "/PC" on Unix-like systems, while the URL
	 * form below always uses a forward slash because URL paths do not depend on the platform.
	 */
	public static final String ORDER_DIRECTORY = File.separator + "PC";
	public static final String URL_ORDER_DIRECTORY = "/PC";
	
	public static final String VISIBILITY_TRUE = "1";
	public static final String VISIBILITY_FALSE = "0";
	
	/**
	 * VISIBILITY, COMMENTED, INDEXED, INTERNAL/EXTERNAL and these database flags all use "1" and
	 * "0", so one stored value equals constants from several groups.
	 */
	public static final String TRUE_DB = "1";
	public static final String FALSE_DB = "0";
	
	public static final Integer FILE_FROM_PC=0;
	public static final Integer FILE_FROM_MAC=1;
	
	public static final Integer PLATFORM_PC=0;
	public static final Integer PLATFORM_MAC=1;
	
	public static final String INCOMING_AREA_DIRECTORY = "UploadDirectory";
	
	public static final String THUMBNAIL_DIRECTORY = "ThumbnailDirectory";
	
	public static final String S_THUMBNAIL_DIRECTORY = "SmallThumbnailDirectory";
	public static final String L_THUMBNAIL_DIRECTORY = "LargeThumbnailDirectory";
	public static final String PREVIEW_DIRECTORY = "PreviewThumbnailDirectory";
	public static final String SKETCH_DIRECTORY = "SketchDirectory";
	public static final String STORAGE_DIRECTORY = "StorageDirectory";
	public static final String NOT_RECOGNIZED_DIRECTORY = "NotRecognizedDirectory";
	
	public static final String DELETEDFILES = "OriginalFilesDeleted";
	
	public static final int PUBLICATION_EXPIRE=14;
	
	
	/****************************************************
	* BEGIN Error messages (error area)
	*****************************************************/
	public static final int NO_ERROR                    = -1;
	/**
	 * NO_ERROR is -1, so 0 does not mean success here but NO_MATCHING_ITEMS; the codes are not
	 * contiguous, and 1, 3, 5, 6, 8, 9 and 10 are not in this list.
	 */
	public static final int NO_MATCHING_ITEMS           = 0;
	public static final int USER_ALREADY_EXISTS         = 2;
	public static final int PHOTO_ALREADY_EXISTS        = 4;
	public static final int SQL_ERROR                   = 7;
	public static final int USER_HAS_REVIEWS            = 11;
	public static final int USER_DOES_NOT_EXIST         = 12;

	/**
	 * This delete result pair stands apart from the error codes above, and PHOTO_NOT_DELETED
	 * shares the value 0 with NO_MATCHING_ITEMS, so which method produced a code decides how to
	 * read it.
	 */
	public static final int PHOTO_DELETED               = 1;
	public static final int PHOTO_NOT_DELETED           = 0;
	
	/****************************************************
	* BEGIN default values
	*****************************************************/
	public static final String CUSTOM_FIELDS_IDS = "CustomFieldsIds";

	public final static int DEFAULT_SELECTIONS_NUMBER = 1;
	public final static int DEFAULT_SELECTIONS_NUMBER_CONTENTPROVIDER = 2;
	
	public static final String CF_COLLECTION = "Collection";
	
	/**
	 * The custom field ids from ASSET_ID_INDEX down to IMAGE_STANDARD are all different, and
	 * ASSET_ID_INDEX is the only negative one, so it cannot clash with a positive id. Most of them
	 * are above 127, so compare them with equals rather than ==.
	 */
	public static final Integer ASSET_ID_INDEX = -1;
    public static final Integer FILE_TYPE = 90;
    public static final Integer SIZE = 91;
    public static final Integer INSERTION_DATE = 92;
    public static final Integer EAN = 140;
    public static final Integer ITEM_NO = 170;
    public static final Integer RECIPE_ID = 190;
    public static final Integer LAST_UPDATED = 1090;
    public static final Integer LAST_UPDATED_BY = 1091;
    public static final Integer INSERTION_BY = 93;
    public static final Integer WIDTH = 94;
    public static final Integer HEIGHT = 95;
    public static final Integer COLOR = 96;
    public static final Integer RESOLUTION = 97;
    public static final Integer FILE_NAME = 98;
    public static final Integer CHECKSUM = 99;
    public static final Integer OWNER = 117;
    public static final Integer UPLOAD_STATUS = 300;
    public static final Integer RESTRICTION_STATE = 301;
    public static final Integer BRAND = 302;
    public static final Integer ORIGINAL_FORMAT_ONLY = 950;
	
	// Video file fields
    public static final Integer VIDEO_ENCODING = 1000;
    public static final Integer FRAMERATE = 1001;
    public static final Integer AUDIO_ENCODING = 1002;
    public static final Integer CHANNELS = 1003;
    public static final Integer SAMPLE_SIZE = 1004;
    public static final Integer SAMPLE_RATE = 1005;
    /**
     * LENGTH sits at 1080, outside the 1000 to 1005 run of the other video ids.
     */
    public static final Integer LENGTH = 1080;
    
    //Document file fields
    public static final Integer DOC_TITLE = 1006;
    /**
     * The document ids run on from the video ids without a gap, from DOC_TITLE at 1006 through
     * DOC_SECURITY at 1023.
     */
    public static final Integer SUBJECT = 1007;
    public static final Integer AUTHOR = 1008;
    public static final Integer KEYWORDS = 1009;
    public static final Integer COMMENTS = 1010;
    public static final Integer TEMPLATE = 1011;
    public static final Integer LASTAUTHOR = 1012;
    public static final Integer REVISION_NUMBER = 1013;
    public static final Integer EDITTIME = 1014;
    public static final Integer LAST_PRINTED = 1015;
    public static final Integer CREATED = 1016;
    public static final Integer LAST_SAVE = 1017;
    public static final Integer PAGE_COUNT = 1018;
    public static final Integer WORD_COUNT = 1019;
    public static final Integer CHAR_COUNT = 1020;
    public static final Integer DOC_THUMBNAIL = 1021;
    public static final Integer APPLICATION_NAME = 1022;
    public static final Integer DOC_SECURITY = 1023;
    
   
    
    public static final Integer STATUS_CF = 10;
    public static final Integer ACCESS = 200;
    
    public static final Integer CREATED_FOR = 1071;
    public static final Integer CREATION_DATE = 1072;
    public static final Integer NUMBER_LAYERS = 1073;
    public static final Integer CUSTOM_COLORS = 1074;
    public static final Integer CLIPPING_PATH = 1075;
    public static final Integer ICC_PROFILE = 1076;
    public static final Integer IMAGE_STANDARD = 1077;
    
    public static final String ROOT = "0";
    /**
     * Main menu root id
     */
    public static final String MENUROOT = "1";
    /**
     * Photo access 'EXECUTE' 
     */
    public static final String EXECUTE = "EXECUTE";
    /**
     * Photo access 'READ' 
     */
    public static final String READ = "READ";
    /**
     * Photo access 'WRITE' 
     */
    public static final String WRITE = "WRITE";
    
    /**
     * OrderBean option
     */
    public static final String SEARCH_OPTION = "orderOption";
    /**
     * OrderBean option - Part of the query
     */
    public static final String FROM = "From";
    /**
     * OrderBean option - Part of thequery
     */    
    public static final String WHERE = "Where";
    
    public static final int REVIEW_EDIT = 0;
    public static final int REVIEW_CORRECT = 1;
    
    /**
     * CMADMIN_USER holds the same string as ROLE_CM_ADMIN, so both constants equal the same stored
     * value; EXTERNAL_USER, in contrast, differs from ROLE_EXTERNAL.
     */
    public static final String CMADMIN_USER = "CM_ADMIN";
    public static final String EXTERNAL_USER = "EXTERNAL_USER";
    
    public static final String ANONYMOUS_USER = "anonymous";
    
    public static final String ASSET_ID="assetId";
    
    public static final int FUNCTION_ORDER = 3;
    
    /**
     * Number of assets displayed per page on gallery search
     */
    public static Integer DEFAULT_ASSETS_PER_PAGE = 20;
    
    /**
     * File format code for files uploaded via the asset upload.
     */
    public static final int UPLOADED = 1;
    /**
     * Default PDF writer licensing key.
     */
    public static final String DEFAULT_DYNAMIC_PDF_LICENCE_KEY = "YOUR_DYNAMIC_PDF_LICENCE_KEY";
}
