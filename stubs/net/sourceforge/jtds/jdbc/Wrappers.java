/*
 * Part of the stand-in for the jTDS driver (see Driver.java): SQL Server cannot run here, so the
 * jdbc:jtds:sqlserver URLs are served by an embedded H2 database. These java.lang.reflect.Proxy
 * wrappers put the SQL Server behaviour that the code relies on in front of H2's JDBC objects:
 * T-SQL batches run statement by statement (see Tsql), values bound as jTDS sends them, result
 * columns named and typed as SQL Server reports them, truncation raised as DataTruncation, and
 * the OUT parameters of { call ... }. Every other call goes straight to H2.
 */
package net.sourceforge.jtds.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.jtds.jdbc.Tsql.Block;
import net.sourceforge.jtds.jdbc.Tsql.If;
import net.sourceforge.jtds.jdbc.Tsql.Item;
import net.sourceforge.jtds.jdbc.Tsql.Kind;
import net.sourceforge.jtds.jdbc.Tsql.Node;
import net.sourceforge.jtds.jdbc.Tsql.Simple;
import net.sourceforge.jtds.jdbc.Tsql.Stmt;
import net.sourceforge.jtds.jdbc.Tsql.Tok;

final class Wrappers {

    private Wrappers() {
    }

    static Connection connection(Connection h2) {
        ConnectionHandler h = new ConnectionHandler(h2);
        h.proxy = (Connection) Proxy.newProxyInstance(Wrappers.class.getClassLoader(), new Class<?>[] {Connection.class}, h);
        return h.proxy;
    }

    /** Calls the H2 object; its exceptions come out unwrapped, truncation as DataTruncation. */
    static Object call(Object target, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw sqlServerError(e.getCause());
        }
    }

    /** SQL Server reports a value too long for its column as DataTruncation (H2: SQLState 22001). */
    static Throwable sqlServerError(Throwable e) {
        if (e instanceof SQLException && !(e instanceof DataTruncation)
                && "22001".equals(((SQLException) e).getSQLState())) {
            return new DataTruncation(-1, false, false, -1, -1, e);
        }
        return e;
    }

    /** equals, hashCode and toString of a proxy; null when m is none of them. */
    private static Object objectMethod(Object proxy, Method m, Object[] args, String description) {
        switch (m.getName()) {
            case "equals":
                return m.getParameterCount() == 1 ? proxy == args[0] : null;
            case "hashCode":
                return m.getParameterCount() == 0 ? System.identityHashCode(proxy) : null;
            case "toString":
                return m.getParameterCount() == 0 ? description : null;
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------------------------

    static final class ConnectionHandler implements InvocationHandler {
        final Connection h2;
        Connection proxy;

        ConnectionHandler(Connection h2) {
            this.h2 = h2;
        }

        @Override
        public Object invoke(Object p, Method m, Object[] args) throws Throwable {
            Object o = objectMethod(p, m, args, "jTDS stand-in connection over " + h2);
            if (o != null) {
                return o;
            }
            int n = args == null ? 0 : args.length;
            switch (m.getName()) {
                // Any third argument, the holdability, is ignored and the statement gets the H2
                // connection's default.
                case "createStatement":
                    return StatementHandler.create(this, Statement.class, null,
                            n >= 2 ? (Integer) args[0] : ResultSet.TYPE_FORWARD_ONLY,
                            n >= 2 ? (Integer) args[1] : ResultSet.CONCUR_READ_ONLY);
                case "prepareStatement":
                case "prepareCall":
                    boolean typed = n >= 3; // (sql, resultSetType, resultSetConcurrency[, holdability])
                    return StatementHandler.create(this,
                            m.getName().equals("prepareCall") ? CallableStatement.class : PreparedStatement.class,
                            (String) args[0],
                            typed ? (Integer) args[1] : ResultSet.TYPE_FORWARD_ONLY,
                            typed ? (Integer) args[2] : ResultSet.CONCUR_READ_ONLY);
                case "nativeSQL":
                    // Returns the text unchanged, without translating JDBC escape clauses such as
                    // {call ...} or {fn ...} into native SQL as the real driver does.
                    return args[0];
                default:
                    // Everything else, including commit, rollback and getMetaData, goes to H2, so
                    // the connection reports H2's database metadata and behaviour rather than SQL
                    // Server's.
                    return call(h2, m, args);
            }
        }
    }

    // ------------------------------------------------------------------------------------------

    enum Mode { QUERY, UPDATE, EXECUTE }

    private static final Pattern CALL = Pattern.compile("\\s*\\{\\s*call\\s+([^\\s(]+)\\s*(\\((.*)\\))?\\s*\\}\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** Statement, PreparedStatement and CallableStatement. */
    static final class StatementHandler implements InvocationHandler {
        final ConnectionHandler conn;
        final Class<?> type;
        final int rsType;
        final int rsConcurrency;
        /** the parsed batch of a prepared statement; null for a plain Statement */
        final List<Node> program;
        final int paramCount;
        final boolean call;
        final Map<Integer, Object[]> params = new TreeMap<>();
        Statement proxy;
        int queryTimeout;
        int maxRows;
        int fetchSize;
        Run last;
        ResultSet result;
        int updateCount = -1;
        Object[] outRow;
        boolean wasNull;
        boolean closed;

        private StatementHandler(ConnectionHandler conn, Class<?> type, String sql, int rsType, int rsConcurrency)
                throws SQLException {
            this.conn = conn;
            this.type = type;
            this.rsType = rsType;
            this.rsConcurrency = rsConcurrency;
            Matcher mc = sql == null ? null : CALL.matcher(sql);
            this.call = mc != null && mc.matches();
            if (call) {
                // { call Proc(?,?) }: the H2 alias returns one row holding every parameter after the call
                sql = "CALL " + mc.group(1) + "(" + (mc.group(3) == null ? "" : mc.group(3)) + ")";
            }
            this.program = sql == null ? null : Tsql.parse(sql);
            int count = 0;
            if (sql != null) {
                for (Tok t : Tsql.tokenize(sql)) {
                    if (t.kind == Kind.PARAM) {
                        count++;
                    }
                }
            }
            this.paramCount = count;
        }

        static Statement create(ConnectionHandler conn, Class<?> type, String sql, int rsType, int rsConcurrency)
                throws SQLException {
            StatementHandler h = new StatementHandler(conn, type, sql, rsType, rsConcurrency);
            h.proxy = (Statement) Proxy.newProxyInstance(Wrappers.class.getClassLoader(), new Class<?>[] {type}, h);
            return h.proxy;
        }

        @Override
        public Object invoke(Object p, Method m, Object[] args) throws Throwable {
            Object o = objectMethod(p, m, args, "jTDS stand-in statement " + program);
            if (o != null) {
                return o;
            }
            String name = m.getName();
            int n = args == null ? 0 : args.length;
            if (name.startsWith("set") && n >= 2 && args[0] instanceof Integer
                    && m.getDeclaringClass() != Statement.class) {
                int index = (Integer) args[0];
                if (index < 1 || index > paramCount) {
                    throw new SQLException("Invalid parameter index " + index + ".", "07009");
                }
                Object[] a = args.clone();
                if (name.equals("setObject") && n == 2) {
                    a[1] = asJtdsSends(a[1]);
                }
                params.put(index, new Object[] {m, a});
                return null;
            }
            if (call && name.startsWith("get") && n == 1 && args[0] instanceof Integer
                    && m.getDeclaringClass() == CallableStatement.class) {
                return outParameter(name, (Integer) args[0]);
            }
            switch (name) {
                case "executeQuery":
                    return execute(Mode.QUERY, n > 0 ? (String) args[0] : null);
                case "executeUpdate":
                    return execute(Mode.UPDATE, n > 0 ? (String) args[0] : null);
                case "executeLargeUpdate":
                    return (long) (Integer) execute(Mode.UPDATE, n > 0 ? (String) args[0] : null);
                case "execute":
                    return execute(Mode.EXECUTE, n > 0 ? (String) args[0] : null);
                case "clearParameters":
                    params.clear();
                    return null;
                // The SQL type and index are ignored: every OUT value comes from the single row
                // that the H2 alias returns, read by execute.
                case "registerOutParameter":
                    return null;
                case "wasNull":
                    return wasNull;
                case "getResultSet":
                    return result;
                case "getUpdateCount":
                    return result != null ? -1 : updateCount;
                // Each execution keeps at most one result, the last result set or update count, so
                // this always answers false and drops the current result, unlike jTDS, which steps
                // through every result set and update count of a batch.
                case "getMoreResults":
                    if (result != null) {
                        result.close();
                    }
                    result = null;
                    updateCount = -1;
                    return false;
                case "getMetaData":
                    return null; // known only after execution, from the result set
                case "getConnection":
                    return conn.proxy;
                case "setQueryTimeout":
                    queryTimeout = (Integer) args[0];
                    return null;
                case "getQueryTimeout":
                    return queryTimeout;
                case "setMaxRows":
                    maxRows = (Integer) args[0];
                    return null;
                case "getMaxRows":
                    return maxRows;
                case "setFetchSize":
                    fetchSize = (Integer) args[0];
                    return null;
                case "getFetchSize":
                    return fetchSize;
                case "getResultSetType":
                    return rsType;
                case "getResultSetConcurrency":
                    return rsConcurrency;
                // These settings are accepted and ignored, so cursor names, fetch direction and
                // maximum field size have no effect.
                case "setEscapeProcessing":
                case "setPoolable":
                case "setFetchDirection":
                case "setMaxFieldSize":
                case "setCursorName":
                case "clearWarnings":
                case "closeOnCompletion":
                    return null;
                // Always null: no SQLWarning is ever reported.
                case "getWarnings":
                    return null;
                case "isPoolable":
                case "isCloseOnCompletion":
                // Always false, and unwrap falls to the default case and throws.
                case "isWrapperFor":
                    return false;
                case "cancel":
                    Run r = last;
                    if (r != null && r.running != null) {
                        r.running.cancel();
                    }
                    return null;
                case "close":
                    closed = true;
                    closeLast();
                    return null;
                case "isClosed":
                    return closed;
                default:
                    // Batch methods such as addBatch and executeBatch, getGeneratedKeys and
                    // named-parameter calls all end here, although jTDS supports them.
                    throw new SQLFeatureNotSupportedException("jTDS stand-in: " + type.getSimpleName() + "." + name
                            + " is not supported");
            }
        }

        private Object execute(Mode mode, String sql) throws SQLException {
            if (closed) {
                throw new SQLException("Invalid state, the Statement object is closed.", "HY010");
            }
            if ((sql == null) == (program == null)) {
                throw new SQLException(sql == null ? "No SQL statement given." : "Use the no-argument execute methods of a PreparedStatement.", "HY010");
            }
            closeLast();
            Run run = new Run(conn.h2, params, rsType, rsConcurrency, queryTimeout, maxRows, fetchSize);
            last = run;
            try {
                run.exec(program != null ? program : Tsql.parse(sql));
            } catch (SQLException e) {
                throw (SQLException) sqlServerError(e);
            }
            switch (mode) {
                case QUERY:
                    if (run.result == null) {
                        throw new SQLException("The executeQuery method must return a result set.", "24000");
                    }
                    result = resultSet(run.result, run.resultStmt, proxy);
                    return result;
                case UPDATE:
                    if (run.results > 0) {
                        throw new SQLException("The executeUpdate method must not return a result set.", "07000");
                    }
                    updateCount = run.updateCount;
                    return updateCount;
                default:
                    if (call && run.result != null) {
                        ResultSet r = run.result;
                        outRow = new Object[r.getMetaData().getColumnCount()];
                        if (r.next()) {
                            for (int i = 0; i < outRow.length; i++) {
                                outRow[i] = r.getObject(i + 1);
                            }
                        }
                        r.close();
                        updateCount = -1;
                        return false;
                    }
                    if (run.result != null) {
                        result = resultSet(run.result, run.resultStmt, proxy);
                        return true;
                    }
                    updateCount = run.updateCount;
                    return false;
            }
        }

        private Object outParameter(String getter, int index) throws SQLException {
            if (outRow == null || index < 1 || index > outRow.length) {
                throw new SQLException("Invalid parameter index " + index + ".", "07009");
            }
            Object v = outRow[index - 1];
            wasNull = v == null;
            // Only these four getters are served, by index only; getInt and getLong parse a
            // non-numeric value from its text, and any other getter throws.
            switch (getter) {
                case "getObject":
                    return v;
                case "getString":
                    return v == null ? null : v.toString();
                case "getInt":
                    return v == null ? 0 : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
                case "getLong":
                    return v == null ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
                default:
                    throw new SQLFeatureNotSupportedException("jTDS stand-in: CallableStatement." + getter + " is not supported");
            }
        }

        private void closeLast() throws SQLException {
            result = null;
            updateCount = -1;
            outRow = null;
            if (last != null) {
                last.close();
                last = null;
            }
        }
    }

    /** What jTDS sends for a setObject value that is no plain JDBC type. */
    static Object asJtdsSends(Object v) {
        if (v == null || v instanceof String || v instanceof Number || v instanceof java.sql.Date
                || v instanceof java.sql.Time || v instanceof Timestamp || v instanceof byte[]
                || v instanceof java.sql.Blob || v instanceof java.sql.Clob) {
            return v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0; // a bit
        }
        if (v instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) v).getTime()); // a datetime
        }
        return v.toString(); // Character, CriteriaOperation and any other object
    }

    // ------------------------------------------------------------------------------------------

    /** One run of a T-SQL batch on an H2 connection. */
    static final class Run {
        private final Connection h2;
        private final Map<Integer, Object[]> params;
        private final int rsType;
        private final int rsConcurrency;
        private final int queryTimeout;
        private final int maxRows;
        private final int fetchSize;
        private final List<Statement> open = new ArrayList<>();
        private final Map<String, Stmt> cursorQueries = new HashMap<>();
        private final Map<String, ResultSet> cursors = new HashMap<>();
        volatile Statement running;
        ResultSet result;
        Stmt resultStmt;
        int results;
        int updateCount;

        Run(Connection h2, Map<Integer, Object[]> params, int rsType, int rsConcurrency, int queryTimeout, int maxRows,
                int fetchSize) {
            this.h2 = h2;
            this.params = params;
            this.rsType = rsType;
            this.rsConcurrency = rsConcurrency;
            this.queryTimeout = queryTimeout;
            this.maxRows = maxRows;
            this.fetchSize = fetchSize;
        }

        void exec(List<Node> nodes) throws SQLException {
            for (Node node : nodes) {
                exec(node);
            }
        }

        private void exec(Node node) throws SQLException {
            if (node instanceof Block) {
                exec(((Block) node).body);
            } else if (node instanceof If) {
                If f = (If) node;
                Node branch = condition(f.cond) ? f.then : f.otherwise;
                if (branch != null) {
                    exec(branch);
                }
            } else {
                simple(((Simple) node).stmt);
            }
        }

        private boolean condition(Stmt cond) throws SQLException {
            try (PreparedStatement ps = prepare("SELECT CASE WHEN " + Tsql.toH2(cond) + " THEN 1 ELSE 0 END", cond, false);
                    ResultSet r = ps.executeQuery()) {
                return r.next() && r.getInt(1) == 1;
            }
        }

        private void simple(Stmt s) throws SQLException {
            Tok f = s.first();
            if (f.is("DECLARE")) {
                declare(s);
            } else if (f.is("OPEN")) {
                String name = cursorName(s);
                Stmt query = cursorQueries.get(name);
                if (query == null) {
                    throw new SQLException("A cursor with the name '" + name + "' does not exist.", "34000");
                }
                PreparedStatement ps = prepare(Tsql.toH2(query), query, false);
                open.add(ps);
                cursors.put(name, ps.executeQuery());
            } else if (f.is("FETCH")) {
                fetch(s);
            } else if (f.is("CLOSE")) {
                ResultSet r = cursors.remove(cursorName(s));
                if (r != null) {
                    r.close();
                }
            } else if (f.is("DEALLOCATE")) {
                cursorQueries.remove(cursorName(s));
            } else {
                PreparedStatement ps = prepare(Tsql.toH2(s), s, true);
                running = ps;
                boolean isResult;
                try {
                    isResult = ps.execute();
                } catch (SQLException e) {
                    ps.close();
                    throw e;
                } finally {
                    running = null;
                }
                if (isResult) {
                    open.add(ps);
                    // only the last result set is handed back; drop the statement of an earlier one
                    if (result != null) {
                        Statement earlier = result.getStatement();
                        earlier.close();
                        open.remove(earlier);
                    }
                    result = ps.getResultSet();
                    resultStmt = s;
                    results++;
                } else {
                    if (f.is("INSERT") || f.is("UPDATE") || f.is("DELETE")) {
                        updateCount = ps.getUpdateCount(); // jTDS hands back the last update count
                    }
                    ps.close();
                }
            }
        }

        /** DECLARE @a int [= x], @b ... becomes SET @a = CAST(NULL | x AS int); DECLARE c CURSOR FOR query is kept for OPEN. */
        private void declare(Stmt s) throws SQLException {
            Tok name = s.next(0);
            if (name != null && name.kind != Kind.VAR) {
                for (int i = 0; i < s.toks.size(); i++) {
                    if (s.toks.get(i).is("FOR")) {
                        cursorQueries.put(name.text.toUpperCase(), s.slice(i + 1, s.toks.size()));
                        return;
                    }
                }
                throw Tsql.syntax("Incorrect syntax near '" + s + "'.");
            }
            int depth = 0;
            int start = 1;
            for (int i = 1; i <= s.toks.size(); i++) {
                Tok t = i < s.toks.size() ? s.toks.get(i) : null;
                if (t == null || (depth == 0 && t.sym(","))) {
                    declareVariable(s.slice(start, i));
                    start = i + 1;
                } else if (t.sym("(")) {
                    depth++;
                } else if (t.sym(")")) {
                    depth--;
                }
            }
        }

        private void declareVariable(Stmt d) throws SQLException {
            if (d.toks.isEmpty() || d.first().kind != Kind.VAR) {
                throw Tsql.syntax("Incorrect syntax near '" + d + "'.");
            }
            Stmt value = new Stmt(Collections.emptyList(), 0);
            int typeEnd = d.toks.size();
            for (int i = 0; i < d.toks.size(); i++) {
                if (d.toks.get(i).sym("=")) {
                    value = d.slice(i + 1, d.toks.size());
                    typeEnd = i;
                    break;
                }
            }
            String type = d.slice(1, typeEnd).text();
            if (type.regionMatches(true, 0, "AS ", 0, 3)) {
                type = type.substring(3).trim();
            }
            String expr = value.toks.isEmpty() ? "NULL" : Tsql.toH2(value);
            if (!type.isEmpty()) {
                expr = "CAST(" + expr + " AS " + type + ")"; // the variable has its declared type
            }
            try (PreparedStatement ps = prepare("SET " + d.first().text + " = " + expr, value, false)) {
                ps.execute();
            }
        }

        /** FETCH [NEXT] [FROM] c INTO @a, @b: reads the next row into the variables; at the end they stay as they are. */
        private void fetch(Stmt s) throws SQLException {
            List<Tok> t = new ArrayList<>();
            for (Tok x : s.toks) {
                if (x.kind != Kind.SPACE) {
                    t.add(x);
                }
            }
            int i = 1;
            if (i < t.size() && t.get(i).is("NEXT")) {
                i++;
            }
            if (i < t.size() && t.get(i).is("FROM")) {
                i++;
            }
            if (i >= t.size()) {
                throw Tsql.syntax("Incorrect syntax near 'FETCH'.");
            }
            String name = t.get(i).text.toUpperCase();
            ResultSet r = cursors.get(name);
            if (r == null) {
                throw new SQLException("A cursor with the name '" + t.get(i).text + "' does not exist or is not open.", "34000");
            }
            if (!r.next()) {
                return;
            }
            int column = 1;
            for (int k = i + 2; k < t.size(); k++) {
                if (t.get(k).kind == Kind.VAR) {
                    try (PreparedStatement ps = h2.prepareStatement("SET " + t.get(k).text + " = ?")) {
                        ps.setObject(1, r.getObject(column++));
                        ps.execute();
                    }
                }
            }
        }

        private static String cursorName(Stmt s) throws SQLException {
            Tok t = s.next(0);
            if (t != null && t.is("GLOBAL")) {
                t = s.next(s.toks.indexOf(t));
            }
            if (t == null) {
                throw Tsql.syntax("Incorrect syntax near '" + s + "'.");
            }
            return t.text.toUpperCase();
        }

        /** Prepares H2 text for one statement and binds the statement's share of the batch's values. */
        private PreparedStatement prepare(String sql, Stmt s, boolean asAsked) throws SQLException {
            PreparedStatement ps = asAsked ? h2.prepareStatement(sql, rsType, rsConcurrency) : h2.prepareStatement(sql);
            try {
                ps.setQueryTimeout(queryTimeout);
                ps.setMaxRows(maxRows);
                if (fetchSize > 0) {
                    ps.setFetchSize(fetchSize);
                }
                for (int k = 1; k <= s.paramCount(); k++) {
                    int index = s.firstParam + k;
                    Object[] set = params.get(index);
                    if (set == null) {
                        throw new SQLException("Parameter #" + index + " has not been set.", "07000");
                    }
                    Object[] args = ((Object[]) set[1]).clone();
                    args[0] = k;
                    call(ps, (Method) set[0], args);
                }
                return ps;
            } catch (Throwable e) {
                ps.close();
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw new SQLException(e);
            }
        }

        void close() throws SQLException {
            SQLException first = null;
            for (Statement s : open) {
                try {
                    s.close();
                } catch (SQLException e) {
                    first = first == null ? e : first;
                }
            }
            open.clear();
            if (first != null) {
                throw first;
            }
        }
    }

    // ------------------------------------------------------------------------------------------

    /** Result column names and types as SQL Server gives them for one statement's select list. */
    static final class Shape {
        final String[] names;
        final int[] types; // 0 = as H2 reports it
        /** 'i': the BIGINT value is handed out as an Integer; 'd': the DECFLOAT value as a Double */
        final char[] convert;

        Shape(ResultSetMetaData md, Stmt stmt) throws SQLException {
            int n = md.getColumnCount();
            names = new String[n];
            types = new int[n];
            convert = new char[n];
            List<Item> items = stmt == null ? null : Tsql.selectItems(stmt);
            Item[] at = new Item[n];
            if (items != null) {
                int star = -1;
                int stars = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).star) {
                        star = i;
                        stars++;
                    }
                }
                if (stars == 0 && items.size() == n) {
                    items.toArray(at);
                } else if (stars == 1 && n >= items.size() - 1) {
                    int after = items.size() - star - 1;
                    for (int i = 0; i < star; i++) {
                        at[i] = items.get(i);
                    }
                    for (int j = 0; j < after; j++) {
                        at[n - after + j] = items.get(star + 1 + j);
                    }
                }
            }
            for (int i = 0; i < n; i++) {
                String label = md.getColumnLabel(i + 1);
                Item it = at[i];
                // a plain column keeps the select list's spelling (always the same name but for case)
                names[i] = it != null && it.spelling != null && it.spelling.equalsIgnoreCase(label) ? it.spelling : label;
                int h2Type = md.getColumnType(i + 1);
                if (h2Type == Types.FLOAT) {
                    types[i] = Types.DOUBLE; // jTDS reports SQL Server's float as DOUBLE
                } else if (it != null && it.aggregate != null) {
                    if (h2Type == Types.BIGINT) {
                        types[i] = Types.INTEGER; // COUNT, LEN and SUM over int are int
                        convert[i] = 'i';
                    } else if (it.aggregate.equals("SUM") && h2Type == Types.NUMERIC
                            && "DECFLOAT".equalsIgnoreCase(md.getColumnTypeName(i + 1))) {
                        types[i] = Types.DOUBLE; // SUM over float is float
                        convert[i] = 'd';
                    }
                }
            }
        }

        Object metaData(ResultSetMetaData md) {
            return Proxy.newProxyInstance(Wrappers.class.getClassLoader(), new Class<?>[] {ResultSetMetaData.class},
                    (p, m, args) -> {
                        Object o = objectMethod(p, m, args, "jTDS stand-in metadata over " + md);
                        if (o != null) {
                            return o;
                        }
                        if (args != null && args.length == 1 && args[0] instanceof Integer) {
                            int i = (Integer) args[0] - 1;
                            if (i >= 0 && i < names.length) {
                                switch (m.getName()) {
                                    case "getColumnName":
                                    case "getColumnLabel":
                                        return names[i];
                                    case "getColumnType":
                                        if (types[i] != 0) {
                                            return types[i];
                                        }
                                        break;
                                    case "getColumnTypeName":
                                        if (types[i] != 0) {
                                            // Only the columns whose type was changed are named
                                            // int or float; every other column keeps H2's type
                                            // name, such as CHARACTER VARYING rather than varchar.
                                            return types[i] == Types.INTEGER ? "int" : "float";
                                        }
                                        break;
                                    case "getColumnClassName":
                                        if (types[i] != 0) {
                                            return types[i] == Types.INTEGER ? "java.lang.Integer" : "java.lang.Double";
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        return call(md, m, args);
                    });
        }
    }

    static ResultSet resultSet(ResultSet rs, Stmt stmt, Statement owner) throws SQLException {
        Shape shape = new Shape(rs.getMetaData(), stmt);
        Object md = shape.metaData(rs.getMetaData());
        return (ResultSet) Proxy.newProxyInstance(Wrappers.class.getClassLoader(), new Class<?>[] {ResultSet.class},
                (p, m, args) -> {
                    Object o = objectMethod(p, m, args, "jTDS stand-in result set over " + rs);
                    if (o != null) {
                        return o;
                    }
                    switch (m.getName()) {
                        case "getMetaData":
                            return md;
                        case "getStatement":
                            return owner;
                        case "getString":
                        case "getObject":
                            // Only the one-argument forms are converted; getObject(column, Class)
                            // and getters such as getLong read H2's BIGINT or DECFLOAT value
                            // directly.
                            if (args.length == 1) {
                                int i = args[0] instanceof Integer ? (Integer) args[0] : rs.findColumn((String) args[0]);
                                char t = i >= 1 && i <= shape.convert.length ? shape.convert[i - 1] : 0;
                                if (t == 'i') {
                                    Number v = (Number) rs.getObject(i);
                                    return v == null ? null : m.getName().equals("getString") ? v.toString() : (Object) v.intValue();
                                }
                                if (t == 'd') {
                                    BigDecimal v = rs.getBigDecimal(i);
                                    return v == null ? null : m.getName().equals("getString") ? Double.toString(v.doubleValue()) : (Object) v.doubleValue();
                                }
                            }
                            return call(rs, m, args);
                        default:
                            return call(rs, m, args);
                    }
                });
    }
}
