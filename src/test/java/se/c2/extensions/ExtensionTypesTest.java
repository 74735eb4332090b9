/*
 * Checks the extension catalogue after an admin login. Reading the registry key fails here with a
 * `ReflectiveOperationException`, so the `.jpg` of a newly stored asset is described by the
 * fallback text `.jpg-File`. `getExtensionMap` and `ExtensionCollection` both give that text, and
 * an empty extension gives an empty type.
 */
package se.c2.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.TestAssets;
import se.c2.TestSupport;

class ExtensionTypesTest {

	@BeforeAll
	static void start() {
		TestSupport.loginAdmin();
	}

	/** The catalogue lists the stored file names' extensions, described by the code's fallback here. */
	@Test
	void extensionCatalogue() throws Exception {
		assertThrows(ReflectiveOperationException.class, () -> Registry.readString(-2147483646, "Software\\Classes\\.jpg", ""));
		String name = "extensions " + System.nanoTime();
		TestAssets.newAsset(name, TestAssets.jpeg(name), 2);
		// `invalidate` drops the cached catalogue so that the asset just stored is seen by the
		// next `getExtensionMap`.
		ExtensionTypes.invalidate();

		assertEquals(".jpg-File", ExtensionTypes.getExtensionMap().get(".jpg"));
		assertEquals(".jpg-File", new ExtensionCollection().getElementFromCode(".jpg", "en").getElement());
		assertEquals("", ExtensionTypes.getExtensionType(""));
	}
}
