/*
 * Part of the stand-in for the jTDS driver (see Driver.java): SQL Server cannot run here, so the
 * jdbc:jtds:sqlserver URLs are served by an embedded H2 database. This class reads T-SQL batches
 * the way SQL Server does (statements with or without ';', BEGIN...END, IF, DECLARE, cursors) and
 * rewrites the few constructs that H2 2.3.232 lacks. It holds no state.
 */
package net.sourceforge.jtds.jdbc;

import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Tsql {

    private Tsql() {
    }

    enum Kind { WORD, QUOTED, STRING, NUMBER, PARAM, VAR, SYMBOL, SPACE }

    /** One lexical token; comments become a single blank. */
    static final class Tok {
        final Kind kind;
        final String text;

        Tok(Kind kind, String text) {
            this.kind = kind;
            this.text = text;
        }

        boolean is(String word) {
            return kind == Kind.WORD && text.equalsIgnoreCase(word);
        }

        boolean sym(String s) {
            return kind == Kind.SYMBOL && text.equals(s);
        }

        /** An identifier, plain or quoted, without its quotes. */
        String name() {
            if (kind == Kind.QUOTED) {
                String close = text.startsWith("[") ? "]" : "\"";
                return text.substring(1, text.length() - 1).replace(close + close, close);
            }
            return text;
        }

        boolean isName() {
            return kind == Kind.WORD || kind == Kind.QUOTED;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Tokenizer

    static List<Tok> tokenize(String sql) {
        List<Tok> out = new ArrayList<>();
        int n = sql.length();
        int i = 0;
        while (i < n) {
            char c = sql.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c)) {
                while (j < n && Character.isWhitespace(sql.charAt(j))) {
                    j++;
                }
                out.add(new Tok(Kind.SPACE, sql.substring(i, j)));
            } else if (c == '-' && j < n && sql.charAt(j) == '-') {
                while (j < n && sql.charAt(j) != '\n') {
                    j++;
                }
                out.add(new Tok(Kind.SPACE, " "));
            } else if (c == '/' && j < n && sql.charAt(j) == '*') {
                int end = sql.indexOf("*/", j + 1);
                j = end < 0 ? n : end + 2;
                out.add(new Tok(Kind.SPACE, " "));
            } else if (c == '\'' || ((c == 'N' || c == 'n') && j < n && sql.charAt(j) == '\'')) {
                j = closeQuote(sql, c == '\'' ? i : i + 1, '\'');
                out.add(new Tok(Kind.STRING, sql.substring(i, j)));
            } else if (c == '[') {
                j = closeQuote(sql, i, ']');
                out.add(new Tok(Kind.QUOTED, sql.substring(i, j)));
            } else if (c == '"') {
                j = closeQuote(sql, i, '"');
                out.add(new Tok(Kind.QUOTED, sql.substring(i, j)));
            } else if (c == '@') {
                while (j < n && isWordChar(sql.charAt(j))) {
                    j++;
                }
                out.add(new Tok(Kind.VAR, sql.substring(i, j)));
            } else if (Character.isLetter(c) || c == '_' || c == '#') {
                while (j < n && isWordChar(sql.charAt(j))) {
                    j++;
                }
                out.add(new Tok(Kind.WORD, sql.substring(i, j)));
            } else if (Character.isDigit(c)) {
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '.'
                        || ((sql.charAt(j) == '+' || sql.charAt(j) == '-')
                            && (sql.charAt(j - 1) == 'e' || sql.charAt(j - 1) == 'E')))) {
                    j++;
                }
                out.add(new Tok(Kind.NUMBER, sql.substring(i, j)));
            } else if (c == '?') {
                out.add(new Tok(Kind.PARAM, "?"));
            } else {
                out.add(new Tok(Kind.SYMBOL, String.valueOf(c)));
            }
            i = j;
        }
        return out;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '$' || c == '@';
    }

    /** Index after the closing quote; a doubled quote is an escaped one. */
    private static int closeQuote(String sql, int open, char close) {
        int j = open + 1;
        while (j < sql.length()) {
            if (sql.charAt(j) == close) {
                if (j + 1 < sql.length() && sql.charAt(j + 1) == close) {
                    j += 2;
                    continue;
                }
                return j + 1;
            }
            j++;
        }
        return sql.length();
    }

    // ------------------------------------------------------------------------------------------
    // Statements: a slice of the batch's tokens, and the number of '?' before it in the batch.

    static final class Stmt {
        final List<Tok> toks;
        final int firstParam;

        Stmt(List<Tok> toks, int firstParam) {
            int from = 0;
            int to = toks.size();
            while (from < to && toks.get(from).kind == Kind.SPACE) {
                from++;
            }
            while (to > from && toks.get(to - 1).kind == Kind.SPACE) {
                to--;
            }
            this.toks = toks.subList(from, to);
            this.firstParam = firstParam;
        }

        Tok first() {
            return toks.get(0);
        }

        /** The significant token after index i, or null. */
        Tok next(int i) {
            for (int j = i + 1; j < toks.size(); j++) {
                if (toks.get(j).kind != Kind.SPACE) {
                    return toks.get(j);
                }
            }
            return null;
        }

        int paramCount() {
            return countParams(toks, 0, toks.size());
        }

        Stmt slice(int from, int to) {
            return new Stmt(toks.subList(from, to), firstParam + countParams(toks, 0, from));
        }

        String text() {
            StringBuilder b = new StringBuilder();
            for (Tok t : toks) {
                b.append(t.text);
            }
            return b.toString();
        }

        @Override
        public String toString() {
            return text();
        }
    }

    private static int countParams(List<Tok> toks, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            if (toks.get(i).kind == Kind.PARAM) {
                n++;
            }
        }
        return n;
    }

    /** Words that begin a new statement when they stand outside parentheses. */
    private static final Set<String> STARTERS = new HashSet<>(Arrays.asList(
            "INSERT", "UPDATE", "DELETE", "SELECT", "DECLARE", "IF", "ELSE", "BEGIN", "END",
            "OPEN", "FETCH", "CLOSE", "DEALLOCATE"));

    private static final Set<String> DDL_OBJECTS = new HashSet<>(Arrays.asList(
            "TABLE", "VIEW", "INDEX", "SCHEMA", "PROCEDURE", "PROC", "FUNCTION", "TRIGGER", "SEQUENCE",
            "ALIAS", "DATABASE", "TYPE", "CONSTRAINT", "COLUMN", "USER", "ROLE"));

    /** Splits a T-SQL batch into statements, at ';' and where a new statement begins. */
    static List<Stmt> split(String sql) {
        List<Tok> toks = tokenize(sql);
        List<Stmt> out = new ArrayList<>();
        int depth = 0;
        int caseDepth = 0;
        int start = 0;
        int params = 0;
        int startParams = 0;
        Tok prev = null;      // previous significant token
        Tok stmtFirst = null; // first significant token of the current statement
        boolean seenValues = false;
        for (int i = 0; i < toks.size(); i++) {
            Tok t = toks.get(i);
            if (t.kind == Kind.SPACE) {
                continue;
            }
            boolean boundaryBefore = false;
            boolean boundaryAfter = false;
            if (t.sym("(")) {
                depth++;
            } else if (t.sym(")")) {
                depth--;
            } else if (t.is("CASE")) {
                caseDepth++;
            } else if (t.is("END") && caseDepth > 0) {
                caseDepth--;
            } else if (depth == 0 && t.sym(";")) {
                boundaryBefore = true;
            } else if (depth == 0 && t.kind == Kind.WORD && !(prev != null && prev.sym("."))) {
                String w = t.text.toUpperCase();
                if (w.equals("SET")) {
                    // SET @var starts a statement; SET inside UPDATE does not
                    Tok nx = nextSignificant(toks, i);
                    boundaryBefore = nx != null && nx.kind == Kind.VAR;
                } else if (STARTERS.contains(w) && !(w.equals("ELSE") && caseDepth > 0)) {
                    boundaryBefore = startsStatement(w, prev, stmtFirst, seenValues);
                    boundaryAfter = w.equals("BEGIN") || w.equals("END") || w.equals("ELSE");
                } else if (w.equals("VALUES")) {
                    seenValues = true;
                }
            }
            if (boundaryBefore && stmtFirst != null) {
                addStmt(out, toks.subList(start, i), startParams);
                stmtFirst = null;
            }
            if (boundaryBefore) {
                start = i;
                startParams = params;
                seenValues = false;
                if (t.sym(";")) {
                    start = i + 1;
                    prev = t;
                    continue;
                }
            }
            if (stmtFirst == null) {
                stmtFirst = t;
            }
            if (t.kind == Kind.PARAM) {
                params++;
            }
            if (boundaryAfter) {
                addStmt(out, toks.subList(start, i + 1), startParams);
                stmtFirst = null;
                start = i + 1;
                startParams = params;
                seenValues = false;
            }
            prev = t;
        }
        if (stmtFirst != null) {
            addStmt(out, toks.subList(start, toks.size()), startParams);
        }
        return out;
    }

    private static boolean startsStatement(String w, Tok prev, Tok stmtFirst, boolean seenValues) {
        if (stmtFirst == null) {
            return true;
        }
        switch (w) {
            case "SELECT":
                // UNION SELECT, CURSOR FOR SELECT, VIEW AS SELECT, INSERT ... SELECT
                if (prev != null && (prev.is("UNION") || prev.is("ALL") || prev.is("EXCEPT")
                        || prev.is("INTERSECT") || prev.is("FOR") || prev.is("AS"))) {
                    return false;
                }
                return !(stmtFirst.is("INSERT") && !seenValues);
            case "INSERT":
            case "UPDATE":
            case "DELETE":
                // ON DELETE CASCADE, FOR UPDATE
                return !(prev != null && (prev.is("ON") || prev.is("FOR")));
            case "FETCH":
                return !(prev != null && (prev.is("ROW") || prev.is("ROWS")));
            case "IF":
                // DROP TABLE IF EXISTS, CREATE ... IF NOT EXISTS
                return !(prev != null && prev.kind == Kind.WORD && DDL_OBJECTS.contains(prev.text.toUpperCase()));
            default:
                return true;
        }
    }

    private static Tok nextSignificant(List<Tok> toks, int i) {
        for (int j = i + 1; j < toks.size(); j++) {
            if (toks.get(j).kind != Kind.SPACE) {
                return toks.get(j);
            }
        }
        return null;
    }

    private static void addStmt(List<Stmt> out, List<Tok> toks, int firstParam) {
        Stmt s = new Stmt(toks, firstParam);
        if (!s.toks.isEmpty()) {
            out.add(s);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Control flow: a batch is a list of nodes.

    abstract static class Node {
    }

    static final class Simple extends Node {
        final Stmt stmt;

        Simple(Stmt stmt) {
            this.stmt = stmt;
        }
    }

    static final class Block extends Node {
        final List<Node> body = new ArrayList<>();
    }

    static final class If extends Node {
        final Stmt cond;
        Node then;
        Node otherwise;

        If(Stmt cond) {
            this.cond = cond;
        }
    }

    static List<Node> parse(String sql) throws SQLException {
        List<Stmt> stmts = split(sql);
        List<Node> out = new ArrayList<>();
        int[] pos = {0};
        while (pos[0] < stmts.size()) {
            out.add(node(stmts, pos));
        }
        return out;
    }

    private static Node node(List<Stmt> stmts, int[] pos) throws SQLException {
        if (pos[0] >= stmts.size()) {
            throw syntax("Incorrect syntax near the end of the batch.");
        }
        Stmt s = stmts.get(pos[0]++);
        Tok f = s.first();
        if (f.is("BEGIN") && s.toks.size() == 1) {
            Block b = new Block();
            while (true) {
                if (pos[0] >= stmts.size()) {
                    throw syntax("Incorrect syntax: BEGIN without END.");
                }
                Stmt n = stmts.get(pos[0]);
                if (n.first().is("END") && n.toks.size() == 1) {
                    pos[0]++;
                    return b;
                }
                b.body.add(node(stmts, pos));
            }
        }
        if (f.is("END") || f.is("ELSE")) {
            throw syntax("Incorrect syntax near the keyword '" + f.text.toUpperCase() + "'.");
        }
        if (f.is("IF")) {
            If node = new If(s.slice(1, s.toks.size()));
            node.then = node(stmts, pos);
            if (pos[0] < stmts.size() && stmts.get(pos[0]).first().is("ELSE")) {
                pos[0]++;
                node.otherwise = node(stmts, pos);
            }
            return node;
        }
        // WHILE, RETURN, GOTO and TRY...CATCH are not control flow here: they stay inside the text
        // of a simple statement that goes to H2, whereas SQL Server runs them as control of flow.
        return new Simple(s);
    }

    static SQLException syntax(String message) {
        return new SQLSyntaxErrorException(message, "42000");
    }

    // ------------------------------------------------------------------------------------------
    // Rewrites of single statements into H2's dialect

    /** The statement as H2 takes it: INSERT gets its INTO, @@IDENTITY and datepart(part, x) are mapped. */
    static String toH2(Stmt s) {
        StringBuilder b = new StringBuilder();
        List<Tok> toks = s.toks;
        for (int i = 0; i < toks.size(); i++) {
            Tok t = toks.get(i);
            if (t.kind == Kind.VAR && t.text.equalsIgnoreCase("@@IDENTITY")) {
                b.append("SCOPE_IDENTITY()");
                continue;
            }
            b.append(t.text);
            if (i == 0 && t.is("INSERT")) {
                Tok nx = s.next(i);
                if (nx != null && !nx.is("INTO")) {
                    b.append(" INTO");
                }
            }
            if (t.is("DATEPART")) {
                // datepart(week, x) -> DATEPART('week', x): the part becomes a string for the alias
                int j = i + 1;
                while (j < toks.size() && toks.get(j).kind == Kind.SPACE) {
                    b.append(toks.get(j++).text);
                }
                if (j < toks.size() && toks.get(j).sym("(")) {
                    b.append('(');
                    j++;
                    while (j < toks.size() && toks.get(j).kind == Kind.SPACE) {
                        j++;
                    }
                    if (j < toks.size() && toks.get(j).kind == Kind.WORD) {
                        b.append('\'').append(toks.get(j).text).append('\'');
                        j++;
                    }
                }
                i = j - 1;
            }
        }
        return b.toString();
    }

    // ------------------------------------------------------------------------------------------
    // Select list: how SQL Server names and types the result columns

    /** What one select-list item tells about its result column. */
    static final class Item {
        boolean star;
        /** for a plain [alias.]column item without alias: the column as spelled there */
        String spelling;
        /** COUNT, COUNT_BIG, SUM or LEN when the item is just that call (with or without alias) */
        String aggregate;
    }

    private static final Set<String> AGGREGATES = new HashSet<>(Arrays.asList("COUNT", "COUNT_BIG", "SUM", "LEN"));

    /** The items of the statement's first select list, or null when it is not a SELECT. */
    static List<Item> selectItems(Stmt s) {
        List<Tok> toks = new ArrayList<>();
        for (Tok t : s.toks) {
            if (t.kind != Kind.SPACE) {
                toks.add(t);
            }
        }
        int i = 0;
        while (i < toks.size() && toks.get(i).sym("(")) {
            i++;
        }
        if (i >= toks.size() || !toks.get(i).is("SELECT")) {
            return null;
        }
        i++;
        if (i < toks.size() && (toks.get(i).is("DISTINCT") || toks.get(i).is("ALL"))) {
            i++;
        }
        if (i < toks.size() && toks.get(i).is("TOP")) {
            i++;
            if (i < toks.size() && toks.get(i).sym("(")) {
                i = skipParens(toks, i);
            } else {
                i++;
            }
            if (i < toks.size() && toks.get(i).is("PERCENT")) {
                i++;
            }
            if (i + 1 < toks.size() && toks.get(i).is("WITH") && toks.get(i + 1).is("TIES")) {
                i += 2;
            }
        }
        List<Item> items = new ArrayList<>();
        int depth = 0;
        int itemStart = i;
        for (; i <= toks.size(); i++) {
            Tok t = i < toks.size() ? toks.get(i) : null;
            boolean end = t == null || (depth == 0 && (t.is("FROM") || t.is("INTO") || t.is("UNION")
                    || t.is("WHERE") || t.is("ORDER") || t.is("GROUP") || t.is("EXCEPT")
                    || t.is("INTERSECT") || t.sym(";") || t.sym(")")));
            if (end || (depth == 0 && t.sym(","))) {
                items.add(item(toks.subList(itemStart, i)));
                itemStart = i + 1;
                if (end) {
                    break;
                }
                continue;
            }
            if (t.sym("(")) {
                depth++;
            } else if (t.sym(")")) {
                depth--;
            }
        }
        return items;
    }

    private static int skipParens(List<Tok> toks, int open) {
        int depth = 0;
        for (int i = open; i < toks.size(); i++) {
            if (toks.get(i).sym("(")) {
                depth++;
            } else if (toks.get(i).sym(")") && --depth == 0) {
                return i + 1;
            }
        }
        return toks.size();
    }

    private static Item item(List<Tok> t) {
        Item item = new Item();
        int n = t.size();
        if (n > 0 && t.get(n - 1).sym("*")) {
            item.star = true;
            return item;
        }
        // [alias.]column: names separated by dots, nothing else
        boolean plain = n % 2 == 1;
        for (int k = 0; k < n && plain; k++) {
            plain = k % 2 == 0 ? t.get(k).isName() : t.get(k).sym(".");
        }
        if (plain) {
            item.spelling = t.get(n - 1).name();
            return item;
        }
        if (n >= 3 && t.get(0).kind == Kind.WORD && AGGREGATES.contains(t.get(0).text.toUpperCase())
                && t.get(1).sym("(")) {
            int close = skipParens(t, 1);
            int rest = n - close; // nothing, "alias" or "AS alias"
            if (rest == 0 || (rest == 1 && t.get(close).isName())
                    || (rest == 2 && t.get(close).is("AS") && t.get(close + 1).isName())) {
                item.aggregate = t.get(0).text.toUpperCase();
            }
        }
        return item;
    }
}
