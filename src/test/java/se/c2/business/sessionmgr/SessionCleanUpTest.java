/*
 * Backdates one of two new sessions by three hours in the Session table and runs
 * cleanExpiredSessions directly instead of waiting for the schedule. Only the backdated session
 * must be gone from the database, while the live one still loads.
 */
package se.c2.business.sessionmgr;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.business.entity.user.Session;

/** The hourly clean-up the context starts removes sessions older than two hours only. */
class SessionCleanUpTest {

	@Test
	void expiredSessionsAreRemovedAndLiveOnesKept() throws Exception {
		TestSupport.createUser("staleuser", "secret1", "EXTERNAL");
		TestSupport.createUser("liveuser", "secret1", "EXTERNAL");
		Session old = Session.begin("staleuser", "secret1");
		Session live = Session.begin("liveuser", "secret1");
		// Three hours in epoch milliseconds, safely past the two-hour limit.
		TestSupport.sql("UPDATE [Session] SET [timestamp]=? WHERE sessionId=?",
				System.currentTimeMillis() - 3 * 3600 * 1000L, Integer.valueOf(old.getSessionId()));

		AirportContext.context().getSessionManager().cleanExpiredSessions();

		assertNull(Session.loadSessionFromDatabase(old.getSessionId()));
		assertNotNull(Session.loadSessionFromDatabase(live.getSessionId()));
	}
}
