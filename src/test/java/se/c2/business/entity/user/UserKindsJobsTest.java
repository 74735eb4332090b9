/*
 * Each test works on its own kind of user data. It covers anonymous users bounded by IP ranges,
 * self-identified users and their ids, login sessions, parent and child users, and a user set
 * built from order recipients with dates that can expire. Creation, lookup by id or name, and
 * deletion go through the managers on the application context. Several tests check that two
 * records created with the same timestamp still get different ids.
 */
package se.c2.business.entity.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.business.entity.user.anonymoususer.AnonymousUser;
import se.c2.business.entity.user.anonymoususer.AnonymousUserManager;
import se.c2.business.entity.user.selfidentifieduser.SelfIdentifiedUser;
import se.c2.business.entity.user.userextendeddata.UserExtendedDataManager;
import se.c2.business.entity.user.usersession.UserSession;
import se.c2.business.entity.user.usersession.UserSessionManager;
import se.c2.business.order.OrderRecipientFacade;
import se.c2.business.util.CMDate;

/** Anonymous users, self-identified users, login history, families, user sets. */
class UserKindsJobsTest {

	@Test
	void anonymousUsersAreKeptByIpRange() throws Exception {
		// checkTableExist must report the table before users can be stored in it.
		AnonymousUserManager manager = AirportContext.context().getAnonymousUserManager();
		assertTrue(manager.checkTableExist());
		assertTrue(manager.createUser("anonrange", "10.1.0.1", "10.1.0.50"));
		List<AnonymousUser> found = manager.retrieveUser("anonrange");
		assertEquals(1, found.size());
		AnonymousUser range = found.get(0);
		assertTrue(manager.isWithinRange("10.1.0.7", range.getIpaddressFrom(), range.getIpaddressTo()));
		assertFalse(manager.isWithinRange("10.1.1.7", range.getIpaddressFrom(), range.getIpaddressTo()));
		assertTrue(manager.deleteUser("anonrange"));
		// After deletion the lookup gives null, not an empty list.
		assertNull(manager.retrieveUser("anonrange"));
	}

	@Test
	void aSelfIdentifiedUserIsStoredAndFoundAgain() throws Exception {
		// Starts the context without logging anyone in.
		TestSupport.start();
		SelfIdentifiedUser self = new SelfIdentifiedUser();
		self.setLogin("selfguest");
		self.setName("Self Guest");
		self.setEmail("self@example.org");
		self.setDate(new CMDate(System.currentTimeMillis()));
		// The manager returns the new user's id as a non-empty string, and lookup by that id under
		// the key "id" finds the stored email.
		String id = AirportContext.context().getSelfIdentifiedUserManager().createSelfIdentifiedUser(self);
		assertFalse(id.isEmpty());
		Map<String, String> byId = new HashMap<String, String>();
		byId.put("id", id);
		SelfIdentifiedUser again = AirportContext.context().getSelfIdentifiedUserManager().retrieveUser(new SelfIdentifiedUser(), byId);
		assertEquals("self@example.org", again.getEmail());
		// another one created at the same time gets its own id
		SelfIdentifiedUser other = new SelfIdentifiedUser();
		other.setLogin("selfother");
		other.setEmail("other@example.org");
		other.setDate(self.getDate());
		// Both users share the same date, yet the second one gets an id different from the first.
		assertNotEquals(id, AirportContext.context().getSelfIdentifiedUserManager().createSelfIdentifiedUser(other));

		Map<String, String> params = new HashMap<String, String>();
		params.put("login", "selfuser");
		params.put("password", "secret1");
		params.put("email", "selfuser@example.org");
		params.put("name", "Self User");
		// The value "checked" on selfIdentified marks the created user as self-identified.
		params.put("selfIdentified", "checked");
		new UserFacade().createUser(params, false);
		// Drops the cached entry first, so the check is not answered from an older cache entry.
		UserManager.getUserCache().remove("selfuser");
		assertTrue(UserFacade.isSelfIdentified("selfuser"));
	}

	@Test
	void aLoginIsRecordedInTheHistory() throws Exception {
		TestSupport.loginAdmin();
		// Recording the login sets a session id on the current Session, which is then read back by
		// that id.
		UserSessionManager.createUserSession("admin");
		Session session = Session.getSession();
		assertFalse(session.getUserSessionID().isEmpty());
		Map<String, String> byId = new HashMap<String, String>();
		byId.put("id", session.getUserSessionID());
		UserSession stored = AirportContext.context().getUserSessionManager().retrieveUserSession(new UserSession(), byId);
		assertEquals("admin", stored.getRegularUser());

		// two users logging in at the same time each get their own session id
		CMDate now = new CMDate(System.currentTimeMillis());
		List<String> ids = new ArrayList<String>();
		for (String user : List.of("sessiona", "sessionb")) {
			UserSession login = new UserSession();
			login.setRegularUser(user);
			login.setDate(now);
			ids.add(AirportContext.context().getUserSessionManager().createUserSession(login));
		}
		assertNotEquals(ids.get(0), ids.get(1));
	}

	@Test
	void aParentUserHasItsContentProviderChildren() throws Exception {
		User parent = TestSupport.createUser("familyparent", "secret1", "EXTERNAL");
		Map<String, String> params = new HashMap<String, String>();
		params.put("login", "familychild");
		params.put("password", "secret1");
		params.put("email", "familychild@example.org");
		params.put("name", "Child");
		// The child is created as an ADMIN user whose parent is the EXTERNAL user created above.
		params.put("RadioUserType", "ADMIN");
		params.put("parent", "familyparent");
		new UserFacade().createUser(params, true);
		UserExtendedDataManager families = AirportContext.context().getUserExtendedDataManager();
		assertEquals(Arrays.asList("familychild"), families.getChildren("familyparent"));
		assertEquals("familyparent", families.getUserExtendedData("familychild").getParentUser());
		// Having a child makes the parent count as being of the parent role.
		assertTrue(AirportContext.context().getUserManager().userIsOfParentRole(parent));

		new UserFacade().deleteUserExtendedData(Arrays.asList("familyparent"));
		// After the parent's extended data is deleted, its children come back as an empty list,
		// not null.
		assertEquals(Collections.emptyList(), families.getChildren("familyparent"));
	}

	@Test
	void recipientsBecomeATimeLimitedUserSet() throws Exception {
		TestSupport.createUser("knownuser", "secret1", "EXTERNAL");
		// Each recipient is a login, optionally followed by ?name=…;email=…;. "nobody" matches no
		// user, so only knownuser enters the set.
		UserSetFunctionality set = new OrderRecipientFacade().decodeRecipients(
				Arrays.asList("knownuser?name=Known One;email=known@example.org;", "nobody"), "order");
		assertEquals(1, set.size());
		assertEquals("Known One", set.getUser("knownuser").getName());
		assertFalse(set.isExpired("knownuser"));
		// A login that is not in the set counts as expired.
		assertTrue(set.isExpired("nobody"));

		// The set is stored under function id 9612 and function name 1, and reloaded by that same
		// pair.
		set.setFunctionId(9612);
		set.setFunctionName(1);
		// One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
		long day = 24 * 3600 * 1000L;
		// Admin's period runs from three days ago to yesterday, so it has already ended.
		set.addUser("admin", new CMDate(System.currentTimeMillis() - 3 * day), new CMDate(System.currentTimeMillis() - day));
		set.store();
		UserSetFunctionality loaded = new UserSetFunctionality(9612, 1);
		loaded.load();
		// knownuser and admin, both read back after storing.
		assertEquals(2, loaded.size());
		assertFalse(loaded.isExpired("knownuser"));
		assertTrue(loaded.isExpired("admin"));
		assertNotNull(loaded.getUserDate("admin").getFinalDate());
	}
}
