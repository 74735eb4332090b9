/*
 * STAND-IN for the jTDS JDBC driver (net.sourceforge.jtds.jdbc.Driver), over an embedded H2
 * database, because SQL Server cannot run here. It is not jTDS and does not talk TDS.
 *
 * It accepts the code's jdbc:jtds:sqlserver://host[:port]/Database;user=..;password=..;... URLs
 * and hands each connection on to the H2 (2.3.232) file database named after the URL's Database,
 * in the folder given by the system property jtds.h2.dir (default: target/h2 under the working
 * folder), opened in MODE=MSSQLServer with AUTO_SERVER=TRUE so that two processes (the app and the
 * queue worker) can use the same database at once. host, port, charset, instance and the pool's
 * driver properties are ignored; user and password are passed on to H2.
 *
 * A missing database is created: first the schema dbo and the SQL Server objects the code uses
 * (the view SysObjects, the functions REVERSE and DATEPART(week, ..), the procedure
 * GetIdFromRegistry over the table IdRegistry), then the classpath resources /sql/schema.sql and
 * /sql/data.sql are run as T-SQL batches. The database is built under a temporary name and moved
 * into place when complete.
 *
 * Wrappers.java and Tsql.java play SQL Server's part where the code needs what H2 lacks.
 */
package net.sourceforge.jtds.jdbc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.tools.SimpleResultSet;

public class Driver implements java.sql.Driver {

    /** System property naming the folder of the H2 database files. */
    public static final String DIR_PROPERTY = "jtds.h2.dir";

    static final String URL_PREFIX = "jdbc:jtds:sqlserver:";

    /**
     * H2 settings for SQL Server's identifier rules and case-insensitive collation; no file compaction at close, where
     * H2 2.3 can fail an assertion and lose rows.
     */
    static final String H2_SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE"
            + ";NON_KEYWORDS=VALUE,YEAR,MONTH,DAY;IGNORECASE=TRUE;MAX_COMPACT_TIME=0";

    /** For opening an existing database: default schema dbo, two processes at once, SQL Server-like lock waits. */
    static final String OPEN_SETTINGS = ";SCHEMA=dbo;IFEXISTS=TRUE;AUTO_SERVER=TRUE;LOCK_TIMEOUT=10000";

    private static final org.h2.Driver H2 = new org.h2.Driver();
    private static final Object CREATING = new Object();

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        // Only SQL Server URLs are taken in this stub; jTDS also accepts jdbc:jtds:sybase: URLs.
        return url != null && url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Map<String, String> props = new HashMap<>();
        if (info != null) {
            for (String key : info.stringPropertyNames()) {
                props.put(key.toLowerCase(Locale.ROOT), info.getProperty(key));
            }
        }
        String[] parts = url.substring(URL_PREFIX.length()).split(";");
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) {
                props.put(parts[i].substring(0, eq).trim().toLowerCase(Locale.ROOT), parts[i].substring(eq + 1));
            }
        }
        String server = parts[0];
        int slash = server.startsWith("//") ? server.indexOf('/', 2) : -1;
        String database = slash < 0 ? "" : server.substring(slash + 1).trim();
        // jTDS lets the URL leave out the database and then uses the login's default one; this
        // stub refuses such a URL with SQLState 08001.
        if (database.isEmpty() || database.contains("/") || database.contains("\\") || database.startsWith(".")) {
            throw new SQLException("jTDS stand-in: the URL must name a database, as in jdbc:jtds:sqlserver://host/Database: "
                    + url, "08001");
        }
        File dir = new File(System.getProperty(DIR_PROPERTY, new File(System.getProperty("user.dir"), "target/h2").getPath()));
        File base = new File(dir.getAbsoluteFile(), database);
        Properties h2Info = new Properties();
        h2Info.setProperty("user", props.getOrDefault("user", ""));
        h2Info.setProperty("password", props.getOrDefault("password", ""));
        createIfMissing(base, h2Info);
        return Wrappers.connection(H2.connect("jdbc:h2:file:" + base.getPath() + H2_SETTINGS + OPEN_SETTINGS, h2Info));
    }

    // ------------------------------------------------------------------------------------------
    // Creating a database

    @SuppressWarnings("try") // the lock is held for the block, not used in it
    private static void createIfMissing(File base, Properties h2Info) throws SQLException {
        File file = new File(base.getPath() + ".mv.db");
        if (file.exists()) {
            return;
        }
        synchronized (CREATING) { // threads of this JVM; the file lock below keeps other processes out
            File dir = base.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new SQLException("jTDS stand-in: cannot create the folder " + dir, "08001");
            }
            try (FileChannel channel = FileChannel.open(new File(base.getPath() + ".create.lock").toPath(),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE); FileLock lock = channel.lock()) {
                if (file.exists()) {
                    return;
                }
                File building = new File(dir, base.getName() + ".creating");
                deleteFiles(building);
                try {
                    build(building, h2Info);
                    Files.move(new File(building.getPath() + ".mv.db").toPath(), file.toPath());
                } finally {
                    deleteFiles(building);
                }
            } catch (IOException e) {
                throw new SQLException("jTDS stand-in: cannot create the database " + file + ": " + e, "08001", e);
            }
        }
    }

    private static void deleteFiles(File base) throws IOException {
        for (String suffix : new String[] {".mv.db", ".trace.db", ".lock.db"}) {
            Files.deleteIfExists(new File(base.getPath() + suffix).toPath());
        }
    }

    private static void build(File base, Properties h2Info) throws SQLException {
        try (Connection c = H2.connect("jdbc:h2:file:" + base.getPath() + H2_SETTINGS, h2Info)) {
            String routines = Driver.class.getName();
            try (Statement s = c.createStatement()) {
                s.execute("CREATE SCHEMA dbo");
                s.execute("SET SCHEMA dbo");
                s.execute("CREATE VIEW SysObjects AS SELECT TABLE_NAME AS name FROM INFORMATION_SCHEMA.TABLES");
                s.execute("CREATE ALIAS REVERSE FOR '" + routines + ".reverse'");
                s.execute("CREATE ALIAS DATEPART FOR '" + routines + ".datepart'");
                s.execute("CREATE ALIAS GetIdFromRegistry FOR '" + routines + ".getIdFromRegistry'");
            }
            c.setAutoCommit(false);
            runScript(c, "/sql/schema.sql");
            runScript(c, "/sql/data.sql");
            c.commit();
            try (Statement s = c.createStatement()) {
                s.execute("SHUTDOWN");
            }
        }
    }

    /** Runs a classpath script as SQL Server would run it as one batch. */
    private static void runScript(Connection c, String resource) throws SQLException {
        String sql;
        try (InputStream in = Driver.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new SQLException("jTDS stand-in: the classpath resource " + resource
                        + " is missing, so the database cannot be created", "08001");
            }
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException("jTDS stand-in: cannot read " + resource + ": " + e, "08001", e);
        }
        if (sql.startsWith("\uFEFF")) {
            sql = sql.substring(1);
        }
        Wrappers.Run run = new Wrappers.Run(c, Collections.emptyMap(), ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY, 0, 0, 0);
        try {
            for (Tsql.Node node : Tsql.parse(sql)) {
                run.exec(List.of(node));
            }
        } catch (SQLException e) {
            throw new SQLException(resource + ": " + e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
        } finally {
            run.close();
        }
    }

    // ------------------------------------------------------------------------------------------
    // SQL Server routines, created as H2 aliases in every new database

    /** REVERSE(s). */
    public static String reverse(String s) {
        return s == null ? null : new StringBuilder(s).reverse().toString();
    }

    /**
     * DATEPART(week, d) as SQL Server computes it with its default DATEFIRST 7 (us_english): weeks
     * start on Sunday and week 1 is the one holding 1 January. Tsql turns the part into a string.
     */
    public static Integer datepart(String part, Timestamp d) throws SQLException {
        String p = part.toLowerCase(Locale.ROOT);
        if (!p.equals("week") && !p.equals("wk") && !p.equals("ww")) {
            throw new SQLException("jTDS stand-in: DATEPART(" + part + ", ..) is not provided, only week", "42000");
        }
        if (d == null) {
            return null;
        }
        LocalDate day = d.toLocalDateTime().toLocalDate();
        int firstDay = day.withDayOfYear(1).getDayOfWeek().getValue() % 7; // Sunday 0 .. Saturday 6
        return (day.getDayOfYear() - 1 + firstDay) / 7 + 1;
    }

    /**
     * The procedure GetIdFromRegistry(@regKey, @id OUTPUT): adds 1 to IdRegistry.lastId of the key
     * and gives the new value. H2 has no OUT parameters, so the call returns one row holding both
     * parameters after the call, which Wrappers hands out as the OUT values.
     */
    public static ResultSet getIdFromRegistry(Connection conn, String regKey, String id) throws SQLException {
        SimpleResultSet out = new SimpleResultSet();
        out.addColumn("regKey", Types.VARCHAR, 100, 0);
        out.addColumn("id", Types.VARCHAR, 20, 0);
        if (conn.getMetaData().getURL().startsWith("jdbc:columnlist:")) {
            return out; // H2 asks for the columns before the real call
        }
        try (PreparedStatement ps = conn.prepareStatement(
                "SELECT lastId FROM FINAL TABLE (UPDATE IdRegistry SET lastId = COALESCE(lastId, 0) + 1 WHERE regKey = ?)")) {
            ps.setString(1, regKey);
            try (ResultSet r = ps.executeQuery()) {
                if (!r.next()) {
                    throw new SQLException("GetIdFromRegistry: IdRegistry has no row for the key '" + regKey + "'", "22023");
                }
                out.addRow(regKey, r.getString(1));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------------------------------

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // This stub lists no connection properties, unlike jTDS, which describes its URL and
        // connection properties here.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 3;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
