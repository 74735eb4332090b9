/*
 * Maps each given asset id that belongs to at least one publication to the value 1; assets without
 * a publication get no entry. The map is null when the id list is empty or when the manager finds
 * no publications.
 */
package se.c2.business.publication;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.exceptions.login.ChangePasswordException;
import se.c2.exceptions.publication.FatalPublicationException;
import se.c2.exceptions.user.InvalidPasswordException;
import se.c2.exceptions.user.InvalidUserNameException;

public class PublicationsAsset {
    private Map<Integer, Integer> publications;

    public PublicationsAsset( List<Integer> assetIds ) throws FatalPublicationException, InvalidUserNameException, InvalidPasswordException, ChangePasswordException {
        // assetIds must be non-null.
        if( !assetIds.isEmpty() ) {
            publications = new HashMap<>();
            PublicationCollection pc = AirportContext.context().getPublicationManager().getPublicationsWithAssets( assetIds );
            if( pc == null ) {
                publications = null;
            } else {
                for( int assetId : assetIds ) {
                    boolean hasPublication = false;
                    Enumeration enumeration = pc.elements();
                    // Each asset rescans the publications from the start and stops at its first
                    // match.
                    while( enumeration.hasMoreElements() && !hasPublication ) {
                        Publication publication = (Publication) enumeration.nextElement();
                        if( publication.containAsset( assetId ) ) {
                            hasPublication = true;
                            publications.put( assetId, 1 );
                        }
                    }
                }
            }
        } else {
            publications = null;
        }
    }

    public Map<Integer, Integer> getPublications() {
        return publications;
    }
}
