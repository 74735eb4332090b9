package se.c2.business.restrictions;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Keeps which users may see an asset that is open only to selected users: a row of
 * ProcessRestrictions grants one login access to one asset.
 */
public class ProcessRestrictionsManager {

	public boolean hasAccess(int assetId, String login) {
		StatementBundle query = new StatementBundle("SELECT assetId FROM ProcessRestrictions WHERE assetId=? AND login=?");
		query.addValue(assetId);
		query.addValue(login);
		RowSet result = AirportContext.context().getBroker().executeRetrieveQuery(query);
		// Access is granted only when a row matches both the asset id and the login; a null or
		// empty result denies it.
		return result != null && !result.isEmpty();
	}
}
