/*
 * Exercises the custom field manager against the running store. It creates a domain field with
 * coded values, filters and deletes those values, and reads back web display settings per
 * operation. It then puts the field in a new collection bound to a role and an operation, and
 * checks how the manager serves that collection. The other tests check which field class
 * CustomField.getInstance returns for known ids, which ids the hard-fact-free listing keeps, and
 * that the file-type domain picks up stored extensions. The admin role is fetched once before all
 * tests and shared between them.
 */
package se.c2.business.customfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.user.role.Role;
import se.c2.business.util.BusinessConstants;

class CustomFieldManagerTest {

	/**
	 * Role of the logged-in admin, set once in start and used to serve collections.
	 */
	private static Role admin;

	@BeforeAll
	static void start() throws Exception {
		admin = TestSupport.loginAdmin().getUser().getRole();
	}

	/**
	 * Collects element codes in the collection's iteration order. Callers sort the result when
	 * that order is not fixed.
	 */
	private static List<String> codes(ElementCollection ec) {
		List<String> codes = new ArrayList<>();
		for (DomainElement e : ec) {
			codes.add(e.getCode());
		}
		return codes;
	}

	/** A new domain field with its list, put in a new collection served to a role and an operation. */
	@Test
	void administerFieldsCollectionsAndDomains() throws Exception {
		CustomFieldManager cfm = AirportContext.context().getCustomFieldManager();
		// The nanoTime suffix keeps the field and collection names unique across runs.
		String name = "colour " + System.nanoTime();

		DomainCustomField colour = new DomainCustomField();
		colour.setType(CustomField.DOMAIN);
		colour.setName(name);
		colour.setLanguage("en");
		// The domain is named after the ElementCollection class, which holds this field's own list
		// of values.
		colour.setDomainName(ElementCollection.class.getName());
		colour.addDomainValue("R", "Red", "en");
		colour.addDomainValue("G", "Green", "en");
		// Storing a second time is refused with IllegalStateException, so a field can be stored
		// only once.
		colour.store();
		Integer id = colour.getId();
		assertThrows(IllegalStateException.class, colour::store);

		// A null code list loads every element. The result is sorted because its order is not
		// asserted.
		assertEquals(List.of("G", "R"), codes(cfm.loadElementsByCode(id, null, "en")).stream().sorted().toList());
		// Passing a list of codes restricts the load to those codes.
		assertEquals(List.of("R"), codes(cfm.loadElementsByCode(id, List.of("R"), "en")));
		// Removes only the element with code G from this field's collection, leaving R.
		cfm.deleteObjectByCode(new ElementCollection(id), "G");
		assertEquals(List.of("R"), codes(cfm.loadElementsByCode(id, null, "en")));

		// Stores the display settings for operation 3 with display type "radio". Reading the row
		// back by index id and operation id finds exactly one row.
		colour.setWebInformation(3, "radio", 20, 1);
		WebCustomField web = new WebCustomField(CustomField.DOMAIN);
		// Map.of is immutable, so the criteria are copied into a mutable HashMap before being
		// passed to the broker.
		assertEquals(1, AirportContext.context().getBroker().retrieveObject(web, new java.util.HashMap<>(java.util.Map.of("indexId", id, "operationId", 3))));
		assertEquals("radio", web.getDisplayType());

		CustomFieldCollection collection = CustomFieldCollection.createInstance();
		collection.setName(name);
		collection.setType(CustomFieldCollection.COL_TYPE_NONE);
		collection.setLanguage("en");
		collection.setVisiblity(true);
		collection.addCustomField(CustomField.getInstance(TestAssets.TITLE, "en"));
		collection.addCustomField(colour);
		// Picks an operation id near 900 from the clock. For example, a nanoTime ending in 137
		// gives 137 % 90 = 47, so the id is 947.
		int opId = 900 + (int) (System.nanoTime() % 90);
		// The collection is saved for the role and operation first. saveRelation then binds the
		// operation to the collection id that saving assigned.
		CustomFieldManager.updatesCollection(admin, opId, collection);
		CustomFieldManager.saveRelation(opId, collection.getCollectionId(), admin.getName());

		// The field ids come back in the order they were added: title first, then the new domain
		// field.
		assertEquals(List.of(TestAssets.TITLE, id), new ArrayList<>(cfm.getCustomFieldsIds(opId)));
		CustomFieldCollection served = cfm.getAllCustomFields(admin, opId, "en");
		assertEquals(List.of(TestAssets.TITLE, id), served.getCustomFieldIds());
		// The served collection rebuilds the domain field as a DomainCustomField, not a plain
		// field.
		assertInstanceOf(DomainCustomField.class, served.getCustomField(id));
		assertEquals(name, cfm.getCustomFieldLabel(id));
		// The label map is keyed by field id and covers the fields of that operation for the role.
		assertEquals(name, cfm.getCustomFieldLabels(opId, admin).get(id));
		assertEquals(1, cfm.getCustomFieldCollections(List.of(collection.getCollectionId()), null, null).size());
	}

	/** The field classes come from [Index].type through CFInternalConfiguration; hard facts are 90-97 and 1000-2999. */
	@Test
	void typesByReflectionAndHardFacts() throws Exception {
		// One id per field kind: free text, number, date and domain.
		assertInstanceOf(FreeCustomField.class, CustomField.getInstance(TestAssets.TITLE, "en"));
		assertInstanceOf(NumberCustomField.class, CustomField.getInstance(BusinessConstants.SIZE, "en"));
		assertInstanceOf(DateCustomField.class, CustomField.getInstance(BusinessConstants.INSERTION_DATE, "en"));
		assertInstanceOf(DomainCustomField.class, CustomField.getInstance(BusinessConstants.FILE_TYPE, "en"));

		// Operation 2 served to admin. Title and file name stay in the listing while size, a hard
		// fact, is left out.
		CustomFieldCollection withoutHardFacts = AirportContext.context().getCustomFieldManager()
				.getAllCustomFieldsWithoutHardFacts(admin, 2, "en");
		assertTrue(withoutHardFacts.getCustomFieldIds().contains(TestAssets.TITLE));
		assertTrue(withoutHardFacts.getCustomFieldIds().contains(BusinessConstants.FILE_NAME));
		assertFalse(withoutHardFacts.getCustomFieldIds().contains(BusinessConstants.SIZE));
	}

	/** ExtensionCollection (field 90's domain) lists the extensions of the stored file names. */
	@Test
	void extensionCollectionAsDomain() throws Exception {
		// An asset is created first, so there is at least one stored file name whose extension can
		// appear in the domain.
		TestAssets.newAsset("extension " + System.nanoTime(), 2);
		DomainCustomField fileType = (DomainCustomField) CustomField.getInstance(BusinessConstants.FILE_TYPE, "en");
		// Adds .jpg with no label. loadAllDomainValues then fills the complete value list that is
		// read below.
		fileType.addDomainValue(".jpg", null, "en");
		fileType.loadAllDomainValues();
		List<String> codes = new ArrayList<>();
		for (DomainElement e : fileType.getCompleteDomainValues("en").getElements()) {
			codes.add(e.getCode());
		}
		// The codes are printed in the failure message so a missing extension shows what was found
		// instead.
		assertTrue(codes.contains(".jpg"), codes.toString());
	}
}
