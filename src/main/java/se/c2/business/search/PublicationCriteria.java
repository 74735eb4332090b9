/*
 * Restricts a search to the assets that a publication lists with status NOT_PUBLICATION, by
 * emitting an IN subquery on AssetPublication. The shared PUB_OF_THE_CURRENT_USER instance holds a
 * sentinel id, so the publication is looked up from the current user each time the query is built.
 */
package se.c2.business.search;

import java.util.Map;

import se.c2.business.entity.user.User;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.Cacheable;

public class PublicationCriteria extends Criteria {
 
    /**
     * Sentinel that getPublicationId replaces with the current user's publication id.
     */
    private final static int PUBLICATION_OF_CURRENT_USER = -1;
    public final static PublicationCriteria PUB_OF_THE_CURRENT_USER = 
            new PublicationCriteria(PUBLICATION_OF_CURRENT_USER);
    public final static int NOT_PUBLICATION = 0;

    private int publicationId = PUBLICATION_OF_CURRENT_USER;
    
    /**
     * Private, and in this class it is only used to create the shared PUB_OF_THE_CURRENT_USER
     * constant.
     */
    private PublicationCriteria(int publicationId){
        this.publicationId = publicationId;    
    }

    /**
     * The current user is read again on every call, so the result follows whichever user is
     * current when the query is built.
     */
    public int getPublicationId() {
        if (publicationId == PUBLICATION_OF_CURRENT_USER) {
            User u = User.getCurrentUser();
            return u.getPublicationId();
        } else {
            return publicationId;
        }
    }

    @Override
    String getSQLQuery(String assetDomain) {
        // Selects the assets of the publication whose status is NOT_PUBLICATION
        String select   = " ASS.assetId in (SELECT P.assetId";
        String from     = " FROM AssetPublication P ";
        // For publication 42 this gives " WHERE P.publicationId = 42 AND P.status = '0' )", which
        // closes the parenthesis opened in select. The status is compared as a quoted string.
        String JOINwhere  =
                " WHERE P.publicationId = " + getPublicationId() +
                " AND P."  + "status" + " = '" + NOT_PUBLICATION + "' )";

        return select + from + JOINwhere;
    }

    @Override
    public Cacheable copyInstance() {
        throw new UnsupportedOperationException("Method copyInstance() not yet implemented.");
    }

    @Override
    public void setRowSet(RowSet rowset) {
    }

    @Override
    public StatementBundle save() {
        return null;
    }

    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle retrieve() {
        return null;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete() {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update() {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }
}
