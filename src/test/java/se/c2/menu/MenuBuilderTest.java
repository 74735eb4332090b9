/*
 * Writes a two-level menu xml to a temp folder, reads it with `MenuBuilder.createMenu`, selects a
 * nested option and builds the JavaScript pop-up of its top-level parent. A second test checks
 * that a missing file raises `MenuException`. The expected action and the `Quick search` label are
 * not in the xml, so the built options get them from outside the file, after the admin login that
 * runs first.
 */
package se.c2.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.c2.TestSupport;

/**
 * The menu read from its xml file, an option selected, and its pop-up built for the logged-in
 * user.
 */
class MenuBuilderTest {

	/**
	 * The inline DOCTYPE declares `optionId` as an XML ID attribute, so options can be found by
	 * id, and gives `selected` a default of `"no"`.
	 */
	private static final String MENU = "<?xml version=\"1.0\"?>\n"
			+ "<!DOCTYPE menu [ <!ATTLIST option optionId ID #REQUIRED selected CDATA \"no\"> ]>\n"
			+ "<menu>\n"
			+ " <option optionId=\"search\" selected=\"no\">\n"
			+ "  <option optionId=\"quickSearch\" selected=\"no\"/>\n"
			+ " </option>\n"
			+ " <option optionId=\"upload\" selected=\"no\"/>\n"
			+ "</menu>\n";

	@Test
	void optionIsSelectedWithItsLevelsAndItsPopUpBuilt(@TempDir Path dir) throws Exception {
		TestSupport.loginAdmin();
		File file = dir.resolve("menu.xml").toFile();
		Files.writeString(file.toPath(), MENU);
		Menu menu = MenuBuilder.createMenu(file.getPath());
		// Level 1 holds the two top options, `search` and `upload`; `quickSearch` is the one
		// option on level 2.
		assertEquals(2, menu.getOptionsForLevel(1).getLength());

		menu.setOption("quickSearch");
		assertEquals(2, menu.getOptionLevel("quickSearch"));
		// Selecting the child also marks its parent, item 0 (`search`), as selected.
		assertTrue(menu.getOptionsForLevel(1).item(0).isSelected());
		assertEquals("quickSearch.do?mode=quick", menu.getOption().getAction());
		assertEquals(1, menu.getOptionsForLevel(2).getLength());

		PopUpMenu popUp = new PopUpMenu();
		popUp.setBorder("1", "solid", "#000");
		// The three border parts are joined into `'1px solid #000'` in the script, and `i1` names
		// the sub menu.
		String script = popUp.createPopUp(menu.getOptionsForLevel(1).item(0), "i1");
		assertTrue(script.startsWith("menu = new subMenu('i1');menu.menuborder = '1px solid #000';"), script);
		assertTrue(script.contains("menu.addItems('Quick search','quickSearch.do?mode=quick');"), script);
	}

	@Test
	void missingMenuFileIsRefused(@TempDir Path dir) {
		assertThrows(MenuException.class, () -> MenuBuilder.createMenu(dir.resolve("none.xml").toString()));
	}
}
