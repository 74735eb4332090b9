/*
 * Publication errors whose codes get "publication." first, so DATA_ERROR becomes
 * "publication.dataError"; the constants are suffixes for that constructor.
 */
package se.c2.exceptions.publication;

import se.c2.exceptions.ModuleException;

public class PublicationException extends ModuleException
{

    public static final String PREFIX = "publication.";

    public PublicationException(String code)
    {
        super(PREFIX + code);
    }
    
    /**
     * The message is passed on without a prefix, so it is not a code built from these constants.
     */
    public PublicationException(String message, Throwable cause)
    {
    	super(message, cause);
    }

    public static final String USER_ALREADY_EXISTS = "userAlreadyExists";
    public static final String DATA_ERROR = "dataError";
    public static final String NO_ASSETS_SELECTED = "noAssetsSelected";
    public static final String USER_CURRENTLY_LOGGED = "userCurrentlyLogged";
    public static final String ASSET_ALREADY_EXISTS = "assetAlreadyExists";
}
