/*
 * Stores, loads, updates and deletes publications through the application broker, along with their
 * asset sets, guest users and download zip folders. New ids come from the shared identifier
 * registry. storePublication and updatePublication create or update guest users before writing the
 * publication row and then its asset set. The overrides of CompressManager let the compression
 * machinery load a publication with only its active assets, change its status and get its
 * notifications. Most failures are logged and rethrown as
 * FatalPublicationException("unknownError").
 */
package se.c2.business.publication;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.UserCollection;
import se.c2.business.order.CompressManager;
import se.c2.business.order.CompressibleEntity;
import se.c2.business.util.IdentifierRegistry;
import se.c2.data.implementation.FileSystem;
import se.c2.exceptions.login.ChangePasswordException;
import se.c2.exceptions.publication.FatalPublicationException;
import se.c2.exceptions.publication.PublicationException;
import se.c2.exceptions.user.FatalUserException;
import se.c2.exceptions.user.InvalidPasswordException;
import se.c2.exceptions.user.InvalidUserNameException;
import se.c2.exceptions.user.UserException;
import se.c2.web.notifications.Notifications;
import se.c2.web.notifications.PublicationNotifications;

public class PublicationManager extends CompressManager {
    private static final Logger logger = LoggerFactory.getLogger( PublicationManager.class.getName() );

    /**
     * Synchronized on the class, so concurrent callers take ids from the "publicationIdRoot"
     * registry one at a time.
     */
    static synchronized Integer getNextPublicationId() {
        return IdentifierRegistry.getNextIdentificator( "publicationIdRoot" );
    }

    /**
     * Static entry point that reaches the private bulk delete through the context's manager
     * instance.
     */
    public static void deleteAssets( List<Integer> assets ) throws FatalPublicationException {
        AirportContext.context().getPublicationManager().deleteAssetsFromPublications( assets );
    }

    /**
     * The returned publication has a fresh id but is not persisted until storePublication is
     * called.
     */
    Publication createPublication( Integer sessionId ) {
        Integer nextPublicationIdAvailable;
        nextPublicationIdAvailable = getNextPublicationId();
        return new Publication( nextPublicationIdAvailable, sessionId );
    }

    @Override
    public Notifications getNotifications() {
        return new PublicationNotifications();
    }

    /**
     * Steps run in this order: assign a random zip folder name, create guest users, save the
     * publication, then save its asset set. Every PublicationException raised inside, including
     * "userAlreadyExists" and "dataError", is caught below and rethrown as
     * FatalPublicationException("unknownError"). Callers therefore only ever see the fatal
     * exception.
     */
    public void storePublication( Publication publish ) throws FatalPublicationException, PublicationException {
        // -1 is the only user-store result that lets storing continue.
        int resultUser = -1;
        logger.debug( "PubManager: Storing Publication" );
        try {
            // create folder für downloadable zip
            publish.setFolder( randomString() );

            // Create new guest User
            resultUser = createPublicationUsers( publish, resultUser );

            // For example, a result of 0 from storeUser stops the save before the publication row
            // is written.
            if( resultUser != -1 ) {
                throw new PublicationException( "userAlreadyExists" );
            }

            try {
                // Users have already been stored at this point, so a failure here does not remove
                // them.
                AirportContext.context().getBroker().saveObject( publish, null );
            } catch( SQLException e ) {
                logger.error( "PublicationManager storePublication", e );
                throw new PublicationException( "dataError", e );
            }

            // The asset set is saved last, and only when the publication has one. A false return
            // from partionedSave aborts the operation.
            AssetSetPublication ap = publish.getAssetSetPublication();
            if( ap != null ) {
                boolean ok = ap.partionedSave();
                if( !ok ) {
                    throw new PublicationException( "dataError" );
                }
            }

        } catch( ChangePasswordException | UserException | PublicationException sqlException ) {
            logger.error( "PublicationManager storePublication", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    /**
     * With no recipients, one guest user is generated, stamped with the current time and stored,
     * and the store result is returned; the recipients stay null. With recipients, the list is
     * replaced by the generated guest users and the incoming value is returned. storePublication
     * passes -1, so that branch always lets storing continue.
     */
    private int createPublicationUsers( Publication publish, int resultUser ) throws UserException, ChangePasswordException {
        logger.debug( "PubManager: Recipients=" + publish.getRecipients() );
        if( publish.getRecipients() == null ) {
            User usr = publish.generateGuestUser();
            usr.setLastPwModified( System.currentTimeMillis() );
            resultUser = AirportContext.context().getUserManager().storeUser( usr );
            publish.setRecipients( null );
        } else {
            List<User> recipients = publish.generateGuestUsers( publish.getRecipients() );
            publish.setRecipients( recipients );
            if( recipients != null ) {
                resultUser = -1;
            }
        }
        return resultUser;
    }

    /**
     * Turns a load failure into null, so compression callers must handle a missing entity instead
     * of catching an exception.
     */
    @Override
    public CompressibleEntity retrieveEntity( Integer entityId ) {
        try {
            return retrievePublicationwithActiveAssets( entityId );
        } catch( FatalPublicationException ex ) {
            return null;
        }
    }

    /**
     * Fills a fresh Publication by id through the broker and returns it without any further check.
     */
    public Publication retrievePublication( Integer publicId ) throws FatalPublicationException {
        Publication publish = new Publication();

        publish.setPublicationId( publicId );
        try {
            AirportContext.context().getBroker().retrieveObject( publish, null );
            return publish;
        } catch( SQLException sqlException ) {
            logger.error( "PublicationManager retrievePublication", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    /**
     * Loads the publication, then loads its asset set filtered with STATUS 0 instead of all of its
     * assets.
     */
    private Publication retrievePublicationwithActiveAssets( Integer publicId ) throws FatalPublicationException {
        Publication publish = new Publication();

        publish.setPublicationId( publicId );
        try {
            AirportContext.context().getBroker().retrieveObject( publish, null );
            AssetSetPublication assetSetPublication = publish.getAssetSetPublication();
            AirportContext.context().getBroker().retrieveObject( assetSetPublication, ImmutableMap.of( "STATUS", 0 ) );
            return publish;
        } catch( SQLException sqlException ) {
            logger.error( "PublicationManager retrievePublication", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    /**
     * Same as the public overload, but the session id is set through the constructor before
     * loading.
     */
    private Publication retrievePublication( Integer publicId, Integer sessionId ) throws FatalPublicationException {
        Publication publish = new Publication( publicId, sessionId );
        try {
            AirportContext.context().getBroker().retrieveObject( publish, null );
            return publish;
        } catch( SQLException sqlException ) {
            logger.error( "PublicationManager retrievePublication", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    /**
     * A null entity is ignored. Otherwise the new status is persisted immediately, and broker
     * exceptions propagate to the caller.
     */
    @Override
    public void updateEntityStatus( String status, CompressibleEntity entity ) throws Exception {
        if( entity != null ) {
            entity.setStatus( status );
            AirportContext.context().getBroker().updateObject( entity, null );
        }
    }

    public void loadAssets( AssetSetPublication assetSetPublication ) throws FatalPublicationException {
        try {
            AirportContext.context().getBroker().retrieveObject( assetSetPublication, null );
        } catch( SQLException sqlException ) {
            logger.error( "PublicationManager retrievePublication", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    /**
     * Returns -1 in every case except one: a newly stored guest user whose store result is not -1
     * returns 2. The publication row and its asset set are updated on both branches.
     */
    public int updatePublication( Publication publish ) throws FatalPublicationException, InvalidUserNameException, InvalidPasswordException, FatalUserException, ChangePasswordException, UserException {
        int result = -1;
        try {
            logger.debug( "PubManager: Recipients=" + publish.getRecipients() );
            // check if old publication style:
            if( publish.getEmail().indexOf( '@' ) == -1 ) {
                Publication oldPub = this.retrievePublication( publish.getPublicationId() );
                String distList = oldPub.getEmail();
                if( distList.equals( publish.getEmail() ) ) {
                    logger.debug( "PubManager: Distribution list hasn't been changed." );
                } else {
                    logger.debug( "PubManager: Updating publication Distribution list." );
                    List<User> recipients = publish.generateGuestUsers( publish.getRecipients() );
                    publish.setRecipients( recipients );
                    if( recipients != null ) {
                        result = -1;
                    }
                }
            } else {
                // new publication
                User newUsr = publish.generateGuestUser();

                // first search for all with the same publication Id = publicId!
                Map<String, Object> parameters = new HashMap<>();
                parameters.put( "publicationId", publish.getPublicationId() );

                UserCollection usersPublication = new UserCollection();

                // Users are touched only when exactly one user belongs to the publication. With 0
                // or several, only the publication and its asset set are updated below.
                int total = AirportContext.context().getBroker().retrieveObject( usersPublication, parameters );
                if( total == 1 ) {
                    // If the publication's login is already among those users, that login is
                    // updated. Otherwise a new guest user is stored.
                    if( usersPublication.containsUser( publish.getLogin() ) ) {
                        // there is already a user (Guest) with that login which belongs now to publication
                        User usr = publish.getInfoUser();
                        newUsr.setLastPwModified( System.currentTimeMillis() );
                        usr.setLastPwModified( System.currentTimeMillis() );
                        AirportContext.context().getUserManager().updateUser( newUsr, newUsr.getLogin() );
                    } else {
                        // same as if new publication but now the a new guest user must be created
                        newUsr.setLastPwModified( System.currentTimeMillis() );
                        int existsUser = AirportContext.context().getUserManager().storeUser( newUsr );
                        if( existsUser != -1 ) {
                            result = 2;
                        }
                    }
                }
            }
            // Reached from both branches, after any user changes have been made.
            AirportContext.context().getBroker().updateObject( publish, null );

            AssetSetPublication assets = publish.getAssetSetPublication();
            // Asset set changes are written after the publication row.
            AirportContext.context().getBroker().updateObject( assets, null );
        } catch( SQLException sqlException ) {
            throw new FatalPublicationException( "unknownError", sqlException );
        }
        return result;
    }

    /**
     * A null id yields a new, unsaved publication with a registry id. Any other id loads the
     * stored one.
     */
    public Publication getPublication( Integer id, Integer sessionId ) throws FatalPublicationException {
        Publication publish;
        if( id == null ) {
            publish = createPublication( sessionId );
        } else {
            publish = retrievePublication( id, sessionId );
        }
        return publish;
    }

    /**
     * Looks the publication up by LOGIN. The session id is attached only when the broker returns
     * 1, and otherwise the returned object may have no publication id, which isExpired checks.
     */
    private Publication getPublication( String login, Integer sessionId ) throws FatalPublicationException {
        Publication publication = new Publication();
        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put( "LOGIN", login );
            int result = AirportContext.context().getBroker().retrieveObject( publication, parameters );
            if( result == 1 ) {
                publication.setSessionId( sessionId );
            }
            return publication;
        } catch( SQLException sqlException ) {
            logger.error( "PublicationManager getPublication", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    /**
     * Takes the same steps as the private two-argument retrievePublication: only the publication
     * is loaded, with no asset status filter.
     */
    Publication getPublicationWithActiveAssets( Integer publicId, Integer sessionId ) throws FatalPublicationException {
        Publication publish = new Publication( publicId, sessionId );
        try {
            AirportContext.context().getBroker().retrieveObject( publish, null );
            return publish;
        } catch( SQLException sqlException ) {
            logger.error( "PublicationManager retrievePublication", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    /**
     * Deletes the asset set before the publication row, and only then removes the zip folder on
     * disk.
     */
    private void deletePublication( Publication publication ) throws FatalPublicationException {
        try {
            AirportContext.context().getBroker().deleteObject( publication.getAssetSetPublication(), null );
            AirportContext.context().getBroker().deleteObject( publication, null );
            // Delete publications zip
            String path = publication.getOrderPathToFolder();
            String zipFolder = publication.getFolder();
            File orderFolder = new File( path );
            // The isEmpty check matters because every path ends with "". Without it, an empty
            // folder name would delete whatever directory the path names. With folder "abc", a
            // path ending in "abc" that is a directory is deleted.
            if( path != null && !zipFolder.isEmpty() && path.endsWith( zipFolder ) && orderFolder.isDirectory() ) {

                logger.info( "Deleting zip for publication, Id: " + publication.getPublicationId() );
                logger.info( "PublicationMonitor::run() -->> Deleting folder: " + path );
                FileSystem.deleteFolder( path );

            }
        } catch( SQLException sqlException ) {
            logger.error( "PublicationManager deletePublication", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    public void deletePublicationId( Integer publicationId ) throws FatalPublicationException {
        Publication publication = retrievePublication( publicationId, null );
        if( publication != null ) {
            deletePublication( publication );
        }
    }

    /**
     * A null criteria falls back to "publicationId" and is passed to the broker under the CRITERIA
     * key.
     */
    PublicationCollection getAllPublications( @Nullable final String criteria ) throws FatalPublicationException {
        PublicationCollection pc = new PublicationCollection();

        String selectedCriteria = criteria;

        if( selectedCriteria == null ) {
            selectedCriteria = "publicationId";
        }

        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put( "CRITERIA", selectedCriteria );
            AirportContext.context().getBroker().retrieveObject( pc, parameters );
            return pc;
        } catch( SQLException sqlException ) {
            logger.error( "PublicationManager getAllPublications", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    /**
     * Same as getAllPublications, with the role passed under ACTUALROLE.
     */
    PublicationCollection getAllPublicationsByRole( @Nullable final String criteria, String actualRole ) throws FatalPublicationException {
        PublicationCollection pc = new PublicationCollection();

        String selectedCriteria = criteria;

        if( selectedCriteria == null ) {
            selectedCriteria = "publicationId";
        }

        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put( "CRITERIA", selectedCriteria );
            parameters.put( "ACTUALROLE", actualRole );
            AirportContext.context().getBroker().retrieveObject( pc, parameters );
            return pc;
        } catch( SQLException sqlException ) {
            logger.error( "PublicationManager getAllPublications", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    /**
     * Asks the broker for publications flagged EXPIRED; PublicationMonitor uses the result to find
     * zip folders to remove.
     */
    public PublicationCollection getAllExpiredPublications() throws FatalPublicationException {
        PublicationCollection pc = new PublicationCollection();

        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put( "EXPIRED", "YES" );
            parameters.put( "CRITERIA", "publicationId" );
            AirportContext.context().getBroker().retrieveObject( pc, parameters );
            return pc;
        } catch( SQLException sqlException ) {
            logger.error( "PublicationManager getAllExpiredPublications", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    /**
     * Returns null unless the broker returns 1. Otherwise each publication's asset set is loaded
     * in full, so asset membership can be checked afterwards.
     */
    PublicationCollection getPublicationsWithAssets( List<Integer> assetIds ) throws FatalPublicationException, InvalidUserNameException, InvalidPasswordException, ChangePasswordException {
        PublicationCollection publicationCollection = new PublicationCollection();

        Map<String, Object> params = new HashMap<>();
        params.put( "assetId", assetIds );
        try {
            int ok = AirportContext.context().getBroker().retrieveObject( publicationCollection, params );
            if( ok == 1 ) {
                for( Publication publication : publicationCollection ) {
                    AssetSetPublication assetSetPublication = publication.getAssetSetPublication();
                    AirportContext.context().getBroker().retrieveObject( assetSetPublication, null );
                }
            } else {
                publicationCollection = null;
            }

            return publicationCollection;
        } catch( SQLException sqlException ) {
            logger.error( "PublicationManager getAllCompletePublications", sqlException );
            throw new FatalPublicationException( "unknownError" );
        }
    }

    /**
     * A null or empty list does nothing. Otherwise a single broker delete with the asset ids
     * removes the matching asset-set entries.
     */
    private void deleteAssetsFromPublications( List<Integer> assetIds ) throws FatalPublicationException {
        if( assetIds != null && assetIds.size() > 0 ) {
            Map<String, Object> params = new HashMap<>();
            params.put( "assetId", assetIds );
            AssetSetPublication assets = new AssetSetPublication( null );
            try {
                AirportContext.context().getBroker().deleteObject( assets, params );
            } catch( SQLException sqlException ) {
                logger.error( "PublicationManager getAllCompletePublications", sqlException );
                throw new FatalPublicationException( "unknownError" );
            }
        }
    }

    /**
     * Checks the publication owned by the login first. When none is found (null id), it falls back
     * to the user's publication id, so usr must be non-null in that case.
     */
    public boolean isExpired( String login, User usr ) throws FatalPublicationException, InvalidUserNameException, InvalidPasswordException, ChangePasswordException {
        logger.debug( "isExpired with login = " + login );
        Publication publication = getPublication( login, null );
        if( publication.getPublicationId() == null ) {
            publication = retrievePublication( usr.getPublicationId() );
            logger.debug( String.format( "Publication with id %s is %s.", usr.getPublicationId(), publication.isExpired() ) );
        }
        return publication.isExpired();
    }
}
