package se.c2.data.implementation;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.data.access.DatabaseContext;

/**
 * Holds one process-wide DataSource in a static field, so every caller shares the same pool until
 * shutdown or setDataSource replaces it.
 */
public class ConnectionManager
{
    private static final Logger logger = LoggerFactory.getLogger(ConnectionManager.class);

    public static final String JTDS_DRIVER = "net.sourceforge.jtds.jdbc.Driver";

    private static DataSource dataSource = null;

    /**
     * Add a connection pool of HikariCP type to be used between application and database.
     *
     * @param driver: Driver name
     * @param databaseContext: Database configuration and credentials
     */
    public static void configureConnectionPool(String driver, DatabaseContext databaseContext)
    {
        try
        {
            // Loads the driver class first; if it is absent the error is only logged, dataSource
            // stays as it was and isAlive still reports the old state.
            Class.forName(driver);
            dataSource = createDataSource(getHikariConfig(databaseContext));
        }
        catch (ClassNotFoundException ex)
        {
            logger.error("", ex);
        }
    }

    public static DataSource createDataSource(final HikariConfig config)
    {
        return new HikariDataSource(config);
    }

    public static HikariConfig getHikariConfig(final DatabaseContext databaseContext)
    {
        HikariConfig config = new HikariConfig();
        config.setJdbcUrl(databaseContext.getJtdsConnectionUrl());
        config.setUsername(databaseContext.getUsername());
        config.setPassword(databaseContext.getPassword());
        // The pool runs this query to validate connections.
        config.setConnectionTestQuery("SELECT 1");
        // The driver class is fixed here regardless of the driver argument passed to
        // configureConnectionPool.
        config.setDriverClassName(JTDS_DRIVER);
        config.addDataSourceProperty("cachePrepStmts", "true");
        config.addDataSourceProperty("prepStmtCacheSize", "250");
        config.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");

        return config;
    }

    /**
     * Returns a database connection from the pool.
     *
     * @return Connection: A database connection from the pool.
     * @throws SQLException
     */
    public static Connection getConnection() throws SQLException
    {
        // Throws NullPointerException if neither configureConnectionPool nor setDataSource has
        // run, or after shutdown.
        return dataSource.getConnection();
    }

    /**
     * Use a datasource instead of connection pool.
     *
     * @param dataSource: Datasource
     */
    public static void setDataSource(final DataSource dataSource)
    {
        ConnectionManager.dataSource = dataSource;
    }

    /**
     * Returns the status of the connection pool.
     *
     * @return boolean: <code>true</code> if the connection pool is live otherwise <code>false</code>.
     */
    public static boolean isAlive()
    {
        // Only checks that a DataSource is set; no connection is tried.
        return (dataSource != null);
    }

    /**
     * Shutdown the HikariCP connection pooling.
     */
    public static void shutdown()
    {
        // A DataSource given through setDataSource that is not a HikariDataSource is neither
        // closed nor cleared here.
        if (dataSource != null && dataSource instanceof HikariDataSource)
        {
            ((HikariDataSource)dataSource).shutdown();
            dataSource = null;
        }
    }
}
