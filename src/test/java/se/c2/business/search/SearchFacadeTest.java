/*
 * Runs quick and advanced searches through SearchFacade against three assets made once for the
 * whole class. The BeforeAll method logs in the administrator, builds one shared facade and gives
 * the assets titles that share a random word. It also sets a size, an insertion date and a file
 * type on each. Every search is held to that word, so assets from other tests never match. Results
 * are compared as sorted id lists. A test that switches to another session restores the
 * administrator's session in a finally block.
 */
package se.c2.business.search;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.permissions.RoleAccess;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.role.Role;
import se.c2.business.entity.user.role.RoleManager;
import se.c2.business.genericcfcollectionlink.AssetCFCollectionLink;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.util.resources.RM;

/**
 * Quick and advanced search through SearchFacade as a caller runs them, on assets made here.
 */
class SearchFacadeTest {

	/**
	 * These fields are shared by every test and set once, in assets().
	 */
	private static Session session;
	private static SearchFacade facade;
	/**
	 * The random word keeps this class's titles apart from every other asset in the store.
	 */
	private static String word;
	private static Asset first, second, third;

	@BeforeAll
	static void assets() throws Exception {
		session = TestSupport.loginAdmin();
		facade = new SearchFacade(session);
		// The word is "srch" plus ten hex characters of a random UUID.
		word = "srch" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		// Archive (2) holds the first two, User files (5) the third
		first = TestAssets.newAsset(word + " alpha", 2);
		second = TestAssets.newAsset(word + " beta", 2);
		third = TestAssets.newAsset(word + " gamma", 5);
		// Sizes 12, 30 and 47, dates in increasing order, and types JPG, PNG, JPG: the advanced
		// tests' expected ids follow from these values.
		setValues(first, "12", new SWDate(2021, 3, 4, -1, -1, -1), "JPG");
		setValues(second, "30", new SWDate(2021, 6, 1, -1, -1, -1), "PNG");
		setValues(third, "47", new SWDate(2022, 1, 9, -1, -1, -1), "JPG");
	}

	/** Size (Number 91), insertion date (Date 92) and file type (Domain 90). */
	private static void setValues(Asset asset, String size, SWDate date, String type) {
		AssetCFCollectionLink link = asset.getCustomFields();
		link.getCustomFieldValues().setCustomFieldValue(BusinessConstants.SIZE, size);
		// The date is stored in SWDate's toString form, the same form the date searches pass.
		link.getCustomFieldValues().setCustomFieldValue(BusinessConstants.INSERTION_DATE, date.toString());
		link.getCustomFieldValues().setCustomFieldValue(BusinessConstants.FILE_TYPE, type);
		asset.saveAllCustomFields();
	}

	private static List<Integer> ids(Asset... assets) {
		return Arrays.stream(assets).map(Asset::getAssetId).toList();
	}

	private static List<Integer> found(Search search) {
		// The ids are sorted so that the search's own ordering does not affect the comparison.
		return facade.getSearchResult(search).getAssetIds().stream().sorted().toList();
	}

	/** The given criterion together with the word, so other tests' assets stay out. */
	private static List<Integer> advanced(int cfId, String value, String operation) {
		return advanced(cfId, List.of(value), operation);
	}

	private static List<Integer> advanced(int cfId, List<String> values, String operation) {
		CustomFieldCriteriaCollection criteria = new CustomFieldCriteriaCollection();
		// The title prefix "word*" limits every advanced search to this class's three assets.
		criteria.addSearchCustomFieldsCriteria(TestAssets.TITLE, word + "*", "like");
		criteria.addSearchCustomFieldsCriteria(cfId, values, operation);
		// No folders and no asset id are given; the search runs in the "Asset" domain.
		return found(facade.createSearch(criteria, null, null, "Asset"));
	}

	@Test
	void quickSearchFindsTheAssetsByTitleAndPagesThem() {
		Search search = facade.createQSearch(word);
		assertEquals(ids(first, second, third), found(search));
		assertEquals(3, search.getSize());
		// pages of two in the order of the search (file name)
		List<Integer> page1 = facade.getSearchResult(search, 1, 2).getAssetIds();
		// Positions are 1-based and inclusive: of three hits, 1 to 2 returns two and 3 to 4
		// returns the one left.
		List<Integer> page2 = facade.getSearchResult(search, 3, 4).getAssetIds();
		assertEquals(2, page1.size());
		assertEquals(1, page2.size());
		assertEquals(ids(first, second, third), java.util.stream.Stream.concat(page1.stream(), page2.stream()).sorted().toList());
		// only the word's own assets: one of them by its unique title
		assertEquals(ids(second), found(facade.createQSearch(word + " beta")));
	}

	@Test
	void quickSearchKeepsToTheFoldersOfTheUsersRole() throws Exception {
		// a role whose access is the folder User files (5) only
		Role role = AirportContext.context().getRoleManager().createNewRole("SEARCHER" + word, List.of());
		// The role's search collection holds only the title field.
		RoleManager.createCollection(role, "ENGINE.ASSET.SEARCH", List.of(TestAssets.TITLE), "en");
		FoldersCriteria userFiles = new FoldersCriteria();
		userFiles.addFolders("5");
		RoleAccess access = RoleAccess.getRoleAccess(role);
		access.setFolderCriteria(userFiles);
		access.updateMeDB(null);
		// stored again: the folder criteria now has an id and is updated
		access.updateMeDB(null);
		// sessionWithRole switches to the new role's session, so the finally block has to put the
		// administrator's session back for the other tests.
		Session searcher = TestSupport.sessionWithRole("searcher" + word, role);
		try {
			SearchFacade asSearcher = new SearchFacade(searcher);
			Search search = asSearcher.createQSearch(word);
			// With only the User files folder open to the role, the quick search finds just the
			// third asset.
			assertEquals(ids(third), asSearcher.getSearchResult(search).getAssetIds());
		} finally {
			RM.setSession(session);
		}
	}

	@Test
	void quickSearchOfOneCharacterBuildsNoFieldCriteria() {
		// A one-character quick search leaves the search's criteria null.
		assertNull(facade.createQSearch("a").getCriteria());
	}

	@Test
	void quickSearchWithinAFolder() {
		FoldersCriteria folders = new FoldersCriteria();
		folders.addFolders("5");
		// The quick search with folder "5" finds only the third asset, the one placed there.
		assertEquals(ids(third), found(facade.createQSearch(word, folders)));
	}

	@Test
	void advancedSearchByFreeFields() {
		assertEquals(ids(first), advanced(TestAssets.TITLE, word + " alpha", "Equals"));
		// NotEquals on the exact title leaves out only the first asset.
		assertEquals(ids(second, third), advanced(TestAssets.TITLE, word + " alpha", "NotEquals"));
		// A leading wildcard matches the end of the title.
		assertEquals(ids(third), advanced(TestAssets.TITLE, "*gamma", "like"));
	}

	@Test
	void advancedSearchByNumberFields() {
		assertEquals(ids(second), advanced(BusinessConstants.SIZE, "30", "Equals"));
		// Equals is the only operation numbers build: the others add no condition
		assertEquals(ids(first, second, third), advanced(BusinessConstants.SIZE, "30", "Greater"));
	}

	@Test
	void advancedSearchByDateFields() {
		String march4 = new SWDate(2021, 3, 4, -1, -1, -1).toString();
		String june1 = new SWDate(2021, 6, 1, -1, -1, -1).toString();
		assertEquals(ids(first), advanced(BusinessConstants.INSERTION_DATE, march4, "Equals"));
		assertEquals(ids(second, third), advanced(BusinessConstants.INSERTION_DATE, march4, "NotEquals"));
		// Greater is strict, so the asset dated on the bound itself is left out.
		assertEquals(ids(second, third), advanced(BusinessConstants.INSERTION_DATE, march4, "Greater"));
		assertEquals(ids(first, second, third), advanced(BusinessConstants.INSERTION_DATE, march4, "GreaterOrEqual"));
		// Smaller is strict and SmallerEqual is inclusive at the June 1 bound.
		assertEquals(ids(first), advanced(BusinessConstants.INSERTION_DATE, june1, "Smaller"));
		assertEquals(ids(first, second), advanced(BusinessConstants.INSERTION_DATE, june1, "SmallerEqual"));
		// Between takes both bounds in one value, joined by "|", and keeps assets on either bound.
		assertEquals(ids(first, second), advanced(BusinessConstants.INSERTION_DATE, march4 + "|" + june1, "Between"));
		// an Equals with two dates finds either
		assertEquals(ids(first, second), advanced(BusinessConstants.INSERTION_DATE, List.of(march4, june1), "Equals"));
		// the date the UI gives, read by parseDate
		assertEquals(ids(second), advanced(BusinessConstants.INSERTION_DATE, SearchFacade.parseDate("06/01/2021"), "Equals"));
	}

	@Test
	void advancedSearchByDomainFields() {
		CustomFieldCriteriaCollection criteria = new CustomFieldCriteriaCollection();
		criteria.addSearchCustomFieldsCriteria(TestAssets.TITLE, word + "*", "like");
		criteria.addSearchCustomFieldsCriteria(BusinessConstants.FILE_TYPE, "JPG", "Equals");
		// The casts pick the overload that takes the domain as its third argument.
		assertEquals(ids(first, third), found(facade.createSearch(criteria, (Integer) null, "Asset", (Integer) null)));
	}

	@Test
	void advancedSearchByFolderAndByAssetId() {
		CustomFieldCriteriaCollection criteria = new CustomFieldCriteriaCollection();
		criteria.addSearchCustomFieldsCriteria(TestAssets.TITLE, word + "*", "like");
		FoldersCriteria archive = new FoldersCriteria();
		archive.addFolders("2");
		assertEquals(ids(first, second), found(facade.createSearch(criteria, archive, null, "Asset")));
		// The asset id is passed as a string and restricts the result to that one asset.
		assertEquals(ids(second), found(facade.createSearch(criteria, null, "" + second.getAssetId(), "Asset")));
		// ALL_ASSETS puts no restriction on the id
		assertEquals(ids(first, second, third), found(facade.createSearch(criteria, null, SearchFacade.ALL_ASSETS, "Asset")));
	}

	@Test
	void aCriterionWithNoValueIsDropped() {
		CustomFieldCriteriaCollection criteria = new CustomFieldCriteriaCollection();
		criteria.addSearchCustomFieldsCriteria(TestAssets.TITLE, "", "Equals");
		assertTrue(criteria.getCFCriterias().isEmpty());
		// a Between with one bound missing is dropped as well
		criteria.addSearchCustomFieldsCriteria(BusinessConstants.INSERTION_DATE, "null|2021@1@1@#@#@#", "Between");
		assertTrue(criteria.getCFCriterias().isEmpty());
	}

	@Test
	void oneSearchIsKeptPerSessionAndDomain() {
		Search assets = facade.createQSearch(word);
		// This overload takes only criteria and a domain; a search of another domain does not
		// replace the Asset one.
		Search other = facade.createSearch(new CustomFieldCriteriaCollection(), "Publication");
		assertSame(assets, Search.getCurrentSearch("Asset"));
		// Archive.getSearch(null) hands back the same current Asset search.
		assertSame(assets, new Archive().getSearch(null));
		assertSame(other, Search.getCurrentSearch("Publication"));
		Search next = facade.createQSearch(word + " alpha");
		assertSame(next, Search.getCurrentSearch("Asset"));
		assertEquals(ids(first), found(Search.getCurrentSearch("Asset")));

		// removePreviousSearch clears only the given domain: Asset then gets a new search with no
		// criteria, while Publication keeps its own.
		new Archive().removePreviousSearch(session, "Asset");
		Search fresh = Search.getCurrentSearch("Asset");
		assertNotSame(next, fresh);
		assertNull(fresh.getCriteria());
		assertSame(other, Search.getCurrentSearch("Publication"));
	}

	@Test
	void displayAssetStreamsTheStoredOriginal() throws Exception {
		File original = TestAssets.jpeg("stream");
		Asset asset = TestAssets.newAsset("stream " + UUID.randomUUID(), original, 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// displayAsset with ORIGINAL writes the stored file byte for byte.
		SearchFacade.displayAsset(TestAssets.ORIGINAL, asset.getAssetId(), out);
		assertArrayEquals(Files.readAllBytes(original.toPath()), out.toByteArray());
	}

	@Test
	void binFolderCleanUpDeletesTheSessionsTemporaryFiles() throws Exception {
		// Temporary files live in a folder named after the session id, under the
		// MacBinaryDirectory setting.
		File folder = new File(RM.getString("Settings", "MacBinaryDirectory"), session.getSessionId());
		folder.mkdirs();
		Files.writeString(new File(folder, "a.bin").toPath(), "x");
		Files.writeString(new File(folder, "b.bin").toPath(), "y");
		facade.binFolderCleanUp(session.getSessionId());
		// The clean-up removes the folder itself, not just the files in it.
		assertFalse(folder.exists());
	}
}
