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

	private static List<String> logins(UserCollection users) {
		return users.getUsers().stream().map(User::getLogin).toList();
	}

	@Test
	void aUserIsCreatedEditedAndKeepsItsPasswordHistory() throws Exception {
		TestSupport.createUser("b4user", "secret1", "EXTERNAL");
		Map<String, String> params = new HashMap<String, String>();
		params.put("login", "b4user");
		params.put("name", "Edited Name");
		params.put("password", "secret2");
		params.put("RadioUserType", "EXTERNAL");
		User edited = new UserFacade().getUser("b4user", true, false, false, params);
		UserFacade.updateUser(edited);
		UserManager.getUserCache().remove("b4user");
		User stored = UserFacade.getUser("b4user");
		assertEquals("Edited Name", stored.getName());
		assertEquals("secret2", stored.getPassword());
		assertEquals("EXTERNAL", stored.getRole().getName());

		InvalidPasswordException repeated = assertThrows(InvalidPasswordException.class, () -> stored.changePasswd("secret1"));
		assertTrue(repeated.getCode().endsWith("repeatedPassword"), repeated.getCode());
		stored.changePasswd("secret3");
		List<String> history = AirportContext.context().getPasswordHistoryManager().getPasswordHistory("b4user").getPasswords();
		assertTrue(history.containsAll(Arrays.asList("secret1", "secret3")), history.toString());
	}

	@Test
	void aPasswordWithACapitalZReadsBackAsGiven() throws Exception {
		TestSupport.createUser("zebrauser", "Zebra12", "EXTERNAL");
		UserManager.getUserCache().remove("zebrauser");
		assertEquals("Zebra12", UserFacade.getUser("zebrauser").getPassword());
	}

	@Test
	void thePolicyAndTheFormRulesRefuseBadUsers() throws Exception {
		assertThrows(InvalidPasswordException.class, () -> TestSupport.createUser("b4short", "abc", "EXTERNAL"));
		assertThrows(InvalidUserNameException.class, () -> TestSupport.createUser("b4'quote", "secret1", "EXTERNAL"));
		TestSupport.createUser("b4twice", "secret1", "EXTERNAL");
		assertThrows(UserException.class, () -> TestSupport.createUser("b4twice", "secret1", "EXTERNAL"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("login", "b4other");
		assertThrows(UserException.class, () -> new UserFacade().getUser("b4twice", true, false, false, params));
	}

	@Test
	void aLoggedInUserIsNotDeletedAndALoggedOutOneIs() throws Exception {
		TestSupport.createUser("b5user", "secret1", "EXTERNAL");
		TestSupport.newFolder(TreeModelFactory.getUserFilesFolder(), "b5user");
		Session session = Session.begin("b5user", "secret1");
		assertThrows(DeleteUserException.class, () -> new UserFacade().deleteUsers(Arrays.asList("b5user")));
		assertTrue(AirportContext.context().getUserManager().existsUser("b5user"));

		AirportContext.context().getSessionManager().cleanSession(session);
		new UserFacade().deleteUsers(Arrays.asList("b5user"));
		UserManager.getUserCache().remove("b5user");
		assertFalse(AirportContext.context().getUserManager().existsUser("b5user"));
		new UserFacade().deleteUsersFolder(Arrays.asList("b5user"));
		assertNull(TreeModelFactory.getUserFilesFolder().getChildInstance(5, "Asset", "b5user"));
	}

	@Test
	void aUsersFolderIsFoundByNameThoughItHasSubfolders() throws Exception {
		XMTreeNode userFiles = TreeModelFactory.getUserFilesFolder();
		XMTreeNode folder = TestSupport.newFolder(userFiles, "nestedfolder");
		TestSupport.newFolder(folder, "inner");
		assertEquals(folder.getId(), userFiles.getChildInstance(userFiles.getId(), "Asset", "nestedfolder").getId());
	}

	@Test
	void usersAreListedByKindRoleMailAndFilter() throws Exception {
		TestSupport.createUser("b6admin", "secret1", "ADMIN");
		TestSupport.createUser("b6ext", "secret1", "EXTERNAL");
		UserManager manager = AirportContext.context().getUserManager();

		List<String> system = logins(new UserFacade().getSystemUsers("login", null));
		assertTrue(system.containsAll(Arrays.asList("admin", "b6admin")), system.toString());
		assertFalse(system.contains("b6ext"));
		List<String> external = logins(new UserFacade().getExternalUsers("login"));
		assertTrue(external.contains("b6ext") && !external.contains("b6admin"), external.toString());

		List<String> byRole = logins(manager.getUsersByRole(AirportContext.context().getRoleManager().getRoleInstance("EXTERNAL")));
		assertTrue(byRole.contains("b6ext") && !byRole.contains("admin"), byRole.toString());
		assertEquals(Arrays.asList("b6ext"), logins(UserManager.getUsersByEmail("b6ext@example.org")));

		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("login", "b6");
		assertEquals(Arrays.asList("b6admin"), logins(manager.getAllUsers("CM_ADMIN", "login", filter, 1, 1, null)));
		assertEquals(Arrays.asList("b6admin"), logins(manager.getAllUsers("CM_ADMIN", "login", new HashMap<String, Object>(),
				-1, -1, Arrays.asList("ADMIN"))).stream().filter(l -> l.startsWith("b6")).toList());
	}
}
