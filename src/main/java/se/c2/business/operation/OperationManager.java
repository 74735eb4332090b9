/*
 * Loads all operations: the broker from the airport context fills a new OperationCollection with
 * no parameters and returns it.
 */
package se.c2.business.operation;

import java.sql.SQLException;

import se.c2.AirportContext;

public class OperationManager {

    public static OperationCollection getOperations() throws SQLException {
        OperationCollection operationCollection = new OperationCollection();
        AirportContext.context().getBroker().retrieveObject(operationCollection, null);
        return operationCollection;
    }

}
