package se.c2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import se.c2.business.entity.user.Session;
import se.c2.exceptions.login.IncorrectLoginException;

/**
 * A fresh checkout comes up: the context builds every manager and the seeded administrator
 * logs in.
 */
class StartTest {

	@Test
	void contextBuildsEveryManager() throws Exception {
		AirportContext context = TestSupport.start();
		for (Method getter : AirportContext.class.getDeclaredMethods()) {
			if (getter.getName().startsWith("get") && getter.getParameterCount() == 0
					&& !java.lang.reflect.Modifier.isStatic(getter.getModifiers())) {
				assertNotNull(getter.invoke(context), getter.getName());
			}
		}
	}

	@Test
	void seededAdministratorLogsInAndAWrongPasswordIsRefused() {
		Session session = TestSupport.loginAdmin();
		assertEquals(TestSupport.ADMIN, session.getUser().getLogin());
		assertThrows(IncorrectLoginException.class, () -> Session.begin(TestSupport.ADMIN, "wrong"));
	}
}
