/*
 * Immutable holder of SQL Server connection settings that builds a jTDS JDBC URL from them.
 * getApplicationDatabaseContext reads the five values from the "Settings" resource through RM.
 */
package se.c2.data.access;

import se.c2.util.resources.RM;

public class DatabaseContext {

    private final String hostname;
    private final String database;
    private final String username;
    private final String password;
    private final String instance;

    public DatabaseContext(String hostname, String database, String username, String password, String instance) {
        this.hostname = hostname;
        this.database = database;
        this.username = username;
        this.password = password;
        this.instance = instance;
    }
    
    public static DatabaseContext getApplicationDatabaseContext() {
    	
        // Only database, user name and password are trimmed; host and instance are passed exactly
        // as RM returns them.
        return new DatabaseContext(
        		RM.getString("Settings", "dbHost"),
        		RM.getString("Settings", "DataBase").trim(),
        		RM.getString("Settings", "DataBaseUser").trim(),
        		RM.getString("Settings", "DataBasePassword").trim(),
        		RM.getString("Settings", "DataBaseInstance")                
        );
    }
    
    
    public String getHostname() {
        return hostname;
    }

    public String getDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getInstance() {
        return instance;
    }

    public String getJtdsConnectionUrl() {
        if (instance == null) {
            return "jdbc:jtds:sqlserver://" + hostname + "/" + database
                    + ";user=" + username + ";password=" + password + ";charset=utf-8;";
        }
        return "jdbc:jtds:sqlserver://" + hostname + "/" + database
                + ";user=" + username + ";password=" + password + ";charset=utf-8;"
                + "instance=" + instance;
    }

}
