/*
 * Smoke tests that start the shared test context, call every getter of AirportContext, log in as
 * the seeded administrator and round-trip settings through RM's property files.
 */
package se.c2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import se.c2.business.entity.user.Session;
import se.c2.exceptions.login.IncorrectLoginException;
import se.c2.util.resources.RM;

/**
 * A fresh checkout comes up: the context builds every manager and the seeded administrator
 * logs in.
 */
class StartTest {

	@Test
	void contextBuildsEveryManager() throws Exception {
		AirportContext context = TestSupport.start();
		// Only non-static getters with no parameters are called, and the getter's name is the
		// failure message.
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
		// The same login name just succeeded, so the exception here can only come from the wrong
		// password.
		assertThrows(IncorrectLoginException.class, () -> Session.begin(TestSupport.ADMIN, "wrong"));
	}

	@Test
	void aSettingWrittenToItsFileIsReadAgainWithTheNewValue() {
		TestSupport.start();
		// The file RM writes for this bundle, client and English. It is deleted in finally so each
		// run starts without it.
		File file = new File(RM.SYSTEM_PATH + "/" + TestSupport.CLIENT + "/config/StartTest_en.properties");
		try {
			RM.setString("StartTest", TestSupport.CLIENT, "en", "greeting", "hello one");
			assertEquals("hello one", RM.getString("StartTest", "greeting"));
			// The second write must be read back, not the first value kept in memory.
			RM.setString("StartTest", TestSupport.CLIENT, "en", "greeting", "hello two");
			assertEquals("hello two", RM.getString("StartTest", "greeting"));
		} finally {
			file.delete();
		}
	}

	@Test
	void aSettingWithLettersBeyondAsciiIsWrittenBackWithoutNulCharacters() throws Exception {
		TestSupport.start();
		File file = new File(RM.SYSTEM_PATH + "/" + TestSupport.CLIENT + "/config/StartTest_en.properties");
		try {
			RM.setString("StartTest", TestSupport.CLIENT, "en", "letters", "åäö");
			// This second write rewrites the file that already holds the non-ASCII value.
			RM.setString("StartTest", TestSupport.CLIENT, "en", "greeting", "hello");
			// ISO-8859-1 maps each byte to one char, so any NUL byte in the file shows up in the
			// string.
			assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("\0"));
			assertEquals("åäö", RM.getString("StartTest", "letters"));
		} finally {
			file.delete();
		}
	}

	@Test
	void aSettingSavedForAnotherLanguageIsReadInThatLanguage() throws Exception {
		TestSupport.start().getPropertyManager().saveOrUpdateProperty("hej", "StartTest.greeting", "StartTest", "sv");
		// The read runs on a common-pool thread after RM.register for the client with "sv". get()
		// waits for it and rethrows any failure wrapped in ExecutionException.
		String read = CompletableFuture.supplyAsync(() -> {
			RM.register(TestSupport.CLIENT, "sv");
			return RM.getString("StartTest", "greeting");
		}).get();
		assertEquals("hej", read);
	}
}
