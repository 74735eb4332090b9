/*
 * Keeps one Hikari connection pool per client name in a static map that all callers share.
 * getConnectionPool builds a pool from the database context the first time a name is asked for,
 * and returns the stored pool after that; shutdown shuts down the Hikari pools and empties the
 * map.
 */
package se.c2.data.implementation;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.data.access.DatabaseContext;

public class ServiceConnectionManager
{
	private static final Logger logger = LoggerFactory.getLogger(ServiceConnectionManager.class);

	private static final ConcurrentHashMap<String, DataSource> connectionPools = new ConcurrentHashMap<>();

	public static void configureConnectionPool(String clientName, DatabaseContext databaseContext)
	{
		try
		{
			// If this driver class is missing, nothing is stored, and getConnectionPool then
			// returns null for that name.
			Class.forName(ConnectionManager.JTDS_DRIVER);
			HikariConfig config = ConnectionManager.getHikariConfig(databaseContext);
			HikariDataSource ds = new HikariDataSource(config);
			// Two callers can pass the containsKey check at the same time and both build a pool;
			// only the first pool stored is kept.
			connectionPools.putIfAbsent(clientName, ds);
		} catch (ClassNotFoundException ex)
		{
			logger.error("", ex);
		}
	}

	public static DataSource getConnectionPool(String clientName, DatabaseContext databaseContext) throws SQLException
	{
		if (!connectionPools.containsKey(clientName))
			configureConnectionPool(clientName, databaseContext);

		return connectionPools.get(clientName);
	}

	public static void shutdown()
	{
		for (Map.Entry<String, DataSource> entry : connectionPools.entrySet())
		{
			DataSource connectionPool = entry.getValue();
			if (connectionPool instanceof HikariDataSource)
				((HikariDataSource) connectionPool).shutdown();

			connectionPools.remove(entry.getKey());
		}
	}
}
