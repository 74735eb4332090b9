package se.c2.util;

/**
 * String identifiers for clients, kept as constants so callers compare against one spelling.
 */
public class Constants {

    public static final String CLIENT_2WGLOBAL = "2wglobal";

    /**
     * Client Ids
     */
    public static final String CLIENT_RETAIL_AND_BRANDS = "rnb";
    public static final String CLIENT_BOXER = "boxer";
    public static final String CLIENT_COOP = "coop";

    /**
     * Private constructor. To avoid instantiation of this class.
     */
    private Constants() {
    }

}
