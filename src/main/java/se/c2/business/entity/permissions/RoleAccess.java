/*
 * Gathers one role's access filters and combines them into a single search Criteria, and caches
 * per role which values of a domain custom field that role may use. getRoleAccess builds an
 * instance and loads it from the database through dbRoleAccess. getCompleteCriteria ORs the
 * custom-field expressions and ANDs in the folder criteria and the publication criteria. The
 * static domain cache is keyed by role name, then by field id and language, and is filled from the
 * role's first custom-field filter when a field is first asked for.
 */
package se.c2.business.entity.permissions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.DomainCustomField;
import se.c2.business.customfield.DomainValues;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.role.Role;
import se.c2.business.search.Criteria;
import se.c2.business.search.CriteriaExpression;
import se.c2.business.search.CriteriaOperation;
import se.c2.business.search.CustomFieldCriteria;
import se.c2.business.search.FoldersCriteria;
import se.c2.business.search.PublicationCriteria;
import se.c2.util.resources.RM;

/**
 * This class stores all parameters related to the role to decide which resources
 * can be accesible.
 *
 */
public class RoleAccess {

    /**
     * Maps a role name to a map keyed by "customFieldId_language", for example "17_en". It is
     * shared by all threads, and the inner maps are plain HashMaps.
     */
    private static final Map<String, Map<String, DomainValues>> domainAvailablecfByRole =
            new ConcurrentHashMap<String, Map<String, DomainValues>>();
    private static final Logger logger = LoggerFactory.getLogger(RoleAccess.class);
    // A RoleAccess has one role and its criteria.
    private final Role role;
    private final dbRoleAccess dbData;
    private List<Criteria> cfFilters = new ArrayList<Criteria>(4);// holds CriteriaExpression items
    private FoldersCriteria folderCriteria;
    /**
     * Always PUB_OF_THE_CURRENT_USER; getCompleteCriteria adds it only when its publication id is
     * not 0.
     */
    private final PublicationCriteria publicationCriteria;

    private RoleAccess(Role role) {
        this.role = role;
        this.dbData = new dbRoleAccess(this);
        this.publicationCriteria = PublicationCriteria.PUB_OF_THE_CURRENT_USER;
    }

    /**
     * Loads the RoleAccess of the given role.
     *
     * @param role the role
     * @return the RoleAccess of the role
     */
    public static RoleAccess getRoleAccess(Role role) {
        // Each call builds a new instance and reads the database again; nothing is cached per role
        // at this level.
        RoleAccess roleAccess = new RoleAccess(role);
        try {
            // Load failures are logged and rethrown, so a role whose data cannot be read never gets
            // a RoleAccess with no filters.
            roleAccess.retrieveMeDB(null);
        } catch (SQLException ex) {
            logger.error("Error retrieving RoleAccess.", ex);
            throw new IllegalStateException("Error retrieving RoleAccess.", ex);
        }
        return roleAccess;
    }

    List<Criteria> getCfFilters() {
        return cfFilters;
    }

    void setCfFilters(List<Criteria> cfFilters) {
        this.cfFilters = cfFilters;
    }

    /**
     * This method removes all the criterias 
     */
    public void removeAllCriterias() {
        // Changes only this instance and nothing is written until updateMeDB. A list fetched
        // earlier through getCfFilters keeps its entries because a new list replaces it.
        cfFilters = new ArrayList<Criteria>(4);
        folderCriteria = null;
    }

    public Role getRole() {
        return role;
    }

    public FoldersCriteria getFolderCriteria() {
        return folderCriteria;
    }

    /**
     * With filters A and B, folder criteria F and a non-zero publication id P, the result is P AND
     * ((A OR B) AND F). With no filters and a zero publication id it is F alone, and with no
     * folder criteria it is A OR B.
     */
    public Criteria getCompleteCriteria() {
        Criteria complete;
        CriteriaExpression cfCriterias = getCFCriterias();
        if (cfCriterias == null) {
            complete = folderCriteria;
        } else {
            if (folderCriteria == null) {
                complete = cfCriterias;
            } else {
                complete = new CriteriaExpression(cfCriterias, CriteriaOperation.AND, folderCriteria);
            }
        }
        if (publicationCriteria.getPublicationId() == 0) {
            return complete;
        } else {
            return new CriteriaExpression(publicationCriteria, CriteriaOperation.AND, complete);
        }
    }

    /**
     * Returns the criterias of the filter with the given name, or an empty
     * list if there is none.
     *
     * @param criteriaName name of the filter
     * @return the criterias of the filter
     */
    public List<Criteria> getCFFilter(String criteriaName) {

        // Returns the list of the first expression whose name matches; null entries and entries
        // that are not a CriteriaExpression are skipped.
        for (Criteria cfFilter : cfFilters) {
            Object obj = cfFilter;
            if (obj != null) {
                if (obj instanceof CriteriaExpression) {
                    CriteriaExpression item = (CriteriaExpression) obj;
                    if (item.getCriteriaName().equals(criteriaName)) {
                        return item.toList();
                    }
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Only the first CriteriaExpression in the list counts and later filters are ignored; the
     * domain cache is built from this same filter.
     */
    public List<Criteria> getFirstCFsFilter() {
        Object obj;
        if (!cfFilters.isEmpty()) {
            for (Object cfFilter : cfFilters) {
                obj = cfFilter;
                if (obj instanceof CriteriaExpression) {
                    return ((CriteriaExpression) obj).toList();
                }
            }
        }
        return Collections.emptyList();
    }

    public void addCFCriteria(CriteriaExpression criteria) {
        cfFilters.add(criteria);
    }

    public void setFolderCriteria(FoldersCriteria folderCriteria) {
        this.folderCriteria = folderCriteria;
    }

    /**
     * return the name associated to the available CF domains
     */
    public Collection<String> getFiltersName() {
        Collection<String> names = new ArrayList<String>();
        CriteriaExpression item;
        Object obj = null;
        for (Criteria cfFilter : cfFilters) {
            obj = cfFilter;
            if (obj != null) {
                if (obj instanceof CriteriaExpression) {
                    item = (CriteriaExpression) obj;
                    names.add(item.getCriteriaName());
                }
            }
        }
        return names;
    }

    /**
     * Casts every entry to CriteriaExpression and returns a new expression built from the first
     * filter, with the others added by OR, so the returned top-level expression is never a list
     * entry.
     */
    private CriteriaExpression getCFCriterias() {
        if (cfFilters.isEmpty()) {
            return null;
        } else if (cfFilters.size() == 1) {
            return new CriteriaExpression((CriteriaExpression) cfFilters.get(0));
        } else {
            CriteriaExpression critExpr = new CriteriaExpression((CriteriaExpression) cfFilters.get(0));
            for (int iter = 1; iter < cfFilters.size(); iter++) {
                CriteriaExpression item = (CriteriaExpression) cfFilters.get(iter);
                critExpr.addCriteria(CriteriaOperation.OR, item);
            }
            return critExpr;
        }
    }

    /**
     * Loads the current user's role from the database on every call and returns its complete
     * criteria.
     */
    public static Criteria getCriterias() {
        RoleAccess roleAccess = RoleAccess.getRoleAccess(User.getCurrentUser().getRole());
        return roleAccess.getCompleteCriteria();
    }

    public static DomainValues getAvailableElements(int cfId) {
        Role role = null;
        // Without a current user the role stays null, which yields the complete domain. This path
        // uses the default role, while getCriterias uses getRole.
        if (User.getCurrentUser() != null) {
            role = User.getCurrentUser().getDefaultRole();
        }
        String language = RM.getLanguage();
        return getAvailableElements(cfId, role, language);
    }

    private static DomainValues getAvailableElements(int customFieldId, Role role, String language) {
        DomainCustomField domainCF =
                (DomainCustomField) CustomField.getInstance(
                new Integer(customFieldId), language);

        DomainValues domains = null;
        if (customFieldId == 302) {// this custom field always uses the complete domain
            domainCF.getCompleteDomainValues(language).getElements();
            return domainCF.getCompleteDomainValues(language);
        }
        if (role == null) {
            logger.debug("1");
            domainCF.getCompleteDomainValues(language).getElements();
        } else {
            // Computes and caches the role's domain for this field and language on first use.
            // Later calls read the cache, so later changes to the role's filters are not seen
            // until the role's entry is replaced.
            if (!RoleAccess.isLoaded(customFieldId, role, language)) {
                RoleAccess.recalculateAvailableDomainValues(role, customFieldId, language);
            }
            domains = domainAvailablecfByRole.get(role.getName()).get(customFieldId + "_" + language);
        }
        if (domains == null) {
            return domainCF.getCompleteDomainValues(language);
        } else if (domains.size() == 0) {
            return domainCF.getCompleteDomainValues(language);// an empty role domain falls back to the complete domain
        } else {
            return domains;
        }

    }

    private static boolean isLoaded(int customFieldId, Role role, String language) {
        logger.debug("RoleAccess.isLoaded Params: CFId=" + customFieldId + " Role=" + role + " Language=" + language);
        Map<String, DomainValues> domainsByRole = domainAvailablecfByRole.get(role.getName());
        // True only when the role has a map and that map holds the "id_language" key.
        return domainsByRole == null ? false : domainsByRole.get(customFieldId + "_" + language) != null;
    }

    /**
     * Reloads the role's access from the database and looks only at its first custom-field filter,
     * casting each of its entries to CustomFieldCriteria.
     */
    private static void recalculateAvailableDomainValues(Role role, int customFieldId, String language) {
        Map<String, DomainValues> domainsValues = new HashMap<String, DomainValues>();
        RoleAccess roleAccess = getRoleAccess(role);
        List<Criteria> cfCriterias = roleAccess.getFirstCFsFilter();
        DomainValues domain = null;
        boolean added = false;
        CustomFieldCriteria customFieldCriteria;

        for (int i = 0; i < cfCriterias.size() && !added; i++) {// stops at the first matching criteria
            customFieldCriteria = (CustomFieldCriteria) cfCriterias.get(i);
            if (customFieldCriteria.getCustomFieldId() == customFieldId) {
                // A matching criteria on a field that is not a DomainCustomField ends the call
                // with IllegalStateException and caches nothing.
                if (customFieldCriteria.getCustomField() instanceof DomainCustomField) {
                    domain = DomainCustomField.getDomainValuesInstance(customFieldId,
                            new ArrayList(customFieldCriteria.getCodes()), language);
                    domainsValues.put(customFieldId + "_" + language, domain);
                    // Each call puts a new map holding only this key under the role name and
                    // replaces the old map. Entries cached earlier for other fields or languages
                    // of the same role are dropped and rebuilt when next asked for.
                    domainAvailablecfByRole.put(role.getName(), domainsValues);
                    added = true;
                } else {
                    throw new IllegalStateException("the customfieldId has to be an id of a DomainCustomField");
                }
            }
        }
        if (!added) {// There's no CF criteria defined for the customFieldId
            // An empty domain is cached so that isLoaded becomes true. getAvailableElements then
            // treats its size of 0 as no restriction and returns the complete domain.
            domain = DomainCustomField.getDomainValuesInstance(customFieldId,
                    new ArrayList<String>(), language);
            domainsValues.put(customFieldId + "_" + language, domain);
            domainAvailablecfByRole.put(role.getName(), domainsValues);
        }
    }

    /**
     * Returns whether the broker reported a non-zero result; getRoleAccess ignores this value.
     */
    private boolean retrieveMeDB(Map param) throws SQLException {
        int exist = AirportContext.context().getBroker().retrieveObject(dbData, param);
        return (exist != 0);
    }

    /**
     * Writes every custom-field filter, then the folder criteria, then the role's own data. Each
     * filter must be a CriteriaExpression, and the method returns true unless an exception is
     * thrown.
     */
    public boolean updateMeDB(Map param) throws SQLException {
        if (cfFilters != null) {
            CriteriaExpression item;
            for (Criteria cfFilter : cfFilters) {
                item = (CriteriaExpression) cfFilter;
                item.updateMeDB(param);
            }

        }
        if (folderCriteria != null) {
            folderCriteria.updateMeDB(param);
        }        
        AirportContext.context().getBroker().updateObject(dbData, param);
        return true;
    }
}
