/*
 * Drives user administration through UserFacade, UserManager and TestSupport.createUser. Edits go
 * through a parameter map shaped like a form post. getUser reads the map into a User, and
 * updateUser stores it. UserManager keeps a static user cache, so tests evict a login before
 * reading it back to get database values. Other tests cover refusals by password policy, name
 * rules and duplicates, deletion blocked while a session exists, folder lookup in the user files
 * tree, and listing by kind, role, email and filter.
 */
package se.c2.business.entity.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.exceptions.user.DeleteUserException;
import se.c2.exceptions.user.InvalidPasswordException;
import se.c2.exceptions.user.InvalidUserNameException;
import se.c2.exceptions.user.UserException;

/** Create and edit users, delete them, list and search them. */
class UserAdministrationJobsTest {

	/**
	 * Logins in the order the collection holds them.
	 */
	private static List<String> logins(UserCollection users) {
		return users.getUsers().stream().map(User::getLogin).toList();
	}

	@Test
	void aUserIsCreatedEditedAndKeepsItsPasswordHistory() throws Exception {
		TestSupport.createUser("editeduser", "secret1", "EXTERNAL");
		Map<String, String> params = new HashMap<String, String>();
		params.put("login", "editeduser");
		params.put("name", "Edited Name");
		params.put("password", "secret2");
		params.put("RadioUserType", "EXTERNAL");
		// Builds the edited user from the map with the same flags that the refusal test below
		// uses.
		User edited = new UserFacade().getUser("editeduser", true, false, false, params);
		UserFacade.updateUser(edited);
		// Without this eviction the read below could return the cached user instead of the stored
		// row.
		UserManager.getUserCache().remove("editeduser");
		User stored = UserFacade.getUser("editeduser");
		assertEquals("Edited Name", stored.getName());
		assertEquals("secret2", stored.getPassword());
		assertEquals("EXTERNAL", stored.getRole().getName());

		// An earlier password is refused with the repeatedPassword code.
		InvalidPasswordException repeated = assertThrows(InvalidPasswordException.class, () -> stored.changePasswd("secret1"));
		assertTrue(repeated.getCode().endsWith("repeatedPassword"), repeated.getCode());
		stored.changePasswd("secret3");
		List<String> history = AirportContext.context().getPasswordHistoryManager().getPasswordHistory("editeduser").getPasswords();
		// The history keeps both the first and the latest password.
		assertTrue(history.containsAll(Arrays.asList("secret1", "secret3")), history.toString());
	}

	@Test
	void aPasswordWithACapitalZReadsBackAsGiven() throws Exception {
		TestSupport.createUser("zebrauser", "Zebra12", "EXTERNAL");
		UserManager.getUserCache().remove("zebrauser");
		// Read after eviction, so the password comes back from storage as given.
		assertEquals("Zebra12", UserFacade.getUser("zebrauser").getPassword());
	}

	@Test
	void thePolicyAndTheFormRulesRefuseBadUsers() throws Exception {
		// A three-letter password fails the policy, and a login with a quote fails the name rules.
		assertThrows(InvalidPasswordException.class, () -> TestSupport.createUser("shortpwuser", "abc", "EXTERNAL"));
		assertThrows(InvalidUserNameException.class, () -> TestSupport.createUser("quote'user", "secret1", "EXTERNAL"));
		TestSupport.createUser("twiceuser", "secret1", "EXTERNAL");
		// Creating an existing login again is refused.
		assertThrows(UserException.class, () -> TestSupport.createUser("twiceuser", "secret1", "EXTERNAL"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("login", "otheruser");
		// A map naming a different login, with no other fields, is refused for an existing user.
		assertThrows(UserException.class, () -> new UserFacade().getUser("twiceuser", true, false, false, params));
	}

	@Test
	void aLoggedInUserIsNotDeletedAndALoggedOutOneIs() throws Exception {
		TestSupport.createUser("deleteduser", "secret1", "EXTERNAL");
		// A folder named after the login, which deleteUsersFolder removes at the end.
		TestSupport.newFolder(TreeModelFactory.getUserFilesFolder(), "deleteduser");
		Session session = Session.begin("deleteduser", "secret1");
		// An open session blocks deletion, and the user is kept.
		assertThrows(DeleteUserException.class, () -> new UserFacade().deleteUsers(Arrays.asList("deleteduser")));
		assertTrue(AirportContext.context().getUserManager().existsUser("deleteduser"));

		AirportContext.context().getSessionManager().cleanSession(session);
		// Once the session row is gone the same deletion succeeds.
		new UserFacade().deleteUsers(Arrays.asList("deleteduser"));
		UserManager.getUserCache().remove("deleteduser");
		assertFalse(AirportContext.context().getUserManager().existsUser("deleteduser"));
		new UserFacade().deleteUsersFolder(Arrays.asList("deleteduser"));
		assertNull(TreeModelFactory.getUserFilesFolder().getChildInstance(5, "Asset", "deleteduser"));
	}

	@Test
	void aUsersFolderIsFoundByNameThoughItHasSubfolders() throws Exception {
		XMTreeNode userFiles = TreeModelFactory.getUserFilesFolder();
		XMTreeNode folder = TestSupport.newFolder(userFiles, "nestedfolder");
		TestSupport.newFolder(folder, "inner");
		// Looking the folder up under its parent's id finds it even though it has a child folder
		// of its own.
		assertEquals(folder.getId(), userFiles.getChildInstance(userFiles.getId(), "Asset", "nestedfolder").getId());
	}

	@Test
	void usersAreListedByKindRoleMailAndFilter() throws Exception {
		TestSupport.createUser("listadmin", "secret1", "ADMIN");
		TestSupport.createUser("listext", "secret1", "EXTERNAL");
		UserManager manager = AirportContext.context().getUserManager();

		List<String> system = logins(new UserFacade().getSystemUsers("login", null));
		assertTrue(system.containsAll(Arrays.asList("admin", "listadmin")), system.toString());
		// System users leave out EXTERNAL ones, and the external listing leaves out ADMIN ones.
		assertFalse(system.contains("listext"));
		List<String> external = logins(new UserFacade().getExternalUsers("login"));
		assertTrue(external.contains("listext") && !external.contains("listadmin"), external.toString());

		List<String> byRole = logins(manager.getUsersByRole(AirportContext.context().getRoleManager().getRoleInstance("EXTERNAL")));
		assertTrue(byRole.contains("listext") && !byRole.contains("admin"), byRole.toString());
		// The lookup by email finds only the user created with that address.
		assertEquals(Arrays.asList("listext"), logins(UserManager.getUsersByEmail("listext@example.org")));

		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("login", "list");
		// The login filter "list" covers both test users, and the two numbers cut the result to
		// one entry, listadmin.
		assertEquals(Arrays.asList("listadmin"), logins(manager.getAllUsers("CM_ADMIN", "login", filter, 1, 1, null)));
		// Other ADMIN users, such as admin, are also returned, so only logins starting with "list"
		// are compared.
		assertEquals(Arrays.asList("listadmin"), logins(manager.getAllUsers("CM_ADMIN", "login", new HashMap<String, Object>(),
				-1, -1, Arrays.asList("ADMIN"))).stream().filter(l -> l.startsWith("list")).toList());
	}
}
