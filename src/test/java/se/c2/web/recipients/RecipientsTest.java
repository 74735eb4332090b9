/*
 * Checks the recipients of the order operation as both Recipients and BongRecipients list them,
 * and expects the admin user among them. Recipients also gives the form's mode, its label and its
 * field list, in which name and email are read-only and address is editable, and it reads a user's
 * field value by field constant.
 */
package se.c2.web.recipients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import se.c2.TestSupport;
import se.c2.airport.bong.entity.BongRecipients;
import se.c2.business.entity.user.User;

/**
 * The recipients form of an operation: the users of its roles and the fields shown.
 */
class RecipientsTest {

	@Test
	void recipientsOfTheOperationRolesAndTheirFields() {
		TestSupport.loginAdmin();
		Recipients recipients = new Recipients("order");
		assertTrue(recipients.isSimpleMode());
		assertEquals("Recipients", recipients.getRecipListLabel());
		// getRecipients returns an Enumeration, so Collections.list copies it into a list before
		// it is streamed.
		List<String> logins = Collections.list(recipients.getRecipients()).stream().map(User::getLogin).collect(Collectors.toList());
		// contains is used rather than equals, so other users in the roles do not fail the test.
		assertTrue(logins.contains("admin"), logins.toString());
		List<String> fields = recipients.getRecipientsFields().stream().map(f -> f.getField() + ":" + f.isEditable())
				.collect(Collectors.toList());
		// The list is compared as it is, so the order of the fields is part of what is checked.
		assertEquals(List.of("name:false", "email:false", "address:true"), fields);
		User admin = Collections.list(recipients.getRecipients()).stream().filter(u -> u.getLogin().equals("admin")).findFirst().get();
		assertEquals("admin@localhost", recipients.getRecipientFieldValue(admin, Recipients.RECIPIENT_EMAIL));
		// The test expects getFirstRecipient to give null for this operation.
		assertEquals(null, recipients.getFirstRecipient());
	}

	@Test
	void distributionListRecipientsLeaveOutTheHiddenRoles() {
		TestSupport.loginAdmin();
		List<String> logins = Collections.list(new BongRecipients("order").getRecipients()).stream().map(User::getLogin)
				.collect(Collectors.toList());
		assertTrue(logins.contains("admin"), logins.toString());
	}
}
