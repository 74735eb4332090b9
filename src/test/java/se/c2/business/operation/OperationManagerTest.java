/*
 * Reads every operation through OperationManager.getOperations, maps each name to its id and
 * checks the ids of the Index and Insert rows. A duplicated name keeps only its last id in the
 * map.
 */
package se.c2.business.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import se.c2.TestSupport;

class OperationManagerTest {

	/** Every row of table Operation, by name and id. */
	@Test
	void listOperations() throws Exception {
		TestSupport.start();
		Map<String, Integer> byName = new HashMap<>();
		for (Operation op : OperationManager.getOperations()) {
			byName.put(op.getName(), op.getOperationId());
		}
		assertEquals(3, byName.get("Index"));
		assertEquals(400, byName.get("Insert"));
	}
}
