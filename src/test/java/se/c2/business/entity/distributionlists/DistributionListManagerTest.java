/*
 * Runs one distribution list through the manager from start to finish: it is created for the ADMIN
 * role with a system-user member and an outside-address member, read back by id, renamed, reduced
 * by a member login and removed. createList returns nothing, so the id is read from the list found
 * by name.
 */
package se.c2.business.entity.distributionlists;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import se.c2.TestSupport;

/**
 * Distribution lists with system users and outside addresses as members.
 */
class DistributionListManagerTest {

	/**
	 * Returns the first list whose name matches exactly, or null when none does.
	 */
	private static DistributionList byName(DistributionListCollection lists, String name) {
		for (DistributionList list : lists) {
			if (name.equals(list.getDistributionListName())) {
				return list;
			}
		}
		return null;
	}

	@Test
	void listIsCreatedWithItsMembersRenamedAndRemoved() {
		DistributionListManager manager = TestSupport.start().getDistributionListManager();
		// Each map value is a comma-separated member spec: a leading 1 gives a member with a login
		// and no email, and a leading 0 gives one with an email and no login.
		manager.createList("Press list", Map.of("a", "1,,admin", "b", "0,Outside Person,outside@localhost"), "ADMIN");
		DistributionList list = byName(manager.getDistributionListsByRole("ADMIN"), "Press list");
		String id = String.valueOf(list.getDistributionListId());
		assertEquals("Press list", manager.getList(id).getDistributionListName());

		List<String> members = new ArrayList<>();
		for (DistributionListMember member : manager.getDistributionMembers(id)) {
			members.add(member.getMemberType() + ":" + member.getMemberLogin() + ":" + member.getMemberEmail());
		}
		// A null comparator sorts the strings in natural order, so the assertion does not depend
		// on the order the manager returns members in.
		members.sort(null);
		assertEquals(List.of("0::outside@localhost", "1:admin:"), members);

		list.setDistributionListName("Press list renamed");
		// updateNews returns the number of changed rows, one for this list.
		assertEquals(1, manager.updateNews(list));
		assertEquals("Press list renamed", manager.getList(id).getDistributionListName());

		manager.deleteMember("admin");
		assertEquals(1, manager.getDistributionMembers(id).getListResult().size());

		// Lists to remove are named by form-style keys, "checkBox" followed by the list id, and
		// their members go with them.
		manager.removeDistributionLists(Map.of("checkBox" + id, "ok"));
		assertEquals(null, byName(manager.getDistributionLists(), "Press list renamed"));
		assertTrue(manager.getDistributionMembers(id).isEmpty());
	}
}
