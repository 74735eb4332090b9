package se.c2.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.c2.TestSupport;

/**
 * PropertyExtractor.main, pointed at this machine's client (-Dclient) and folder (-DpropsFolder),
 * writes the Properties table out to one file per function and language.
 */
class PropertyExtractorTest {

	@TempDir
	Path dir;

	@Test
	void mainWritesThePropertiesTableToFiles() throws Exception {
		TestSupport.start().getPropertyManager()
				.saveOrUpdateProperty("extracted value", "ExtractorTest.someKey", "ExtractorTest", "en");
		System.setProperty("client", TestSupport.CLIENT);
		// The folder is given ending in "/". Both properties are cleared in finally so later tests
		// in the same JVM do not see them.
		System.setProperty("propsFolder", dir.toString() + "/");
		try {
			PropertyExtractor.main(new String[0]);
		} finally {
			System.clearProperty("client");
			System.clearProperty("propsFolder");
		}
		String en = Files.readString(dir.resolve("ExtractorTest_en.properties"), StandardCharsets.UTF_8);
		assertTrue(en.contains("someKey = extracted value"), en);
		// seeded system rows go to files without a language suffix
		String system = Files.readString(dir.resolve("HomePage.properties"), StandardCharsets.UTF_8);
		assertTrue(system.contains("HeaderValue = "), system);
	}
}
