/*
 * Gives access to parent-child user links, but only when the UserFamilySupport/Activated resource
 * reads "true" at construction. When it is off, getChildren returns an empty list,
 * getUserExtendedData returns an object with an empty parent, and save and delete do nothing.
 * Database work goes through the context's Broker, and any SQLException is printed and swallowed.
 */
package se.c2.business.entity.user.userextendeddata;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

public class UserExtendedDataManager {

	/**
	 * Read once in the constructor, so a changed resource value only takes effect in a new
	 * manager.
	 */
	private final boolean isActivated;

	public UserExtendedDataManager() {
		isActivated = RM.getString("UserFamilySupport", "Activated", "").equalsIgnoreCase("true");
	}

	/**
	 * Returns the logins whose familyParent is parentUser and whose User row has publicationId 0
	 * and a role linked, through roles and action collections, to the named upload action. The
	 * result is never null.
	 */
	public List<String> getChildren(String parentUser) {
		List<String> parentChildren = new ArrayList<>();
		if (isActivated) {
			StatementBundle query = new StatementBundle(
					"SELECT UED.[login] FROM UserExtendedData UED, [User] U WHERE familyParent = ?\n" +
					"AND U.roleId IN (\n" +
					"\tSELECT roleCollectionId FROM RoleCollection WHERE roleName IN (\n" +
					"\t\tSELECT name FROM Roles WHERE roleId IN (\n" +
					"\t\t\tSELECT collectionId FROM ActionCollection WHERE actionId IN (\n" +
					"\t\t\t\tSELECT actionId FROM Action WHERE actionName='ENGINE.UPLOAD.CONTENT_PROVIDER_TRANSFER_HTTP'\n" +
					"\t\t\t)\n" +
					"\t\t)\n" +
					"\t)\n" +
					") and U.publicationId = 0 and UED.[login]=U.[login]");
			query.addValue(parentUser);
			RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(query);
			if (rs != null && !rs.isEmpty()) {
				parentChildren = new ArrayList<>();
				while (rs.hasNext()) {
					String login = (String) rs.getElement("login");
					parentChildren.add(login);
					rs.next();
				}
			}
		}
		return parentChildren;
	}

	public UserExtendedData getUserExtendedData(String login) {
		UserExtendedData ued = new UserExtendedData(login, null);
		if(isActivated) {
			try {
				// The returned count is ignored, so a login with no row yields the same empty
				// parent as a disabled manager.
				AirportContext.context().getBroker().retrieveObject(ued, null);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return ued;
	}

	public void delete(String login) {
		if(isActivated) {
			try {
				UserExtendedData ued = new UserExtendedData(login, null);
				AirportContext.context().getBroker().deleteObject(ued, null);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	public void save(String login, String parentUser) {
		if(isActivated) {
			try {
				UserExtendedData ued = new UserExtendedData(login, parentUser);
				AirportContext.context().getBroker().saveObject(ued, null);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}
}
