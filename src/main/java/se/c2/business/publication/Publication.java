/*
 * Models a publication: a set of assets shared with a recipient login for a date range. Its
 * descriptive fields live in a PublicationData, and its assets live in an AssetSetPublication that
 * getAssetSetPublication creates and loads through the publication manager on demand. Paging and
 * counting methods read from that set, except the filtered paging method, which queries the
 * database each time in the current sort order. save, update, delete and retrieve only build
 * StatementBundles for a caller to run; setRowSet maps retrieve's PUBL_ column aliases back onto
 * the object. Guest-user generation copies publication or recipient details into new GUEST-role
 * users and keeps a login for saveAnonymousPublication.
 */
package se.c2.business.publication;

import com.google.common.base.Strings;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.business.entity.user.User;
import se.c2.business.index.IterableQuery;
import se.c2.business.navigationcontrol.NavigableEntity;
import se.c2.business.navigationcontrol.NavigationUtil;
import se.c2.business.order.CompressibleEntity;
import se.c2.business.results.AssetSet;
import se.c2.business.results.ResultAssetSet;
import se.c2.business.results.SearchResultSet;
import se.c2.business.selection.SelectionEntity;
import se.c2.business.util.CMDate;
import se.c2.business.util.StringUtilities;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.exceptions.login.ChangePasswordException;
import se.c2.exceptions.publication.FatalPublicationException;
import se.c2.exceptions.publication.PublicationException;
import se.c2.exceptions.user.FatalUserException;
import se.c2.exceptions.user.InvalidPasswordException;
import se.c2.exceptions.user.InvalidUserNameException;
import se.c2.exceptions.user.UserException;
import se.c2.util.resources.RM;
import se.c2.web.util.DateUtils;

/**
 * An instance of this class stores all the information of a publication.
 */
public class Publication extends NavigableEntity implements PersistentObject,
        CompressibleEntity, SelectionEntity {
    /**
     * Almost every accessor delegates here; the field is final and assigned by each constructor,
     * so the delegation target never changes.
     */
    private final PublicationData data;
    /**
     * Null after the default constructor; getStatus turns null into "", but save and update bind
     * this raw field, so they bind null in that case.
     */
    private String status;
    /**
     * Null after the default constructor until setLastModified, setRowSet, save or update assigns
     * it; getLastModified falls back to the current time while it is null.
     */
    private CMDate lastModified;
    private Integer sessionId;
    /**
     * Stays null until getAssetSetPublication or setAssetSet creates it; isActive, containAsset
     * and assets() read this field directly without loading, so they see only what is already
     * here.
     */
    private AssetSetPublication assetSet;
    private static Logger logger = LoggerFactory.getLogger(Publication.class
            .getName());
    /**
     * Defaults to 1 and is exposed through getCompressFile; only setCompressFile changes it.
     */
    private int compressFile = 1;
    /**
     * Login of the guest user who actually receives the publication.
     */
    private String guestUserLogin;

    /**
     * Only the id-less data object is created, so status and lastModified stay null and no
     * resolution or delivery default is applied, unlike the two-argument constructor.
     */
    public Publication() {
        data = new PublicationData(null);
    }

    /**
     * The defaults "highResolution" and "viaWeb" go through the private setters into data;
     * setRowSet replaces them only when the row carries a non-null value.
     */
    public Publication(Integer publicationId, Integer sessionId) {
        this.sessionId = sessionId;
        data = new PublicationData(publicationId);
        status = "";
        lastModified = new CMDate(System.currentTimeMillis());
        setResolution("highResolution");
        setDelivery("viaWeb");
    }

    @Override
    public String getIdentification() {
        // String concatenation turns id 42 into "42" and a null id into the text "null".
        return "" + getPublicationId();
    }

    @Override
    public void setIdentification(String id) {
        try {
            // A null or blank id leaves the current id unchanged; the trim is only for the blank
            // test, so " 7" passes it and then fails Integer.parseInt.
            if (id != null && !id.trim().isEmpty()) {
                setPublicationId(Integer.parseInt(id));
            }
        } catch (NumberFormatException nfe) {
            // The stack trace is printed and the same NumberFormatException is rethrown, so
            // callers still see the failure.
            nfe.printStackTrace();
            throw nfe;
        }
    }

    @Override
    public synchronized AssetSet getAssets(int first, int last)
            throws FatalPublicationException {
        AssetSet result = new SearchResultSet();
        // first and last are inclusive, so limit is the number of items in the page: first 11 and
        // last 20 give 20 - 10 = 10, passed as subSet's second argument.
        int limit = last - (first - 1);
        result.addAssets(getAssetSet().subSet(first, limit));
        return result;
    }

    @Override
    public AssetSet getAssetSet() {
        // Swallows a FatalPublicationException after printing it and returns null, so callers must
        // handle null instead of an exception.
        try {
            return getAssets();
        } catch (FatalPublicationException pe) {
            pe.printStackTrace();
            return null;
        }
    }

    /**
     * Only filter "0" is supported; any other number returns null, and a non-numeric filter throws
     * NumberFormatException. The page is taken from the set ordered by the sort criterion.
     */
    @Override
    public synchronized AssetSet getAssets(String filter, int first, int last) {
        AssetSet result = new SearchResultSet();
        // Only filter 0 yields a page; any other number returns null, and non-numeric text throws
        // NumberFormatException here because nothing catches it.
        if (Integer.parseInt(filter) == 0) {
            // This page comes from a fresh ordered database query on each call, not from the
            // loaded AssetSetPublication, so it follows the current sort criterion and direction.
            AssetSet active = getAssetsSortByCriteria();
            if (active != null) {
                int limit = last - (first - 1);
                result.addAssets(active.subSet(first, limit));
            } else {
                result = null;
            }
            return result;
        }
        return null;
    }

    /**
     * Runs the ordered id query and fetches each asset from the asset manager one id at a time,
     * adding them in query order; with no linked assets the result is an empty set.
     */
    private AssetSet getAssetsSortByCriteria() {
        // sortCriteria is the inherited field that setSortCriteria assigns; sortDescending chooses
        // between "desc" and "asc".
        StatementBundle qry = getOrderedAssetsQuery(sortCriteria,
                        sortDescending());
        AssetSet result = new ResultAssetSet();
        IterableQuery<Integer> iterable = new IterableQuery<Integer>(qry,
                "assetId");
        for (Integer assetId : iterable) {
            Asset asset = AirportContext.context().getAssetManager().getAsset(assetId.intValue());
            result.addAsset(asset);
        }
        return result;
    }


    /**
     * Only assets linked to this publication in AssetPublication with status 0 are selected;
     * NavigationUtil assembles the pieces with the ordering for the criterion, and the single ? is
     * bound to the publication id.
     */
    private StatementBundle getOrderedAssetsQuery(int sortCriteriaId,
            boolean desc) {
        String select = "SELECT ASS.assetId ";
        String from = " FROM Asset ASS ";
        String where = " WHERE ASS.assetId IN ( SELECT assetId FROM " +
            "AssetPublication WHERE status=0 AND publicationId=?) ";
        String orderedQuery = NavigationUtil.getCriteriaOrderBy(sortCriteriaId,
                select, from, where, desc ? "desc" : "asc");
        return StatementBundle.query(orderedQuery).withParameters(getPublicationId());

    }

    @Override
    public AssetSet getAssetSet(String filter) {
        try {
            // Filter 0 returns the loaded set; any other number, or a load failure that is
            // printed, returns null, while non-numeric text throws NumberFormatException.
            if (Integer.parseInt(filter) == 0) {
                return getAssetSetPublication().getAssetSet();
            }
        } catch (FatalPublicationException pe) {
            pe.printStackTrace();
        }
        return null;
    }

    @Override
    public synchronized AssetSet getAssets() throws FatalPublicationException {
        // Always goes through the lazy loader, so the first call, or any call while the set is
        // empty, reads assets through the publication manager.
        return getAssetSetPublication().getAssetSet();
    }

    @Override
    public synchronized int getSize() {
        try {
            // A load failure is logged and reported as size 0, so 0 does not prove the publication
            // has no assets.
            return getAssets().getAssets().size();
        } catch (FatalPublicationException e) {
            logger.error("getSize() exception", e);
            return 0;
        }
    }

    @Override
    public synchronized int getSize(String filter) {
        try {
            // Filter 0 counts the loaded assets, a null inner set counts as 0, and other numbers
            // or a printed load failure also give 0; non-numeric text throws
            // NumberFormatException.
            if (Integer.parseInt(filter) == 0) {
                AssetSet aux = getAssetSetPublication().getAssetSet();
                if (aux == null) {
                    return 0;
                }
                // The second getAssetSetPublication call returns the same cached object unless it
                // is empty, in which case it reloads.
                return getAssetSetPublication().getAssetSet().size();
            }
        } catch (FatalPublicationException pe) {
            pe.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getSize2() {
        // Always 0 for a publication.
        return 0;
    }

    public void setName(String name) {
        data.setFullName(name);
    }

    @Override
    public String getName() {
        return data.getFullName();
    }

    public void setLastModified(long date) {
        lastModified = new CMDate(date);
    }

    /**
     * Joins the CMDate year, month and day getters with hyphens and adds no zero padding, so the
     * text is only as wide as those numbers.
     */
    public String getLastModified() {
        CMDate publicDate;
        if(lastModified != null){
          publicDate = lastModified;
        } else {
          publicDate = new CMDate(System.currentTimeMillis());
        }
        String dateFormat = publicDate.getYear() + "-" +
                            publicDate.getMonth() + "-" +
                            publicDate.getDate();
        return dateFormat;
    }

    public PublicationData getPublicationData() {
        return data;
    }

    @Override
    public int getCompressFile() {
        return compressFile;
    }

    public void setCompressFile(int compress) {
        compressFile = compress;
    }

    /**
     * The publication id lives in data, so setPublicationId and setIdentification both write there
     * and the asset set's own id is untouched.
     */
    public Integer getPublicationId() {
        return data.getPublication();
    }

    @Override
    public Integer getEntityId() {
        return getPublicationId();
    }

    public void setPublicationId(Integer id) {
        getPublicationData().setPublicId(id);
    }

    /**
     * Unlike setPublicationId, also renumbers the asset set; getAssetSetPublication may first
     * create and load the set under the old id, and a FatalPublicationException from that load
     * reaches the caller.
     */
    public void setNewPublicationId(Integer id) {
        getPublicationData().setPublicId(id);
        getAssetSetPublication().setPublicationId(id);
    }

    /**
     * Creates the set under the current id if there is none, then replaces its contents without
     * touching the database; if the new contents are empty, the next getAssetSetPublication
     * discards them and loads from storage.
     */
    public synchronized void setAssetSet(AssetSet ps)
            throws PublicationException {
        if (assetSet == null) {
            assetSet = new AssetSetPublication(getPublicationId());
        }
        assetSet.setAssetSet(ps);
    }

    private void setAssetSetPublication(Integer publicationId) {
        assetSet = new AssetSetPublication(publicationId);
    }

    /**
     * Both a missing and an empty set cause a new AssetSetPublication to be built and loaded, so a
     * publication with no assets reloads on every call and earlier references to the old set
     * object become stale.
     */
    public synchronized AssetSetPublication getAssetSetPublication()
            throws FatalPublicationException {
        if (assetSet == null || assetSet.isEmpty()) {
            setAssetSetPublication(getPublicationId());
            AirportContext.context().getPublicationManager().loadAssets(assetSet);
        }
        return assetSet;
    }

    @Override
    public synchronized Enumeration<Asset> assets() {
        Enumeration<Asset> assets = null;
        if (assetSet != null && assetSet.getAssetSet() != null) {
            assets = assetSet.getAssetSet().assets();
        }
        return assets;
    }

    @Override
    public String getCompanyName() {
        return data.getCompanyName();
    }

    public void setCompanyName(String company) {
        data.setCompanyName(company);
    }

    public String getUserName() {
        return data.getUserName();
    }

    public void setUserName(String login) {
        data.setUserName(login);
    }

    @Override
    public String getPassword() {
        return data.getPassword();
    }

    public void setPassword(String pass) throws InvalidPasswordException {
        data.setPassword(pass);
    }

    @Override
    public String getEmail() {
        return data.getEmail();
    }

    public void setEmail(String email) {
        data.setEmail(email);
    }

    public String getBeginDate() {
        return data.getBeginDate();
    }

    /**
     * Nothing changes unless both the text and the format are non-blank; the parsed parts are
     * passed positionally as year, month and day.
     */
    public void setBeginDate(String startDate, String dateFormat) {
        if (StringUtils.isNotBlank(startDate)
                && StringUtils.isNotBlank(dateFormat)) {
            Integer[] dateParts = DateUtils.parseDateToIntegerDateParts(
                    startDate, dateFormat);
            setBeginDate(dateParts[0].intValue(), dateParts[1].intValue(),
                    dateParts[2].intValue());
        }
    }

    /**
     * A blank end date clears the end date, while a non-blank date with a blank format leaves the
     * current end date unchanged.
     */
    public void setEndDate(String endDate, String dateFormat) {
        if (StringUtils.isNotBlank(endDate)
                && StringUtils.isNotBlank(dateFormat)) {
            Integer[] dateParts = DateUtils.parseDateToIntegerDateParts(
                    endDate, dateFormat);
            setEndDate(dateParts[0].intValue(), dateParts[1].intValue(),
                    dateParts[2].intValue());
        } else {
            if (StringUtils.isBlank(endDate)) {
                // The single-argument overload taking a CMDate is the one selected for null.
                setEndDate(null);
            }
        }
    }

    public void setBeginDate(int year, int month, int day) {
        data.setBeginDate(year, month, day);
    }

    public void setEndDate(int year, int month, int day) {
        data.setEndDate(year, month, day);
    }

    public void setEndDate(CMDate endDate) {
        data.setEndDate(endDate);
    }

    public CMDate getDateBeginDate() {
        return data.getDateBeginDate();
    }

    public String getEndDate() {
        return data.getEndDate();
    }

    public CMDate getDateEndDate() {
        return data.getDateEndDate();
    }

    public String getProjectName() {
        return data.getProjectName();
    }

    public void setProjectName(String projectName) {
        data.setProjectName(projectName);
    }

    public String getMessage() {
        return data.getMessage();
    }

    public void setMessage(String message) {
        data.setMessage(message);
    }

    public boolean notifyUser() {
        return data.notifyUser();
    }

    public void setNotifyUser(boolean notify) {
        data.setNotifyUser(notify);
    }

    public boolean isAnonymous() {
        return data.anonymousPub();
    }

    public void setAnonymous(boolean anonymous) {
        data.setAnonymous(anonymous);
    }

    /**
     * Private twin of getInvoice used by save and update when encoding the invoice flag.
     */
    private boolean invoice() {
        return data.invoice();
    }

    public boolean getInvoice() {
        return data.invoice();
    }

    public void setInvoice(boolean invoice) {
        data.setInvoice(invoice);
    }

    public String getEditorName() {
        return data.getEditorName();
    }

    public void setEditorUser(User editor) {
        data.setEditorUser(editor);
    }

    public void setEditorUserName(String editor) {
        data.setEditorUserName(editor);
    }

    public String getEditorEmail() {
        // Dereferences the editor user, so an editor must be set first; setRowSet may record only
        // an editor name when the user lookup fails.
        return data.getEditorUser().getEmail();
    }

    public User getEditorUser() {
        return data.getEditorUser();
    }

    @Override
    public String getStatus() {
        // A null status is reported as an empty string.
        return Strings.nullToEmpty(status);
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    public void setSessionId(Integer sid) {
        sessionId = sid;
    }

    /**
     * Looks the recipient up by the publication's login through the user manager.
     */
    public User getInfoUser() {
        if (data == null) {
            return null;
        }
        return AirportContext.context().getUserManager().getUser(data.getUserName());
    }

    /**
     * Builds an unsaved GUEST-role user from the publication's login, name, company and email,
     * tied to this publication id; persisting it is left to the caller.
     */
    public User generateGuestUser() throws InvalidUserNameException,
            InvalidPasswordException, FatalUserException, ChangePasswordException {
        User userGuest = AirportContext.context().getUserManager().createUser();
        userGuest.setLogin(data.getUserName());
        logger.info("INFO: At Publication.java. userGuest login is: " + userGuest.getLogin());
        userGuest.setDefaultRole(AirportContext.context().getRoleManager().getRoleInstance("GUEST"));
        // For these three client names a random password is generated and written back into data
        // before being copied, so the publication's stored password changes as a side effect.
        if (RM.getClientName().equalsIgnoreCase("2wglobal")
                || RM.getClientName().equalsIgnoreCase("rnb")
                || RM.getClientName().equalsIgnoreCase("boxer")) {
            String psw = StringUtilities.createRandomString();
            data.setPassword(psw);
        }
        userGuest.setPasswd(data.getPassword());
        userGuest.setName(data.getFullName());
        // The company logged here is the new user's value before setCompany runs on the next line.
        logger.info("INFO: At Publication.java. userGuest company is: " + userGuest.getCompany());
        userGuest.setCompany(data.getCompanyName());
        userGuest.setEmail(data.getEmail());
        userGuest.setPersistentSelection(false);
        userGuest.setPublicationId(getPublicationId());
        // Only anonymous publications record the guest login that saveAnonymousPublication later
        // writes.
        if (data.anonymousPub()) {
            setGuestUserLogin(userGuest.getLogin());
        }
        return userGuest;
    }

    /**
     * Creates and stores one GUEST-role user per recipient, copying the recipient's login,
     * password, name and email but the publication's company; an empty list returns an empty list
     * and leaves the guest login as it was.
     */
    public List<User> generateGuestUsers(List<User> recips)
             throws  InvalidUserNameException, InvalidPasswordException,
                     FatalUserException, ChangePasswordException {
        int resultUser = -1;
        List<User> rec = new ArrayList<User>();
        User userGuest = null;
        for (User genUser : recips) {
            userGuest = AirportContext.context().getUserManager().createUser();
            userGuest.setLogin(genUser.getLogin());
            userGuest.setDefaultRole(AirportContext.context().getRoleManager().getRoleInstance("GUEST"));
            userGuest.setPasswd(genUser.getPassword());
            userGuest.setName(genUser.getName());
            userGuest.setCompany(data.getCompanyName());
            userGuest.setEmail(genUser.getEmail());
            userGuest.setPersistentSelection(false);
            userGuest.setPublicationId(getPublicationId());
            userGuest.setLastPwModified(System.currentTimeMillis());
            logger.debug("Publication.generateGuestUsers: Name: " + userGuest.getName());
            logger.debug("Publication.generateGuestUsers: RecipientEmail:" + userGuest.getEmail());
            logger.debug("Publication.generateGuestUsers: RecipientUser:" + userGuest.getLogin());
            try {
                int resultUserTmp = AirportContext.context().getUserManager().storeUser(userGuest);
                rec.add(userGuest);
                // resultUser stays -1 only while every storeUser call returns -1; e.g. with two
                // recipients returning -1 and 5, resultUser becomes 5 and the method returns null
                // instead of the list.
                if (resultUserTmp != -1) {
                    resultUser = resultUserTmp;
                }
            } catch(UserException ue) {
                // A recipient whose store throws UserException is reported on standard output and
                // left out of the returned list, but the loop continues.
                System.out.println("GenerateGuestUsers exception:userAlreadyExists");
            }
        }
        if (resultUser != -1){
            rec = null;
        }
        // The guest login becomes the last recipient's login, even if storing that user failed.
        if (userGuest != null){
            setGuestUserLogin(userGuest.getLogin());
        }
        return rec;
    }

    public void setGuestUserLogin(String guestUserLogin) {
        this.guestUserLogin = guestUserLogin;
    }

    public String getGuestUserLogin() {
        return guestUserLogin;
    }

    /**
     * Unlike save and update, which only return bundles, this runs its UPDATE at once through the
     * broker, rewriting only the login column of the given publication row.
     */
    private void saveAnonymousPublication(String login, int publicationId) {
        StatementBundle query = new StatementBundle(
                    "UPDATE Publication SET login = ? WHERE publicationId = ? ;"
        );
        query.addValue(login);
        query.addValue(publicationId);
        AirportContext.context().getBroker().executeQuery(query);
    }

    /**
     * Writes whatever guestUserLogin holds, which stays null unless generateGuestUser ran on an
     * anonymous publication or generateGuestUsers had at least one recipient.
     */
    public void saveAnonymousPublication(int publicationId) {
        saveAnonymousPublication(getGuestUserLogin(), publicationId);
    }

    /**
     * Copies login, password and name only; email, company and the other fields keep their current
     * values.
     */
    public void setUser(User usr) throws InvalidPasswordException, InvalidUserNameException{
        this.setUserName(usr.getLogin());
        this.setPassword(usr.getPassword());
        this.setName(usr.getName());
    }

    @Override
    public void setSortCriteria(Integer criteria) {
        // A null criterion is ignored, and an equal one changes nothing; any other value replaces
        // the inherited sortCriteria used by the ordered asset query.
        if (criteria != null
                && (getSortCriteria() == null
                        || !getSortCriteria().equals(criteria))) {
            sortCriteria = criteria;
        }
    }

    @Override
    public String getFolderURL() {
        // Relative base URL, "/", folder, "/", folder again: base "pubs" and folder "F1" give
        // "pubs/F1/F1".
        return getPublicationData().getBaseFolder().getRelativePathURL()
                + "/" + getPublicationData().getFolder() + "/"
                + getPublicationData().getFolder();
    }

    @Override
    public String getUNCFolder() {
        // The folder is appended to the absolute UNC base with no separator inserted between them.
        return getPublicationData().getBaseFolder().getAbsoluteUNC()
                + getPublicationData().getFolder();
    }

    public String getZipFile() {
        // Unlike getFolderURL, nothing is inserted after the base: base "pubs/" and folder "F1"
        // give "pubs/F1/F1.zip".
        return getPublicationData().getBaseFolder().getRelativePathURL()
                + getPublicationData().getFolder() + "/"
                + getPublicationData().getFolder() + ".zip";
    }

    /**
     * The path is always built with the "/PC" subfolder and then RM.SEPARATOR before the zip name.
     */
    public String getOrderPath(Integer platform) {
        String dir = "/PC";
        return getPublicationData().getBaseFolder().getAbsoluteUNC()
                + getPublicationData().getFolder() + dir + RM.SEPARATOR
                + getPublicationData().getFolder() + ".zip";
    }

    public String getOrderPathToFolder() {
        return getPublicationData().getBaseFolder().getAbsoluteUNC()
                + getPublicationData().getFolder();
    }

    public void setFolder(String folder) {
        getPublicationData().setFolder(folder);
    }

    @Override
    public String getFolder() {
        return getPublicationData().getFolder();
    }

    @Override
    public String getDelivery() {
        return getPublicationData().getDelivery();
    }

    private void setDelivery(String delivery) {
        getPublicationData().setDelivery(delivery);
    }

    @Override
    public String getResolution() {
        return getPublicationData().getResolution();
    }

    private void setResolution(String resolution) {
        getPublicationData().setResolution(resolution);
    }

    /**
     * Package-private; setRowSet uses it to restore the base folder from its stored id.
     */
    void setBaseFolder(Integer folderId) {
        getPublicationData().setBaseFolder(folderId);
    }

    /**
     * Expired means not yet started or already ended: a begin date that is not strictly before
     * now, or an end date that is not strictly after now; a null bound leaves that side open.
     */
    public boolean isExpired() {
        boolean expired = false;
        long currentTime = System.currentTimeMillis();
        logger.debug("isExpired getDateEndDate = " + getEndDate());
        logger.debug("isExpired getDateBeginDate = " + getBeginDate());
        if (getDateBeginDate() != null) {
            // An end date is checked only if the begin-date test did not already mark the
            // publication expired.
            expired = !getDateBeginDate().before(currentTime);
        }
        if (!expired && getDateEndDate() != null) {
            expired = !getDateEndDate().after(currentTime);
        }
        return expired;
    }

    /**
     * Removes an asset from the current publication.
     *
     * @param assetId
     *            identifier of the asset to remove.
     */
    public synchronized void removeAsset(int assetId) {
        // Goes through the lazy loader, so the set is loaded before the asset is removed.
        getAssetSetPublication().removeAsset(assetId);
    }

    /**
     * A load failure is silently reported as 0 active assets, as is a null inner set.
     */
    public int getTotalActiveAssets() {
        try {
            AssetSet aux = getAssetSetPublication().getAssetSet();
            if (aux == null) {
                return 0;
            }
            return getAssetSetPublication().getAssetSet().size();
        } catch (FatalPublicationException pe) {
        }
        return 0;
    }

    /**
     * Checks if an asset is alive in the current publication.
     *
     * @param assetId
     *            = asset identifier.
     * @return true if the asset is active.
     */
    public boolean isActive(int assetId) {
        // Reads the field directly, so the asset set must already exist through an earlier load or
        // setAssetSet; contains() is the variant that loads first.
        return assetSet.contains(assetId);
    }

    /**
     * Checks if an asset belongs to the current publication.
     *
     * @param assetId
     *            = asset identifier.
     * @return true if the asset belongs to the publication.
     */
    public boolean containAsset(int assetId) {
        return assetSet.contains(assetId);
    }

    @Override
    public String getPhoneNumber() {
        // Publications have no phone number or instructions; both interface methods return empty
        // text.
        return "";
    }

    @Override
    public String getInstructions() {
        return "";
    }

    /**
     * Transform parameters are not kept: the setter ignores its argument and the getter returns a
     * new empty list on each call.
     */
    @Override
    public void setTransformParams(List<Map<String, String>> params) {
    }

    @Override
    public List<Map<String, String>> getTransformParams() {
        return new ArrayList<Map<String, String>>();
    }

    @Override
    public String getOwnerName() {
        return getEditorName();
    }

    @Override
    public String getMadeBy() {
        // Returns the editor's display name, or "" when no editor user is set.
        return getEditorUser() != null ? getEditorUser().getName() : "";
    }

    /**
     * The login is the recipient login stored in data, the same value getUserName returns and the
     * login column stores.
     */
    @Override
    public String getLogin() {
        return data.getUserName();
    }

    public List<User> getRecipients() {
        return data.getRecipients();
    }

    public void setRecipients(List<User> rec) {
        data.setRecipients(rec);
    }

    /**
     * Millisecond forms used by setRowSet when the driver returns dates as Long values.
     */
    public void setSinceDate(long date){
        data.setBeginDate(date);
    }

    public void setUntilDate(long date){
        data.setEndDate(date);
    }

    //////////implementation of PersistentObject
    @Override
    public StatementBundle save() {
        // The INSERT names 18 columns and has 18 placeholders; the addValue calls below must stay
        // in exactly the same order as the column list.
        StatementBundle stmt = new StatementBundle();
        String result = "";
        // Flags are stored inverted: true invoice or notifyUser becomes "0", and setRowSet reads
        // "0" back as true, so both sides must change together.
        String invoice = invoice() ? "0" : "1";
        String notifyUser = notifyUser() ? "0" : "1";
        Date endDate;
        if (getDateEndDate() == null){
            endDate = null;
        } else {
            endDate = new java.sql.Date(getDateEndDate().getTime());
        }
        // lastModified is refreshed when the bundle is built, even if the caller never runs it.
        lastModified = new CMDate(System.currentTimeMillis());
        String anonymousForSql = "0";
        if (isAnonymous()) {
            anonymousForSql = "1";
        }
        FileRepository bFolder = getPublicationData().getBaseFolder();
        String bFolderStr = "";
        // Without a base folder an empty string is bound to basefolder.
        if (bFolder != null) {
            bFolderStr = bFolder.getFolderId().toString();
        }
        result = result
                + " INSERT INTO Publication (publicationId"
                + ",beginDate"
                + ",endDate"
                + ",editorName"
                + ",status"
                + ",login"
                + ",companyName"
                + ",projectName"
                + ",freeMessage"
                + ",invoice"
                + ",notifyUser"
                + ",email"
                + ",lastModified"
                + ",anonymous"
                + ",basefolder"
                + ",folder"
                + ",resolution"
                + ",delivery)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        stmt.addValue(getPublicationId());
        // A begin date and an editor user must be set before saving, because both are dereferenced
        // here and on the editorName line.
        stmt.addValue(getDateBeginDate().getJavaSqlDate());
        stmt.addValue(endDate);
        stmt.addValue(getEditorUser().getLogin());
        stmt.addValue(status);
        stmt.addValue(getUserName());
        stmt.addValue(getCompanyName());
        stmt.addValue(getProjectName());
        stmt.addValue(getMessage());
        stmt.addValue(invoice);
        stmt.addValue(notifyUser);
        stmt.addValue(getEmail());
        java.sql.Date lastModifiedDate = new java.sql.Date(lastModified.getTime());
        stmt.addValue(lastModifiedDate);
        stmt.addValue(anonymousForSql);
        stmt.addValue(bFolderStr);
        stmt.addValue(getFolder());
        stmt.addValue(getResolution());
        stmt.addValue(getDelivery());
        // Values are queued before the SQL text is appended; the bundle carries both to the
        // caller.
        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();
        String result = "SELECT"
                + " P.beginDate AS PUBL_beginDate,"
                + " P.endDate AS PUBL_endDate,"
                + " P.editorName AS PUBL_editorName,"
                + " P.status AS PUBL_status,"
                + " P.login AS PUBL_login,"
                + " P.companyName AS PUBL_companyName,"
                + " P.projectName AS PUBL_projectName,"
                + " P.freeMessage AS PUBL_freeMessage,"
                + " P.invoice AS PUBL_invoice,"
                + " P.notifyUser AS PUBL_notifyUser,"
                + " P.email AS PUBL_email,"
                + " P.lastModified AS PUBL_lastModified,"
                + " P.anonymous AS PUBL_anonymous,"
                + " P.basefolder AS PUBL_basefolder,"
                + " P.delivery AS PUBL_delivery,"
                + " P.resolution AS PUBL_resolution,"
                + " P.folder AS PUBL_folder"
                + " FROM Publication P"
                + " WHERE P.publicationId = ?";
        stmt.addValue(getPublicationId());
        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();
        String result = "";
        // With a null id the SQL text stays empty while a null value is still added.
        if (getPublicationId() != null) {
            result = result + " DELETE FROM Publication WHERE publicationId=?";
        }
        stmt.addValue(getPublicationId());
        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle update() {
        StatementBundle stmt = new StatementBundle();
        String result = "";
        String invoice = invoice() ? "0" : "1";
        String notifyUser = notifyUser() ? "0" : "1";
        // A missing end date binds null, so updating clears the stored end date.
        java.util.Date endDate = getDateEndDate() == null ? null : getDateEndDate().getJavaSqlDate();
        lastModified = new CMDate(System.currentTimeMillis());
        String anonymousForSql = "0";
        if (isAnonymous()) {
            anonymousForSql = "1";
        }
        FileRepository bFolder = getPublicationData().getBaseFolder();
        String bFolderStr = "";
        if (bFolder != null) {
            bFolderStr = bFolder.getFolderId().toString();
        }
        result = result
                + " UPDATE Publication "
                + " SET beginDate=?"
                + ",endDate=?"
                + ",editorName=?"
                + ",status=?"
                + ",login=?"
                + ",companyName=?"
                + ",projectName=?"
                + ",freeMessage=?"
                + ",invoice=?"
                + ",notifyUser=?"
                + ",email=?"
                + ",lastModified=?"
                + ",anonymous=?"
                + ",basefolder=?"
                + ",delivery=?"
                + ",resolution=?"
                + ",folder=? WHERE publicationId=?;";
        stmt.addValue(getDateBeginDate().getJavaSqlDate());
        stmt.addValue(endDate);
        stmt.addValue(getEditorUser().getLogin());
        stmt.addValue(status);
        stmt.addValue(getUserName());
        stmt.addValue(getCompanyName());
        stmt.addValue(getProjectName());
        stmt.addValue(getMessage());
        stmt.addValue(invoice);
        stmt.addValue(notifyUser);
        stmt.addValue(getEmail());
        stmt.addValue(lastModified.getJavaSqlDate());
        stmt.addValue(anonymousForSql);
        stmt.addValue(bFolderStr);
        stmt.addValue(getPublicationData().getDelivery());
        stmt.addValue(getPublicationData().getResolution());
        stmt.addValue(getPublicationData().getFolder());
        stmt.addValue(getPublicationId());
        if (result.isEmpty()) {
            result = null;
        }
        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        String result = null;
        Object login = parameters.get("LOGIN");
        if (login != null) {
            result = "SELECT"
                    + " P.publicationId AS PUBL_publicationId,"
                    + " P.beginDate AS PUBL_beginDate,"
                    + " P.endDate AS PUBL_endDate,"
                    + " P.editorName AS PUBL_editorName,"
                    + " P.status AS PUBL_status,"
                    + " P.login AS PUBL_login,"
                    + " P.companyName AS PUBL_companyName,"
                    + " P.projectName AS PUBL_projectName,"
                    + " P.freeMessage AS PUBL_freeMessage,"
                    + " P.invoice AS PUBL_invoice,"
                    + " P.notifyUser AS PUBL_notifyUser,"
                    + " P.email AS PUBL_email,"
                    + " P.lastModified AS PUBL_lastModified,"
                    + " P.anonymous AS PUBL_anonymous,"
                    + " P.basefolder AS PUBL_basefolder,"
                    + " P.delivery AS PUBL_delivery,"
                    + " P.resolution AS PUBL_resolution,"
                    + " P.folder AS PUBL_folder"
                    + " FROM Publication P"
                    + " WHERE P.login=?";
            stmt.addValue(login);
        }
        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public synchronized void setRowSet(RowSet rowset) {
        // A null or empty row set leaves the object unchanged; otherwise each column is applied
        // only when non-null, except anonymous, which defaults to false.
        if ((rowset == null) || rowset.isEmpty()) {
            return ;
        }
        Object dbpublicationId = rowset.getElement("PUBL_publicationId");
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
        Object dbAnonymous = rowset.getElement("PUBL_anonymous");
        Object dbDelivery = rowset.getElement("PUBL_delivery");
        Object dbBaseFolder = rowset.getElement("PUBL_basefolder");
        Object dbFolder = rowset.getElement("PUBL_folder");
        Object dbResolution = rowset.getElement("PUBL_resolution");
        if (dbDelivery != null) {
            setDelivery((String) dbDelivery);
        }
        if (dbBaseFolder != null) {
            // The base folder column holds text, since save binds the id as a string, and it is
            // parsed back to an Integer here; non-numeric text throws NumberFormatException.
            setBaseFolder(new Integer(dbBaseFolder.toString()));
        }
        if (dbFolder != null) {
            setFolder((String) dbFolder);
        }
        if (dbResolution != null) {
            setResolution((String) dbResolution);
        }
        if (dbpublicationId != null) {
            // The id must arrive as an Integer for this cast to succeed.
            setPublicationId((Integer) dbpublicationId);
        }
        if (dbeditorName != null) {
            // If the editor lookup throws, only the editor name is recorded and no editor user is
            // set.
            try {
                User editor = AirportContext.context().getUserManager().getUser(dbeditorName.toString());
                setEditorUser(editor);
                setEditorUserName(dbeditorName.toString());
            } catch (Exception e) {
                setEditorUserName(dbeditorName.toString());
            }
        }
        if (dbcompanyName != null) {
            setCompanyName(dbcompanyName.toString());
        }
        if (dblogin != null) {
            setUserName(dblogin.toString());
            // When the recipient login resolves to a user, that user's name, email and password
            // are copied in; an email stored on the row overwrites the copied email further down.
            User guest = AirportContext.context().getUserManager().getUser(dblogin.toString());
            if (guest != null) {
                setName(guest.getName());
                setEmail(guest.getEmail());
                try {
                    setPassword(guest.getPassword());
                } catch (InvalidPasswordException e) {
                    e.printStackTrace();
                }
            }
        }
        // Dates are applied only when the driver returns them as Long milliseconds; any other type
        // leaves the date unchanged.
        if (dbstartDate != null && dbstartDate instanceof Long){
            setSinceDate(((Number) dbstartDate).longValue());
        }
        if (dbendDate != null && dbendDate instanceof Long){
            setUntilDate(((Number) dbendDate).longValue());
        }
        if (dbstatus != null) {
            setStatus(dbstatus.toString());
        }
        if (dbemail != null) {
            setEmail(dbemail.toString());
        }
        if (dbprojectName != null) {
            setProjectName(dbprojectName.toString());
        }
        if (dbfreeMessage != null) {
            setMessage(dbfreeMessage.toString());
        }
        if (dbinvoice != null) {
            // Trimmed "0" means true for invoice and notifyUser, matching the inverted encoding in
            // save and update.
            setInvoice(dbinvoice.toString().trim().equals("0"));
        }
        if (dbnotify != null) {
            setNotifyUser(dbnotify.toString().trim().equals("0"));
        }
        if (dbAnonymous != null) {
            // Only "1" marks the publication anonymous; a missing column resets it to false.
            setAnonymous(dbAnonymous.toString().trim().equals("1"));
        } else {
            setAnonymous(false);
        }
        if (dblastModified != null && dblastModified instanceof Long){
            setLastModified(((Number) dblastModified).longValue());
        }
    }

    @Override
    public String toString() {
        return "Publication{"
                + "data=" + data
                + ", status=" + status
                + ", lastModified=" + lastModified
                + ", sessionId=" + sessionId
                + ", assetSet=" + assetSet
                + ", compressFile=" + compressFile
                + ", guestUserLogin=" + guestUserLogin
                + '}';
    }




    /**
     * The map-based save, delete and update forms return null instead of a bundle.
     */
    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    /**
     * This method and the asset methods after it all pass through getAssetSetPublication, so each
     * may load the set first when it is missing or empty.
     */
    @Override
    public void addAssets(AssetSet assetSet) {
        getAssetSetPublication().addAssets(assetSet);
    }

    @Override
    public void addAsset(Integer assetId) {
        getAssetSetPublication().addAsset(assetId);
    }

    @Override
    public void clearAssets() {
        getAssetSetPublication().clearAssets();
    }

    @Override
    public void removeAssets(AssetSet assets) {
        getAssetSetPublication().removeAssets(assets);
    }

    @Override
    public void removeAsset(Integer assetId) {
        getAssetSetPublication().removeAsset(assetId);
    }

    @Override
    public List<Integer> getAssetIds() {
        return getAssetSetPublication().getAssetIds();
    }

    @Override
    public boolean contains(int assetId) {
        // Unlike isActive and containAsset, this check loads the set first when needed.
        return getAssetSetPublication().contains(assetId);
    }
}
