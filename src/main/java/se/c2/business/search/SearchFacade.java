package se.c2.business.search;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.CustomFieldCollection;
import se.c2.business.customfield.DomainCustomField;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.role.Role;
import se.c2.business.results.AssetSet;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.business.util.WebConstants;
import se.c2.exceptions.user.SessionException;
import se.c2.util.resources.RM;

public class SearchFacade {

    private Session sesionContext;
    /**
     * Indicates the format of asset to be sent for thumbnailing
     */
    public static final String thumbnailFormat = "thumb_f";
    /**
     * Special identifier for the ALL-assets, represented by the AssetId of -1
     */
    public static final String ALL_ASSETS = "-1";
    private static Logger logger = LoggerFactory.getLogger(SearchFacade.class);

    /**
     * Creates a new SearchFacade for the current session, or with a Session ID of "-1" if there is none
     */
    public SearchFacade() {
        try {
            sesionContext = Session.getSession();
        } catch (SessionException ex) {
            // With no current session, the fallback session id "-1" still parses as an integer for
            // updateSearchContext.
            sesionContext = new Session("-1");
        }
    }

    public SearchFacade(Session session) {
        this.sesionContext = session;
    }

    /**
     * Sets the session used by this object
     *
     * @param session
     */
    public void setSession(Session session) {
        this.sesionContext = session;
    }

    /**
     * Get the current Session value, if any.
     *
     * @return the Session object
     */
    public Session getSession() {
        return this.sesionContext;
    }

    /**
     * @return client specific search CustomFields SearchForm info
     */
    public CustomFieldCollection getSearchableCustomFields() {
        return getSearchableCustomFields(this.sesionContext.getUser().getDefaultRole());
    }

    /**
     * @return client specific search CustomFields SearchForm info
     */
    public CustomFieldCollection getSearchableCustomFields(Role role) {
        return AirportContext.context().getCustomFieldManager().getAllCustomFields(role, Integer.valueOf(WebConstants.SEARCH_OPERATION), RM.getLanguage());
    }

    /**
     * Cleans temporary bin files. Deletes both the files and the folder where the files are
     * located based on the Sid
     *
     * @param sid String whose value will be used to delete the folder sub-folder
     */
    public void binFolderCleanUp(String sid) {
        // The folder is MacBinaryDirectory/sid. Only plain files directly inside it can be
        // deleted; if it has subfolders, the folder delete fails and is only logged.
        String binFolderName = RM.getString("Settings", "MacBinaryDirectory") + File.separator + sid;
        File binFolder = new File(binFolderName);
        String[] listOfFiles = binFolder.list();
        if (listOfFiles != null) {
            for (String fileName : listOfFiles) {
                File file = new File(binFolderName + File.separator + fileName);
                file.delete();
            }
        }
        if (!binFolder.delete()) {
            logger.info("\n" + SearchFacade.class.getName() + "::cleaningBinFolder(); folder: " + binFolderName + " was not deleted");
        }
    }

    /**
     * Creates and updates a search context with the provided criteria and subcontext where
     * the act of searching takes place.
     *
     * @param customFieldsParams the custom field criteria, joined by their connective
     * @param folders a FoldersCriteria object
     * @param assetId the asset id to restrict the search to
     * @param searchSource the search source
     * @return an updated search context Search object
     */
    public Search createSearch(CustomFieldCriteriaCollection customFieldsParams, FoldersCriteria folders, String assetId, String searchSource) {
        return createSearch(customFieldsParams, folders, assetId, searchSource, null);
    }

    /**
     * Creates and updates a search context with the provided criteria and subcontext where
     * the act of searching takes place.
     *
     * @param customFieldsParams the custom field criteria, joined by their connective
     * @param folders a FoldersCriteria object
     * @param assetId the asset id to restrict the search to
     * @param searchSource the search source
     * @param orderByCFId custom field id to be used as the order by parameter
     * @return an updated search context Search object
     */
    private Search createSearch(CustomFieldCriteriaCollection customFieldsParams, FoldersCriteria folders, String assetId, String searchSource, Integer orderByCFId) {
        Archive archive = new Archive();
        // create a new, empty search context
        Search search = archive.getNewSearchContext(searchSource, sesionContext);
        if (customFieldsParams != null) {
            for (CustomFieldCriteria cfc : customFieldsParams) {

                // A file type criterion is searched as a "like" match on the file name
                if (cfc.getCustomFieldId() == BusinessConstants.FILE_TYPE.intValue()) {
                    // Connective values below 1 join with AND, and any other value joins with OR;
                    // every criterion in the collection uses that same operation. Only the first
                    // code of a file type criterion is kept, and it becomes a "like" match on the
                    // file name field.
                    search.addCriteria(customFieldsParams.getConnective() < 1 ? CriteriaOperation.AND : CriteriaOperation.OR, new CustomFieldCriteria(BusinessConstants.FILE_NAME.intValue(), (String) cfc.getCodes().get(0), "like"));
                }
                else {
                    search.addCriteria(customFieldsParams.getConnective() < 1 ? CriteriaOperation.AND : CriteriaOperation.OR, cfc);
                }
            }
        }

        if (folders != null) {
            search.addCriteria(CriteriaOperation.AND, folders);
        }


        if (assetId != null) {
            // A blank id or ALL_ASSETS ("-1") adds no asset restriction, so the search spans every
            // asset the other criteria allow.
            if (!assetId.trim().isEmpty() && !assetId.equals(ALL_ASSETS)) {
                AssetCriteria assetCriteria = new AssetCriteria(assetId, AssetCriteria.NOT_FAMILY_CRITERIA, -1);
                search.addCriteria(CriteriaOperation.AND, assetCriteria);
            }
        }
        search.setSearchDomain(searchSource);
        if (orderByCFId != null) {
            search.setSortCriteria(orderByCFId);
        }
        // The context is stored under the numeric session id. A session id that is not an integer
        // makes the Integer constructor throw NumberFormatException.
        archive.updateSearchContext(search, new Integer(sesionContext.getSessionId()));

        return search;
    }

    /**
     * Creates a search context with the provided parameters
     *
     * @param customFieldsParams the custom field criteria, all joined with AND
     * @param collectionId the collection id to restrict the search to
     * @param searchDomain the search domain
     * @param orderByCFid custom field id used as the order by parameter
     * @return a search context Search object
     */
    public Search createSearch(CustomFieldCriteriaCollection customFieldsParams, Integer collectionId, String searchDomain, Integer orderByCFid) {

        // Unlike the private overload, this one never calls updateSearchContext, so the returned
        // Search is not stored for the session. It also reads customFieldsParams without a null
        // check.
        Archive archive = new Archive();
        // create a new, empty search context
        Search search = archive.getNewSearchContext(searchDomain, sesionContext);
        for (CustomFieldCriteria customFieldCriteria : customFieldsParams.getCFCriterias()) {
            search.addCriteria(CriteriaOperation.AND, customFieldCriteria);
        }

        if (collectionId != null) {
            // Here the asset id is fixed to ALL_ASSETS and the collection id goes in the second
            // argument, whereas the other createSearch passes a real asset id with
            // NOT_FAMILY_CRITERIA.
            AssetCriteria assetCriteria = new AssetCriteria(ALL_ASSETS, collectionId, -1);
            search.addCriteria(CriteriaOperation.AND, assetCriteria);
        }
        search.setSearchDomain(searchDomain);
        if (orderByCFid != null) {
            search.setSortCriteria(orderByCFid);
        }
        return search;
    }

    private Search createSearch(CustomFieldCriteriaCollection customFieldsParams, String searchSource, String logicalOperation) {
        // The logicalOperation argument is ignored. Folder and asset restrictions are passed as
        // null, so only the custom field criteria and their own connective apply.
        return createSearch(customFieldsParams, null, null, searchSource);
    }

    public Search createSearch(CustomFieldCriteriaCollection customFieldsParams, String searchSource) {
        return createSearch(customFieldsParams, searchSource, null);
    }

    /**
     * Pass the provided Search to the archive and return the result.
     *
     * @param search the Search object
     * @return an AssetSet with search results
     */
    public AssetSet getSearchResult(Search search) {
        Archive archive = new Archive();
        AssetSet assets = archive.getMatchingItems(search);
        // Only this overload marks results as selected from the session's active selection; the
        // paged overload returns them unmarked.
        markAssetSelected(assets);
        return assets;
    }

    public AssetSet getSearchResult(Search search, int first, int last) {
        Archive archive = new Archive();
        return archive.getMatchingItems(search, first, last);
    }

    private void markAssetSelected(final AssetSet assets) {
        assets.setSelected(getSession().getActiveSelection().getAssetIds());
    }

    /**
     * Fetch an asset and direct it to an output stream using its assetID.
     *
     * @param format the format through which the asset will be retrieved
     * @param assetIdInt the id to retrieve the asset
     * @param os output stream
     */
    public static void displayAsset(String format, int assetIdInt, OutputStream os) {
        Asset asset = AirportContext.context().getAssetManager().getAsset(assetIdInt);
        asset.write(os, format);
    }

    /**
     * Builds a Search object to be submitted for searching in the database.
     *
     * <p>
     * The value is matched against each searchable custom field.</p>
     *
     * @param value the value to search for
     * @return Search object directed to an asset path
     */
    public Search createQSearch(String value) {
        return createQSearch(value, getSearchableCustomFields(), false);
    }
    public Search createQSearch(String value, Map params) {
        return createQSearch(value, getSearchableCustomFields(), false, params); 
    } 

    public Search createQSearch(String value, Role role) {
        return createQSearch(value, getSearchableCustomFields(role), false);
    }

    /**
     * Builds a Search object to be submitted for searching in the database.
     *
     * <p>
     * The value is matched against each searchable custom field, within the given folders.</p>
     *
     * @param value the value to search for
     * @return Search object directed to an asset path
     */
    public Search createQSearch(String value, FoldersCriteria foldersCriteria) {
        return createQSearch(value, getSearchableCustomFields(), foldersCriteria);
    }

    /**
     * Builds a Search object to be submitted for searching in the database.
     *
     * <p>
     * The value is matched against each custom field of the given collection.</p>
     *
     * @param value the value to search for
     * @return Search object directed to an asset path
     */
    public Search createQSearch(String value, CustomFieldCollection cfCollection, boolean searchIncategories) {

        Archive archive = new Archive();
        Search search = archive.getNewSearchContext("Asset", sesionContext);

        CustomFieldCriteriaCollection criterias = createSearchFormParameters(cfCollection, value);

        // The value may match any searchable field, so the per-field criteria are OR'ed together.
        // The country filter below is added with AND.
        for (CustomFieldCriteria item : criterias) {
            search.addCriteria(CriteriaOperation.OR, item);
        }
        // Client with country access type
        if (hasCountryAccess()) {
            // Field 324 is compared with the current language code, the same field that
            // countryAccess filters on.
            CustomFieldCriteria countryCriteria = new CustomFieldCriteria(324, RM.getLanguage(), "Equals");
            search.addCriteria(CriteriaOperation.AND, countryCriteria);
        }

        archive.updateSearchContext(search, new Integer(sesionContext.getSessionId()));
        return search;
    }
    private Search createQSearch(String value, CustomFieldCollection cfCollection, boolean searchIncategories, Map param) {
  
        Archive archive = new Archive();
        // The "Words" entry is read but not used. "Media" and "SortOrder" must be present: a null
        // media throws on equals, and a null or non-numeric sort order throws
        // NumberFormatException.
        String words = (String) param.get("Words");
        String media = (String) param.get("Media");
        String sortOrder = (String) param.get("SortOrder");

          
        Search search = archive.getNewSearchContext("Asset", sesionContext);

        CustomFieldCriteriaCollection criterias = createSearchFormParameters(cfCollection, value);

        for (CustomFieldCriteria item : criterias) {
            search.addCriteria(CriteriaOperation.OR, item);
        }
        // Only "picture", "sound" and "movie" add a filter on field 90 against the matching format
        // list. Any other media value searches all formats.
        if (media.equals("picture")) {
            CustomFieldCriteria mediaCriteria = new CustomFieldCriteria(BusinessConstants.FILE_TYPE, getPictureCriterias(), "Equals");
            search.addCriteria(CriteriaOperation.AND, mediaCriteria);
        }
        
        if (media.equals("sound")) {
            CustomFieldCriteria mediaCriteria = new CustomFieldCriteria(BusinessConstants.FILE_TYPE, getSoundCriterias(), "Equals");
            search.addCriteria(CriteriaOperation.AND, mediaCriteria);
        }

        if (media.equals("movie")) {
            CustomFieldCriteria mediaCriteria = new CustomFieldCriteria(BusinessConstants.FILE_TYPE, getMovieCriterias(), "Equals");
            search.addCriteria(CriteriaOperation.AND, mediaCriteria);
        }

        // Client with country access type
        if (hasCountryAccess()) {
            CustomFieldCriteria countryCriteria = new CustomFieldCriteria(324, RM.getLanguage(), "Equals");
            search.addCriteria(CriteriaOperation.AND, countryCriteria);
        }
        
        // Unlike the other quick searches, this one always sets a sort, taken from the numeric
        // SortOrder parameter.
        search.setSortCriteria(new Integer(sortOrder)) ;
        archive.updateSearchContext(search, new Integer(sesionContext.getSessionId()));
        return search;
    }

    public List<String> getPictureCriterias() {
        return new ArrayList<>(
                Arrays.asList("JPG", "GIF", "EPS_PHOTOSHOP", "BMP", "TIFF", "PICT", "PNG", "Amiga_IFF", "EPS", "Scitex_CT", "Adobe_Illustrator_9", "Adobe_Photoshop"));
    }

    public List<String> getMovieCriterias() {
        return new ArrayList<>(
                Arrays.asList("Quick_Time_Movie", "AVI_Movie", "MPEG-4_Movie", "WEBM_Movie", "MPEG_Movie", "Macromedia_Flash", "Macromedia_Shockwave"));
    }

    public List<String> getSoundCriterias() {
        return new ArrayList<>(
                Arrays.asList("Wave", "Aif_Apple", "Au_Sun", "MP3", "Midi", "Midi_Karaoke"));
    }

    /**
     * Returns true if the role of the actual user is included in the list of roles to
     * exclude from country access.
     *
     */
    public boolean isCountrySearchExcluded() {

        // The setting is a comma-separated list of role names. It is split without trimming, so
        // "A, B" holds " B" and does not match a role named "B". An empty setting gives [""],
        // which matches no non-empty role name.
        List<String> rolesExcluded = Arrays.asList(RM.getString("GUI_Search", "searchCountryExcludeRole", "").split(","));
        Role currentRole = sesionContext.getUser().getDefaultRole();

        logger.debug("SearchFacade.isCountrySearchExcluded [roleExclude]=" + rolesExcluded + " comparing with current role: " + currentRole);

        // The check uses the user's default role, not getRole(), which createSearchFormParameters
        // uses.
        return rolesExcluded.contains(currentRole.getName());
    }

    /**
     * Returns the custom field criteria filtered by the users country if all the requirements are accomplished.
     *
     * @param cfCriteria collection of custom field criteria to filter
     * @param lang the country code to filter by
     */
    public CustomFieldCriteriaCollection countryAccess(CustomFieldCriteriaCollection cfCriteria, String lang) {
        boolean isRoleExcluded = isCountrySearchExcluded();

        // Nothing is added when the criteria or language is null, or when the user's role is
        // excluded. The same collection instance is returned, modified in place.
        if (cfCriteria != null && lang != null && !isRoleExcluded) {
            String countryAcc = RM.getString("GUI_Search", "searchCountryAccess");

            if (countryAcc != null && countryAcc.equalsIgnoreCase("enabled")) {
                // Do filter by a specific custom field ID
                cfCriteria.addSearchCustomFieldsCriteria(324, lang.toUpperCase());
            }
        }
        return cfCriteria;
    }

    /**
     * This method returns true if the actual user is allowed to see only this country
     *
     */
    private boolean hasCountryAccess() {
        // A missing setting counts as "disabled". When the setting is enabled, excluded roles
        // still see all countries.
        return RM.getString("GUI_Search", "searchCountryAccess", "disabled").equalsIgnoreCase("enabled") ? !isCountrySearchExcluded() : false;
    }

    public Search createQSearch(String value, CustomFieldCollection cfCollection, FoldersCriteria foldersCriteria) {
        Archive archive = new Archive();
        Search search = archive.getNewSearchContext("Asset", sesionContext);
        CustomFieldCriteriaCollection criterias = createSearchFormParameters(cfCollection, value);

        for (CustomFieldCriteria item : criterias) {
            search.addCriteria(CriteriaOperation.OR, item);
        }

        // Client with country access type
        CustomFieldCriteria countryCriteria = new CustomFieldCriteria(324, RM.getLanguage(), "Equals");
        if (hasCountryAccess()) {
            search.addCriteria(CriteriaOperation.AND, countryCriteria);
        }
        // The folders criterion is added even when it is null, unlike the createSearch overload,
        // which checks for null first.
        search.addCriteria(CriteriaOperation.AND, foldersCriteria);
        logger.debug("SearchFacade: createQSearch:: before update search context");
        archive.updateSearchContext(search, new Integer(sesionContext.getSessionId()));
        logger.debug("SearchFacade: createQSearch:: after update search context");
        return search;
    }

    private CustomFieldCriteriaCollection createSearchFormParameters(CustomFieldCollection cfCollection, String value) {
        CustomFieldCriteriaCollection criteriaCol = new CustomFieldCriteriaCollection();
        // If the client is MyAirport and the user is external, restrict to the user's own assets
        if (RM.getClientName().equalsIgnoreCase("myairport") && sesionContext.getUser().getRole().getName().contains("_EXT")) {
            criteriaCol.addSearchCustomFieldsCriteria(BusinessConstants.INSERTION_BY, sesionContext.getUser().getLogin(), "Equals");
        }
        // Values of one character or less produce no field criteria; only the login restriction
        // above can remain. A null value throws here when cfCollection is not null.
        if (cfCollection != null && value.length() > 1) {
            List<String> allValues;

            for (CustomField customField : cfCollection) {
                allValues = new ArrayList<>();
                allValues.add(value);
                logger.debug("SearchFacade: customfieldid: " + customField.getId() + " with name: " + customField.getName());
                if (customField.getId().intValue() != BusinessConstants.INSERTION_BY.intValue()) {
                    allValues.set(0, value);
                    if (customField.getType().equals("Domain")) {
                        // Domain fields match on the code behind the entered text. When no code
                        // matches, the field is skipped rather than searched with the raw text.
                        allValues.set(0, ((DomainCustomField) customField).getCode(allValues.get(0)));
                        if (allValues.get(0) == null) {
                            continue;
                        }
                    } else if (customField.getType().equals("Date")) {
                        try {
                            // parseDate returns "" for text that does not parse, and that empty
                            // string is still added as the criterion. The catch handles only other
                            // exceptions.
                            allValues.set(0, parseDate(allValues.get(0)));
                        } catch (Exception ex) {
                            logger.debug("it was an exception with the value: " + value + " and the cfield: " + customField.getName(), ex);
                            continue;
                        }
                    } else if (customField.getType().equals("Number")) {
                        try {
                            // Numbers are normalised through Float, so "5" is searched as "5.0".
                            // Text that does not parse skips the field.
                            allValues.set(0, "" + Float.parseFloat(allValues.get(0)));
                        } catch (NumberFormatException e) {
                            logger.debug("");
                            continue;
                        }
                    }

                    criteriaCol.addSearchCustomFieldsCriteria(customField.getId().intValue(), allValues);
                }
            }
        }

        return criteriaCol;
    }

    /**
     * The current method allows to parse the date string given by UI
     *
     * @param dateToParse the date string
     * @return the date as an SWDate string, or an empty string if it could not be parsed
     */
    public static String parseDate(String dateToParse) {
        if (dateToParse != null && !dateToParse.trim().isEmpty()) {
            try {
                // Date.parse reads the text with its own lenient rules, not the locale, and throws
                // IllegalArgumentException when the text cannot be read.
                Date parsedDate = new Date(Date.parse(dateToParse));
                Calendar calendar = Calendar.getInstance(RM.getLocale());
                calendar.setTime(parsedDate);
                // Calendar months start at 0, hence the +1: January gives 0 + 1 = 1. HOUR is on
                // the 12-hour clock, so 15:30 gives hour 3.
                SWDate date = new SWDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND));
                return date.toString();
            } catch (IllegalArgumentException e) {
                logger.debug("SearchFacade:ParseDate [Error parsing date]:" + dateToParse);
                return "";
            }
        } else {
            return "";
        }
    }
}
