/*
 * Works through role administration and the rights checks built on it against the running context.
 * Roles are created, updated and deleted, and custom fields are attached to a role's action.
 * Further tests cover an asset filter that narrows search results, folder restrictions and their
 * subtrees, and permission checks for an administrator and an EXTERNAL user. Each test makes its
 * role through newRole under its own name. Tests that switch the session held by RM set it back to
 * admin afterwards, so later code runs as admin.
 */
package se.c2.business.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.customfield.CustomField;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.permissions.Action;
import se.c2.business.entity.permissions.SecurityManager;
import se.c2.business.entity.security.implementation.AssetOperation;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.role.Role;
import se.c2.business.entity.user.role.RoleManager;
import se.c2.business.permissionFolder.FolderManager;
import se.c2.business.search.CustomFieldCriteria;
import se.c2.business.search.SearchFacade;
import se.c2.business.util.BusinessConstants;
import se.c2.exceptions.user.RoleException;
import se.c2.util.resources.RM;
import se.c2.web.util.WebRightsMap;

/** Roles, custom-field rights, asset filters, folder restrictions, rights checks. */
class RolePermissionJobsTest {

	/**
	 * Starts the context, maps each action name through Action.getAction and saves the list under
	 * the given name; the returned role is the stored one.
	 */
	private static Role newRole(String name, String... actions) {
		TestSupport.start();
		List<Action> list = Arrays.stream(actions).map(Action::getAction).toList();
		return RoleManager.saveRoleCollection(list, name);
	}

	@Test
	void aRoleIsCreatedUpdatedAndDeletedWithItsActions() throws Exception {
		newRole("EDITEDROLE", "ENGINE.ASSET.SEE");
		RoleManager roles = AirportContext.context().getRoleManager();
		Role role = roles.getRoleInstance("EDITEDROLE");
		assertTrue(role.isSubAction("ENGINE.ASSET.SEE"));
		assertFalse(role.isSubAction("ENGINE.ASSET.EDIT"));
		assertTrue(RoleManager.getAllRoles().stream().anyMatch(r -> r.getName().equals("EDITEDROLE")));
		// A second role with an existing name is rejected with a RoleException.
		assertThrows(RoleException.class, () -> roles.createNewRole("EDITEDROLE", role.getActionCollection()));

		// Passes the whole new list, keeping SEE and adding EDIT; getRoles for the edit action
		// then finds the role.
		roles.updateRole(role, Arrays.asList(Action.getAction("ENGINE.ASSET.SEE"), Action.getAction("ENGINE.ASSET.EDIT")));
		assertTrue(RoleManager.getRoles("ENGINE.ASSET.EDIT").stream().anyMatch(r -> r.getName().equals("EDITEDROLE")));
		roles.deleteRole("EDITEDROLE");
		// Deleting the same role a second time throws, which shows the first delete removed it.
		assertThrows(RoleException.class, () -> roles.deleteRole("EDITEDROLE"));
	}

	@Test
	void aRoleIsGivenTheCustomFieldsOfAnAction() throws Exception {
		Role role = newRole("FIELDSROLE", "ENGINE.ASSET.SEE");
		assertTrue(PermissionsFacade.getAvailableActions("ENGINE.ASSET").containsAll(
				Arrays.asList("ENGINE.ASSET.SEARCH", "ENGINE.ASSET.SEE", "ENGINE.ASSET.EDIT")));
		// Sets which custom fields the role has for this action; reading them back must give
		// exactly these two ids.
		assertNotNull(PermissionsFacade.updatesCollection(role, "ENGINE.ASSET.SEE", Arrays.asList(BusinessConstants.STATUS_CF, BusinessConstants.RESTRICTION_STATE), "en"));
		List<Integer> ids = PermissionsFacade.getCustomFields(role, "ENGINE.ASSET.SEE").getCustomFields().stream()
				.map(CustomField::getId).toList();
		assertTrue(ids.containsAll(Arrays.asList(BusinessConstants.STATUS_CF, BusinessConstants.RESTRICTION_STATE)) && ids.size() == 2, ids.toString());

		// A second call with one field leaves only that field, so an update replaces the set
		// rather than adding to it.
		PermissionsFacade.updatesCollection(role, "ENGINE.ASSET.SEE", Arrays.asList(BusinessConstants.STATUS_CF), "en");
		ids = PermissionsFacade.getCustomFields(role, "ENGINE.ASSET.SEE").getCustomFields().stream()
				.map(CustomField::getId).toList();
		assertEquals(Arrays.asList(BusinessConstants.STATUS_CF), ids);
	}

	@Test
	void aRoleSeesOnlyTheAssetsItsFilterAllows() throws Exception {
		Session admin = TestSupport.loginAdmin();
		String word = "filterword" + System.nanoTime();
		Asset approved = TestAssets.newAsset(word + " approved", 2);
		Asset draft = TestAssets.newAsset(word + " draft", 2);
		// Only the first asset gets a status; the second has none, so a filter for status equal to
		// approved admits the first alone.
		approved.getCustomFields().getCustomFieldValues().setCustomFieldValue(BusinessConstants.STATUS_CF, "approved");
		approved.saveAllCustomFields();

		Role role = newRole("FILTERROLE", "ENGINE.ASSET.SEE");
		// Grants the title field under the search action, the field the search word is placed in.
		RoleManager.createCollection(role, "ENGINE.ASSET.SEARCH", List.of(TestAssets.TITLE), "en");
		Map<Integer, CustomFieldCriteria> filters = new HashMap<Integer, CustomFieldCriteria>();
		filters.put(BusinessConstants.STATUS_CF, new CustomFieldCriteria(BusinessConstants.STATUS_CF, "approved", "Equals"));
		// Filters are keyed by custom field id, with one criterion per field; the filter is stored
		// for the role under the name 'approvedonly'.
		AssetPermissionFacade.store(null, "approvedonly", filters, role);
		assertEquals("approvedonly", AssetPermissionFacade.getFirstFilterName(role));

		Session filtered = TestSupport.sessionWithRole("filtereduser", role);
		try {
			SearchFacade search = new SearchFacade(filtered);
			assertEquals(List.of(approved.getAssetId()), search.getSearchResult(search.createQSearch(word)).getAssetIds());
		} finally {
			// Restores admin even if the search fails, so later tests keep running as admin.
			RM.setSession(admin);
		}
		SearchFacade search = new SearchFacade(admin);
		assertEquals(List.of(approved.getAssetId(), draft.getAssetId()),
				search.getSearchResult(search.createQSearch(word)).getAssetIds().stream().sorted().toList());
	}

	@Test
	void aRoleIsBarredFromFolders() throws Exception {
		Role role = newRole("BARREDROLE", "ENGINE.ASSET.SEE");
		FolderManager folders = AirportContext.context().getFolderManager();
		assertFalse(folders.getFolder(1).isEmpty());
		// Node ids go in as strings and come back as integers, sorted here for the comparison.
		folders.updateRestrictedNodes(role.getId(), new String[] { "2", "3" });
		assertEquals(Arrays.asList(2, 3), folders.getRestrictedNodes(role.getId()).stream().sorted().toList());
		folders.clearRestrictedNodes(role.getId());
		assertTrue(folders.getRestrictedNodes(role.getId()).isEmpty());
	}

	@Test
	void aRestrictedFolderBarsItsSubfoldersToo() throws Exception {
		Role role = newRole("TREEROLE", "ENGINE.ASSET.SEE");
		FolderManager folders = AirportContext.context().getFolderManager();
		folders.updateRestrictedNodes(role.getId(), new String[] { "1" });
		// Restricting node 1 bars its whole subtree: the result holds 1 itself and 2 through 5
		// below it.
		List<String> barred = Arrays.asList(folders.getRestrictedChildNodes(role.getId(), 1));
		assertTrue(barred.containsAll(Arrays.asList("1", "2", "3", "4", "5")), barred.toString());
	}

	@Test
	void rightsFollowTheRoleTheFormatsAndTheRestrictions() throws Exception {
		User external = TestSupport.createUser("rightsext", "secret1", "EXTERNAL");
		User admin = AirportContext.context().getUserManager().getUser(TestSupport.ADMIN);
		assertTrue(SecurityManager.hasPermission("ENGINE.ASSET", admin));
		assertTrue(SecurityManager.hasPermission("ENGINE.ASSET.SEE", external));
		assertFalse(SecurityManager.hasPermission("ENGINE.ASSET.EDIT", external));
		assertTrue(WebRightsMap.isAdministrator(admin));
		assertFalse(WebRightsMap.isAdministrator(external));
		assertEquals("1", AssetOperation.getInstance(AssetOperation.PREVIEW).getDefaultFormat("EXTERNAL", "PICTURE").getFormat());

		// A new Asset with RESTRICTION_STATE '1' is restricted for the external user and for
		// admin, until a ProcessRestrictions row ties asset 9650 to admin.
		Asset asset = new Asset(9650, 9650);
		asset.setCustomFieldValue(BusinessConstants.RESTRICTION_STATE, "1");
		// hasRightTo takes no session argument, so the session in RM is switched before each group
		// of checks.
		RM.setSession(Session.begin("rightsext", "secret1"));
		assertFalse(WebRightsMap.hasRightTo("ENGINE.ASSET.EDIT"));
		assertTrue(asset.isRestricted());
		TestSupport.loginAdmin();
		assertTrue(WebRightsMap.hasRightTo("ENGINE.ASSET.EDIT"));
		assertTrue(asset.isRestricted());
		TestSupport.sql("INSERT INTO ProcessRestrictions (assetId, login) VALUES (?, ?)", 9650, TestSupport.ADMIN);
		// The row was inserted after the earlier checks on the same object, so isRestricted must
		// read the table again on this call.
		assertFalse(asset.isRestricted());
	}
}
