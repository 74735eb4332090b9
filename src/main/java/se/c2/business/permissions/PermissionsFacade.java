package se.c2.business.permissions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.CustomFieldCollection;
import se.c2.business.customfield.CustomFieldManager;
import se.c2.business.entity.user.role.Role;
import se.c2.business.entity.user.role.RoleManager;
import se.c2.business.util.WebConstants;
import se.c2.util.resources.RM;

/**
 * Facade class to provide access to any action related to custom fields permission
 * 
 *
 */
public class PermissionsFacade {
  /**
   * Prefixes passed to getAvailableActions, which appends a "." when matching.
   */
  public static String ASSET ="ENGINE.ASSET";
  public static String ORDER ="ENGINE.ORDER";
  private static final Map<String,Integer> actionToOperationId = new HashMap<String,Integer>();
  
  
  static {
    // Keys with no entry here map to operation id 0 in mapActionToOperationId.
    actionToOperationId.put("ENGINE.ASSET.SEARCH", WebConstants.SEARCH_OPERATION);
    actionToOperationId.put("ENGINE.ASSET.SEE", WebConstants.PREVIEW_OPERATION);
    actionToOperationId.put("ENGINE.ASSET.EDIT", WebConstants.INDEX_OPERATION);
    actionToOperationId.put("ENGINE.ORDER.CUSTOMFIELDS.SIMPLE", WebConstants.SIMPLE_ORDER_OPERATION);
    actionToOperationId.put("ENGINE.ORDER.CUSTOMFIELDS.ADVANCED", WebConstants.ADVANCED_ORDER_OPERATION);
  }
  
  /**
   * Obtains list of Custom Fields visible to use in a filtering.
   * @return
   */
  public static CustomFieldCollection getAvailableCFs(String actionName) {
    // actionName is not used; every custom field in the current language is returned.
    return CustomFieldManager.getAllCustomFields(RM.getLanguage());
  }
  
  /**
   * Obtains a list of permission  associated  to an action
   * @param actionName
   * @return
   */
  public static List<String> getAvailableActions(String actionName) {
    List<String> actions = new ArrayList<String>();
    for (String item : actionToOperationId.keySet()) {
      // The trailing "." stops a prefix such as "ENGINE.ASSET" from matching a longer sibling name
      // such as "ENGINE.ASSETS". Order follows HashMap iteration.
      if (item.startsWith(actionName+".")) actions.add(item);
    }
    return actions;
  }
  
  /**
   * Gets the custom fields allowed for read and update for an action 
   * @param role
   * @param actionName
   * @return
   */
  public static CustomFieldCollection getCustomFields(Role role, String actionName) {
    return AirportContext.context().getCustomFieldManager().getAllCustomFields(role,mapActionToOperationId(actionName),RM.getLanguage());
  }
  
  /**
   * Updates the Custom Fields for an action-role an returns the collection managed by manager
   * @param role
   * @param actionName
   * @param customFieldIds
   * @param language
   * @return
   * @throws SQLException 
   */
  public static CustomFieldCollection updatesCollection (Role role, String actionName, Collection<Integer> customFieldIds, String language) throws SQLException {
    Integer opId  = mapActionToOperationId(actionName);
    CustomFieldCollection cfc = AirportContext.context().getCustomFieldManager().getAllCustomFields(role,opId, language);
    // With no existing collection and no ids there is nothing to store, so null is returned.
    if (cfc == null && customFieldIds.isEmpty()) return null;
    if (cfc == null) {
     return RoleManager.createCollection(role, actionName, customFieldIds, language);
    }
    // Existing items are cleared and the collection is made visible, so customFieldIds becomes the
    // full new contents.
    cfc.deleteAllItems();
    cfc.setVisiblity(true);
    for (Integer id:customFieldIds) {
      CustomField cf = CustomField.getInstance(id);
      cfc.addCustomField(cf);
    }
    CustomFieldManager.updatesCollection(role, opId, cfc);
    return cfc;
  }
  
  
  
  public static Integer mapActionToOperationId(String actionName) {
   // Unknown or null action names give 0 instead of throwing.
   return actionToOperationId.containsKey(actionName)?actionToOperationId.get(actionName):0;
  }
}
