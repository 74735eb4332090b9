package se.c2.business.permissions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import se.c2.business.customfield.CustomFieldCollection;
import se.c2.business.entity.permissions.RoleAccess;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.user.role.Role;
import se.c2.business.search.Criteria;
import se.c2.business.search.CriteriaExpression;
import se.c2.business.search.CriteriaOperation;
import se.c2.business.search.CustomFieldCriteria;
import se.c2.business.search.FoldersCriteria;

/**
 * Business facade to implement asset feature for Permission admin
 * 
 *
 */
public class AssetPermissionFacade {
  
  /**
   * Method to obtain CustomFields for asset filtering
   * 
   * @return visible CustomFields
   */
  public static CustomFieldCollection getCFToMakeFilters() {
    return PermissionsFacade.getAvailableCFs("ENGINE.ASSET.PERMISSION");
  }
  
  /**
   * Access CF Searching criteria
   * @param role
   * @param filterName
   * @return CustomFieldCriteria
   */
  public static Map<Integer,Criteria> getCFFilter(Role role, String filterName) {
    // The returned map is keyed by custom field id, so two criteria for the same field keep only
    // the last one.
    RoleAccess ra = RoleAccess.getRoleAccess(role);
    List<Criteria> filters = ra.getCFFilter(filterName);
    Map<Integer, Criteria> criterias = new HashMap<Integer,Criteria>(filters.size());
    
    for (Criteria filter:filters) {
      // Every stored filter must be a CustomFieldCriteria, or the cast throws.
      CustomFieldCriteria criteria = (CustomFieldCriteria) filter;
      criterias.put(criteria.getCustomFieldId(), criteria);
    }
    return criterias;
  }
  
  private static Collection<String> getFilterNames(Role role) { 
    return RoleAccess.getRoleAccess(role).getFiltersName();
  }
  
  /**
   * Get first filter names 
   * @param role
   * @return name or null if no has filters
   */
  public static String getFirstFilterName(Role role) {
    // Which name counts as first depends on the iteration order of the collection RoleAccess
    // returns.
    Iterator<String> names = getFilterNames(role).iterator();
    if (names.hasNext()) return names.next();
    else return null;
  }

  /**
   * Store  list of CustomFields filtering
   * @param folders
   * @param filterName
   * @param filters
   * @param role
   */
  @SuppressWarnings("unchecked")
  public static void store(List<XMTreeNode> folders, String filterName, Map filters, Role role) {
    // All existing criteria are dropped before the new ones are built, so store replaces rather
    // than merges.
    RoleAccess ra = RoleAccess.getRoleAccess(role);
    ra.removeAllCriterias();
    
    FoldersCriteria fc = createFoldersCriteria(folders,ra);
    CriteriaExpression ce = createCriteriaExpression(filters);
    if (ce != null) {
      ce.setCriteriaName(filterName);
      ra.addCFCriteria(ce);
    }
    if (fc != null)
      ra.setFolderCriteria(fc);
    try {
      // An SQLException here is rethrown unchecked, so the caller is told the save did not succeed.
      ra.updateMeDB(null);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
    
  }

  

  private static FoldersCriteria createFoldersCriteria(
      List<XMTreeNode> folders, RoleAccess ra) {
    FoldersCriteria fc = null;
    if (folders != null && !folders.isEmpty()) {
      // Only the first folder in the list is used; any others are ignored.
      XMTreeNode xm = folders.get(0);
      TreePath tp = xm.getPath();
      fc = new FoldersCriteria(new ArrayList(Arrays.asList(new TreePath[]{tp})), -1, true);
      ra.setFolderCriteria(fc);
    } 
    return fc;
  }

  @SuppressWarnings("unchecked")
  private static CriteriaExpression createCriteriaExpression(
      Map filters) {
    // Returns null for an empty map, which store treats as no custom-field filter. All criteria
    // are joined with AND.
    CriteriaExpression ce = null;
    Collection cfCriterias = filters.values();
    if (cfCriterias.size() >0 ) {
      Iterator iter = cfCriterias.iterator();
      CustomFieldCriteria firstCrit = (CustomFieldCriteria) iter.next();
      ce = new CriteriaExpression(firstCrit, CriteriaOperation.AND,null);
      while (iter.hasNext()) {
        CustomFieldCriteria nextCriteria = (CustomFieldCriteria) iter.next();
        ce.addCriteria(CriteriaOperation.AND, nextCriteria);
      }
    } 
    return ce;
  }

}
