/*
 * Decodes recipient strings into a set of temporary users, each valid from now until the finish
 * day from the order manager's orderFinishDay. The recipient mode picks, from the "Order" resource
 * key "recipient.<mode>.Information", a comma-separated list of field names to look for. Each
 * string holds a login before '?', followed by field=value; pairs. A user with that login is
 * reused, or else one is created from the email, and each field found overwrites that user's
 * value.
 */
package se.c2.business.order;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.c2.AirportContext;
import se.c2.business.entity.user.TemporalUser;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.UserSetFunctionality;
import se.c2.business.util.CMDate;
import se.c2.util.resources.RM;

public class OrderRecipientFacade {
	
	/**
	 * Returns null when recipients is null or when no entry decodes to a user, so callers never
	 * receive an empty set.
	 */
	public UserSetFunctionality decodeRecipients(List<String> recipients, String recMode)  {
		// Get the time in milliseconds
			 CMDate beginDate = new CMDate(System.currentTimeMillis());
			 CMDate endDate = AirportContext.context().getOrderManager().orderFinishDay(beginDate);
		
			 // Get the fields related with the recipient mode.
			List<String> recipFields = getRecipientFields(recMode);

			if (recipients != null) {
				UserSetFunctionality uf = new UserSetFunctionality();
				for (String recipValue : recipients) {
					User user = decodeRecipient(recipValue, recipFields);
					if (user!=null) {
						TemporalUser recipientUser = new TemporalUser(user, beginDate, endDate);
						uf.addUser(recipientUser);
					}
				}
				if (!uf.isEmpty()) return uf;
			}
		
		return null;
	}


	private List<String> getRecipientFields(String operName) {
		return new ArrayList<String>(Arrays.asList(RM.getString("Order", "recipient." + operName + ".Information").split(",")));
	}
	
	private User createNewUser(String login,  String email) {
		User user = AirportContext.context().getUserManager().getUser(login);
		if (user == null) {
			user = AirportContext.context().getUserManager().createNewUser(email);

		}	
		return user;
	}
	
	private User decodeRecipient(String recipValue, List<String> recipFields) {
		User user =null;
		String fieldValue;
		
		  String name = null;
	      String email = null;
	      String address = null;
	      String company = null;
	      String phone = null;
		
		// Entries without '?' return null and are skipped by decodeRecipients.
		int idxLogin = recipValue.indexOf('?');
		if (idxLogin != -1) {
			String login = recipValue.substring(0, idxLogin);

	     // Search and retrieve the different fields of the receipent
			for (String field : recipFields) {
				String subStr= field + "=";
				// With lastIndexOf, a field that appears twice takes its last value.
				int idxS = recipValue.lastIndexOf(subStr);
				if (idxS != -1) {
					fieldValue = recipValue.substring(idxS);
					int idxD = fieldValue.indexOf(';');
					fieldValue = fieldValue.substring(fieldValue.indexOf('=') + 1, idxD);
					if (field != null && !field.isEmpty()) {
						if (field.equals("name")) name = fieldValue;
						if (field.equals("email")) email = fieldValue;
						if (field.equals("address")) address = fieldValue;
						if (field.equals("company")) company = fieldValue;
						if (field.equals("phone")) phone = fieldValue;
					}
				}
			}
			user = createNewUser(login, email);
			if (name != null) user.setName(name);
			if (email != null) user.setEmail(email);
			if (address != null) user.setAddress(address);
			if (company != null) user.setCompany(company);
			if (phone != null) user.setPhone(phone);
		}
		return user;
	}


	
}
