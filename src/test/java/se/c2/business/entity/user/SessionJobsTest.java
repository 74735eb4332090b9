/*
 * Covers the session lifecycle through Session and the session manager. begin checks the
 * credentials and stores a session row. A second login by the same user drops the first row but
 * keeps the active selection. A loaded session is valid only while its timestamp is recent, and
 * cleanSession deletes the row. Refusals are told apart by the suffix of the exception code, and
 * each test creates its own login.
 */
package se.c2.business.entity.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.exceptions.login.IncorrectLoginException;
import se.c2.util.resources.RM;

/** Log in, resolve a session, log out and the clean-up of expired sessions. */
class SessionJobsTest {

	@Test
	void loginReplacesThePreviousSessionAndRestoresTheSelection() throws Exception {
		TestSupport.createUser("loginuser", "secret1", "EXTERNAL");
		Session first = Session.begin("loginuser", "secret1");
		assertEquals("loginuser", first.getLogin());
		assertNotNull(first.getActiveSelection());

		Session second = Session.begin("loginuser", "secret1");
		assertNotEquals(first.getSessionId(), second.getSessionId());
		// The earlier session's row is gone once the same user logs in again.
		assertNull(Session.loadSessionFromDatabase(first.getSessionId()));
		assertEquals(first.getActiveSelection().getSelectionId(), second.getActiveSelection().getSelectionId());
	}

	@Test
	void wrongPasswordEmptyLoginAndExpiredPublicationAreRefused() throws Exception {
		TestSupport.createUser("pubguest", "secret1", "EXTERNAL");
		IncorrectLoginException wrong = assertThrows(IncorrectLoginException.class, () -> Session.begin("pubguest", "nope"));
		assertTrue(wrong.getCode().endsWith("incorrectPassword"), wrong.getCode());
		// An empty login fails with incorrectLogin, not incorrectPassword.
		IncorrectLoginException empty = assertThrows(IncorrectLoginException.class, () -> Session.begin("", ""));
		assertTrue(empty.getCode().endsWith("incorrectLogin"), empty.getCode());

		// A publication whose end date lies in the past, linked to the user below.
		TestSupport.sql("INSERT INTO Publication (publicationId, beginDate, endDate, login, basefolder) VALUES (?, ?, ?, ?, ?)",
				9601, java.sql.Timestamp.valueOf("2020-01-01 00:00:00"), java.sql.Timestamp.valueOf("2020-02-01 00:00:00"), "pubguest", "1");
		TestSupport.sql("UPDATE [User] SET publicationId=? WHERE login=?", 9601, "pubguest");
		// The cached user lacks the publication, so it is evicted to make begin reload it from the
		// database.
		UserManager.getUserCache().remove("pubguest");
		IncorrectLoginException expired = assertThrows(IncorrectLoginException.class, () -> Session.begin("pubguest", "secret1"));
		assertTrue(expired.getCode().endsWith("publicationExpired"), expired.getCode());
	}

	@Test
	void aSessionIsResolvedByIdAndExpiresAfterTwoHours() throws Exception {
		TestSupport.createUser("resolveduser", "secret1", "EXTERNAL");
		Session session = Session.begin("resolveduser", "secret1");
		// Makes this the current session that Session.getSession returns.
		RM.setSession(session);
		assertEquals(session, Session.getSession());

		Session loaded = Session.loadSessionFromDatabase(session.getSessionId());
		assertEquals("resolveduser", loaded.getLogin());
		assertTrue(AirportContext.context().getSessionManager().isValid(loaded));

		// Ages the row by 2 * 3600 * 1000 + 1000 = 7,201,000 ms, one second past the two-hour
		// limit. The string id is converted to match the column.
		TestSupport.sql("UPDATE [Session] SET [timestamp]=? WHERE sessionId=?",
				System.currentTimeMillis() - 2 * 3600 * 1000L - 1000, Integer.valueOf(session.getSessionId()));
		Session old = Session.loadSessionFromDatabase(session.getSessionId());
		assertFalse(AirportContext.context().getSessionManager().isValid(old));
		// RM still points at this user's aged session, so the admin logs in again.
		TestSupport.loginAdmin();
	}

	@Test
	void logoutRemovesTheSessionRow() throws Exception {
		TestSupport.createUser("logoutuser", "secret1", "EXTERNAL");
		Session session = Session.begin("logoutuser", "secret1");
		// cleanSession deletes the session row, which a logout relies on.
		AirportContext.context().getSessionManager().cleanSession(session);
		assertNull(Session.loadSessionFromDatabase(session.getSessionId()));
	}
}
