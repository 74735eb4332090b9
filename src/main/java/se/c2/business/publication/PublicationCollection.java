/*
 * Loads Publication rows into an in-memory list and builds the SELECT statements used to fetch
 * them. A caller gets a StatementBundle from retrieve or retrieve(Map) and runs it elsewhere. It
 * then passes the resulting RowSet to setRowSet, which turns each row into a Publication by
 * reading the PUBL_ aliases the queries define. retrieve(Map) chooses between a sorted, optionally
 * filtered listing and a lookup of the publications linked to given asset ids. The save, update
 * and delete variants all return null.
 */
package se.c2.business.publication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.user.User;
import se.c2.business.util.CMDate;
import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * @stereotype collection
 */
public class PublicationCollection implements PersistentCollection<Publication> {

    /**
     * Filled only through setRowSet; getPublications exposes this list directly, while
     * getListResult hands out a copy.
     */
    private final List<Publication> publications;

    // Logger
    private static final Logger logger = LoggerFactory.getLogger(
            PublicationCollection.class.getName());

    public PublicationCollection() {
        publications = new ArrayList<Publication>();
    }

    public Enumeration<Publication> elements() {
        return Collections.enumeration(publications);
    }

    public boolean isEmpty() {
        return publications.isEmpty();
    }

    private void addPublication(Publication publish) {
        publications.add(publish);
    }

    public StatementBundle retrieve() {
        // Selects every publication without the folder columns, so setRowSet leaves folder and
        // base folder unset for these rows.
        return new StatementBundle("SELECT publicationId AS PUBL_publicationId,"
                + "beginDate AS PUBL_beginDate,endDate AS PUBL_endDate,"
                + "editorName AS PUBL_editorName,status AS PUBL_status,"
                + "login AS PUBL_login,companyName AS PUBL_companyName,"
                + "projectName AS PUBL_projectName,freeMessage AS "
                + "PUBL_freeMessage,invoice AS PUBL_invoice,notifyUser AS "
                + "PUBL_notifyUser,email AS PUBL_email,lastModified AS PUBL_lastModified FROM Publication ;");
    }

    public List<Publication> getPublications() {
        return publications;
    }

    public StatementBundle retrieve(Map parameters) {
        final StatementBundle stmt = new StatementBundle();
        String result = null;
        // Today's date is bound as the cut-off when EXPIRED is YES.
        CMDate today = new CMDate(System.currentTimeMillis());
        Date todaySQL = today.getJavaSqlDate();

        Object criteria = parameters.get("CRITERIA");
        String expired = (String) parameters.get("EXPIRED");
        String actualRole = (String) parameters.get("ACTUALROLE");


        // With CRITERIA set, the full column list is selected and the filters below are chained
        // onto it; otherwise only id and login are selected for the given asset ids.
        if (criteria != null) {
            result = "SELECT P.publicationId AS PUBL_publicationId,P.beginDate AS PUBL_beginDate,"
						    + "P.endDate AS PUBL_endDate,P.editorName AS PUBL_editorName,P.status AS PUBL_status, "
						    + "P.login AS PUBL_login,P.companyName AS PUBL_companyName,P.projectName AS PUBL_projectName,"
						    + "P.freeMessage AS PUBL_freeMessage,P.invoice AS PUBL_invoice,P.notifyUser AS "
						    + "PUBL_notifyUser,P.email AS PUBL_email,P.lastModified AS PUBL_lastModified,P.folder AS PUBL_folder,P.basefolder AS PUBL_basefolder FROM Publication P ";

            // Only the exact string YES turns on the expiry filter.
            if (expired != null && expired.equals("YES")) {
            	result = result + " WHERE P.endDate < ?";
            	stmt.addValue(todaySQL);
            }


            if (actualRole != null && !actualRole.isEmpty()) {
            	// The role filter joins with AND when the expiry WHERE already exists and
            	// otherwise starts the WHERE; the role is wrapped in % for a LIKE match. Example:
            	// EXPIRED=YES with ACTUALROLE=admin gives WHERE P.endDate < ? AND editorName IN
            	// (...), with the values today and %admin%.
            	if(expired != null && expired.equals("YES")){
            		result += " AND editorName IN (SELECT login FROM [user] a, rolecollection b where a.roleid=b.rolecollectionid and b.rolename like ?)";
            		stmt.addValue("%" + actualRole + "%");
                }else{
                	result += " WHERE editorName IN (SELECT login FROM [user] a, rolecollection b where a.roleid=b.rolecollectionid and b.rolename like ?)";
                	stmt.addValue("%" + actualRole + "%");
                }
            }

            // The criteria text goes into ORDER BY as it stands, so it must match the identifier
            // pattern in isColumnName; anything else, including an empty string, leaves the result
            // unsorted. publicationId sorts with the highest id first, and any other column sorts
            // ascending.
            if (!criteria.equals("") && isColumnName(criteria.toString())) {
                if (criteria.equals("publicationId")) {
                	result += " ORDER BY P." + criteria + " DESC ;";
                }
                else {
                    result += " ORDER BY P." + criteria + ";";
                }
            }

            logger.debug("RESULT = " + result);

        }else{
            Object assetIdsObj = parameters.get("assetId");
            if (assetIdsObj != null) {
                List<Integer> assetIds = (List<Integer>) assetIdsObj;
                result = "SELECT P.publicationId AS PUBL_publicationId,P.login AS PUBL_login FROM Publication P, AssetPublication A "
                    + " WHERE P.publicationId = A.publicationId AND"
                    + " A.assetId IN (";
                int i;
                // Appends every id but the last with a trailing comma, then the last one with the
                // closing bracket; [3,7,9] gives IN (3,7,9 ). get(i) runs after the loop, so the
                // list must hold at least one id.
                for (i = 0; i < assetIds.size() - 1; i++) {
                    Integer assetId = assetIds.get(i);
                    result += assetId + ",";
                }
                result += assetIds.get(i) + " ) ";
            }
        }

        // When neither CRITERIA nor assetId is given, result is still null here.
        stmt.appendSql(result);
        return stmt;
    }

    public void setRowSet(RowSet rowset) {
        // Each row becomes a new Publication appended to the list, and existing entries are kept;
        // a null or empty RowSet adds nothing.
        if (rowset != null && !rowset.isEmpty()) {
                while (rowset.hasNext()) {
                    Object dbpublicationId = rowset.getElement(
                            "PUBL_publicationId");
                    Object dbstartDate = rowset.getElement("PUBL_beginDate");
                    Object dbendDate = rowset.getElement("PUBL_endDate");
                    Object dbeditorName = rowset.getElement("PUBL_editorName");
                    Object dbstatus = rowset.getElement("PUBL_status");
                    Object dblogin = rowset.getElement("PUBL_login");
                    Object dbcompanyName = rowset.getElement("PUBL_companyName");
                    Object dbprojectName = rowset.getElement("PUBL_projectName");
                    Object dbfreeMessage = rowset.getElement("PUBL_freeMessage");
                    Object dbinvoice = rowset.getElement("PUBL_invoice");
                    Object dbnotify = rowset.getElement("PUBL_notifyUser");
                    Object dbemail = rowset.getElement("PUBL_email");
                    Object dblastModified = rowset.getElement("PUBL_lastModified");
                    Object dbBaseFolder = rowset.getElement("PUBL_basefolder");
                    Object dbFolder = rowset.getElement("PUBL_folder");

                    Publication publication = new Publication();

                    if (dbpublicationId != null) {
                        publication.setPublicationId(
                                (Integer) dbpublicationId);
                    }
                    if (dbeditorName != null) {
                        // Looks the editor up by name; if the lookup throws, only the name is kept
                        // and a message is printed to standard output.
                        try {
                            User editor = AirportContext.context().getUserManager()
                                    .getUser(dbeditorName.toString());
                            publication.setEditorUser(editor);
                            publication.setEditorUserName(dbeditorName.toString());
                        } catch (Exception e) {
                            System.out.println("the publication id = " + dbpublicationId +
                                    " contains an non existant user ");
                            publication.setEditorUserName(dbeditorName.toString());
                        }
                    }
                    if (dbcompanyName != null) {
                        publication.setCompanyName(dbcompanyName.toString());
                    }

                    if (dblogin != null) {
                        publication.setUserName(
                                dblogin.toString());
                    }
                    if (dbFolder != null) {
                    	publication.setFolder((String)dbFolder);
                    }
                    if (dbBaseFolder != null) {
                        // The base folder value is cast to String and parsed, so it must arrive as
                        // numeric text.
                        publication.setBaseFolder(new Integer((String)dbBaseFolder));
                    }
                    // Dates are copied only when the RowSet holds them as Long; other types leave
                    // the field unset.
                    if (dbstartDate != null && dbstartDate instanceof Long) {
                        publication.setSinceDate(((Number) dbstartDate).longValue());
                    }
                    if (dbendDate != null && dbendDate instanceof Long) {
                        publication.setUntilDate(((Number) dbendDate).longValue());
                    }
                    if (dbstatus != null) {
                        publication.setStatus(dbstatus.toString());
                    }
                    if (dbemail != null) {
                        publication.setEmail(dbemail.toString());
                    }
                    if (dbprojectName != null) {
                        publication.setProjectName(dbprojectName.toString());
                    }
                    if (dbfreeMessage != null) {
                        publication.setMessage(dbfreeMessage.toString());
                    }
                    if ((dbinvoice != null)) {
                        // A stored 0, after trimming, maps to true and any other value to false;
                        // notifyUser below follows the same rule.
                        publication.setInvoice((dbinvoice.toString().trim().equals("0"))
                                               ? true : false);
                    }
                    if ((dbnotify != null)) {
                        publication.setNotifyUser((dbnotify.toString().trim().equals("0"))
                                                  ? true : false);
                    }
                    if (dblastModified != null && dblastModified instanceof Long) {
                        publication.setLastModified(((Number) dblastModified).longValue());
                    }
                    addPublication(publication);
                    // Advances the cursor explicitly; the loop relies on this to reach the next
                    // row.
                    rowset.next(); // skip to next object in row_set
                }
            }
    }

	public Iterator<Publication> iterator() {
		return publications.iterator();
	}

	public StatementBundle save() {
		return null;
	}

	public StatementBundle save(Map parameters) {
		return null;
	}

	public StatementBundle delete() {
		return null;
	}

	public StatementBundle delete(Map parameters) {
		return null;
	}

	public StatementBundle update() {
		return null;
	}

	public StatementBundle update(Map parameters) {
		return null;
	}

    public List<Publication> getListResult() {
        // Returns a copy, so callers can change it without altering this collection's list.
        return new ArrayList<Publication>(publications);
    }

    private static boolean isColumnName(String name) {
        // Accepts a letter or underscore followed by letters, digits or underscores; endDate
        // passes, while endDate DESC fails because of the space.
        return name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

}
