/*
 * Tests the SQL parser's tree and the rewriters that run over it. Each statement is parsed,
 * sometimes rewritten against the anonymous MetadataSource, and then printed back with toString(),
 * whose normalized SQL the assertions compare. Rewriters are built with the shared errors list and
 * report problems into it, and rewrite() requires that list to stay empty.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SqlTreeTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<Exception> errors = new ArrayList<Exception>();

    /** A caller's metadata: table t has x INTEGER and n VARCHAR; defaults cat / dbo. */
    private final MetadataSource metadata = new MetadataSource() {
        // Returns the same two columns whatever catalog, schema or table name is asked for.
        public ColumnMetadata[] getColumns(String catalog, String schema, String table) {
            return new ColumnMetadata[] { new ColumnMetadata("x", Types.INTEGER), new ColumnMetadata("n", Types.VARCHAR) };
        }

        public String getDefaultCatalog() {
            return "cat";
        }

        public String getDefaultSchema() {
            return "dbo";
        }
    };

    private static SqlStatement parse(String sql) throws ProviderException {
        return SqlParser.parse(sql).getStatement();
    }

    /**
     * The rewrite happens in place: the statement passed in is the one returned, now changed.
     */
    private SqlStatement rewrite(QueryRewriter rewriter, String sql) throws Exception {
        SqlStatement statement = parse(sql);
        rewriter.rewrite(statement, metadata, OptimizeOptions.forQuery(statement));
        assertTrue(errors.isEmpty());
        return statement;
    }

    /**
     * Wraps the condition in a SELECT over t and returns only the optimized WHERE text, which is
     * the string null if the WHERE was removed.
     */
    private String optimize(String where) throws Exception {
        SqlStatement statement = parse("SELECT * FROM t WHERE " + where);
        new RangeCriteriaOptimizer(null, errors, statement).rewrite(statement, metadata, OptimizeOptions.forQuery(statement));
        return String.valueOf(statement.getWhere());
    }

    @Test
    public void parsesStatementsAndPrintsThemBack() throws Exception {
        // Printing normalizes the SQL. Keywords become upper case, JOIN becomes INNER JOIN, LEFT
        // OUTER JOIN becomes LEFT JOIN and a bare alias gets AS. != becomes <>, ASC is dropped,
        // and the doubled quote in it''s is kept.
        assertEquals("SELECT a, t.b AS bb, COUNT(*) FROM s.t AS t INNER JOIN (SELECT c FROM u WHERE c = ?) AS v ON t.a = v.c"
                + " LEFT JOIN w USING (k) WHERE (a > 1 OR b LIKE 'it''s') AND c <> -2 ORDER BY a DESC, b",
                parse("select a, t.b as bb, COUNT(*) from s.t as t join (select c from u where c = ?) v on t.a = v.c"
                        + " left outer join w using (k) where (a > 1 or b like 'it''s') and c != -2 order by a desc, b asc").toString());
        assertEquals("SELECT a FROM t UNION ALL SELECT a FROM u ORDER BY a",
                parse("SELECT a FROM t UNION ALL SELECT a FROM u ORDER BY a").toString());
        // Bracketed identifiers keep their brackets when printed.
        assertEquals("INSERT INTO t (a, [b c]) VALUES (1, ?)", parse("INSERT INTO t (a, [b c]) VALUES (1, ?)").toString());
        assertEquals("UPDATE t SET a = 1, b = NULL WHERE c = 'x'", parse("UPDATE t SET a = 1, b = NULL WHERE c = 'x'").toString());
        assertEquals("DELETE FROM t WHERE a >= 2.5", parse("DELETE FROM t WHERE a >= 2.5").toString());
    }

    @Test
    public void refusesWhatTheTreeDoesNotHold() {
        // Each case pairs SQL the parser refuses with a fragment its error message must contain.
        String[][] cases = { { "DROP TABLE t", "drop" }, { "SELECT a FROM t GROUP BY a", "selectGroupBy" },
            { "SELECT a FROM t HAVING a > 1", "HAVING a > 1" }, { "SELECT a FROM t WHERE a IN (1, 2)", "InExpression" },
            { "SELECT a FROM t; DELETE FROM t", "more than one statement" }, { "(SELECT a FROM t) LIMIT 3", "LIMIT 3" } };
        for (String[] c : cases) {
            try {
                parse(c[0]);
                fail(c[0]);
            } catch (ProviderException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }

    @Test
    public void treeRewriterFillsCatalogAndSchema() throws Exception {
        // Tables without a catalog get cat, and tables without a schema get dbo, while s.u keeps
        // its own schema. The table inside the derived table is rewritten too, but column
        // qualifiers such as t.a stay as they are.
        assertEquals("SELECT a FROM cat.dbo.t INNER JOIN cat.s.u ON t.a = u.a INNER JOIN (SELECT b FROM cat.dbo.v) AS w ON w.b = t.a",
                rewrite(new TreeRewriter(null, errors),
                        "SELECT a FROM t JOIN s.u ON t.a = u.a JOIN (SELECT b FROM v) w ON w.b = t.a").toString());
        assertEquals("DELETE FROM cat.dbo.t WHERE a = 1", rewrite(new TreeRewriter(null, errors), "DELETE FROM t WHERE a = 1").toString());
    }

    @Test
    public void anonymousAliasVisitorAliasesNamedDerivedTables() throws Exception {
        SelectStatement select = (SelectStatement) rewrite(new AnonymousAliasVisitor(null, errors),
                "SELECT * FROM (SELECT a FROM t) x JOIN (SELECT b FROM u) y ON x.a = y.b");
        // Derived-table aliases print with the ANONYMOUSALIAS__ prefix, while ON still refers to x
        // and y and getFrom().getName() still returns x.
        assertEquals("SELECT * FROM (SELECT a FROM t) AS ANONYMOUSALIAS__x INNER JOIN (SELECT b FROM u) AS ANONYMOUSALIAS__y"
                + " ON x.a = y.b", select.toString());
        assertEquals("x", select.getFrom().getName());
    }

    @Test
    public void countArgumentRewriterSelectsOne() throws Exception {
        // SELECT * becomes SELECT 1, and the WHERE is kept.
        assertEquals("SELECT 1 FROM t WHERE a = 1", rewrite(new CountArgumentRewriter(null, errors), "SELECT * FROM t WHERE a = 1").toString());
    }

    @Test
    public void rangeCriteriaOptimizerMergesBounds() throws Exception {
        // In an AND the tightest bounds remain: x > 5 replaces x > 3, and x < 9 replaces x <= 9.
        // In an OR the loosest remain, x > 3 and x < 9.
        assertEquals("x > 5 AND x < 9", optimize("x > 3 AND x > 5 AND x < 9 AND x <= 9"));
        assertEquals("x > 3 OR x < 9", optimize("x > 3 OR x > 5 OR x < 5 OR x < 9"));
    }

    @Test
    public void rangeRulesForEqualBoundsMixedOperatorsAndColumnTypes() throws Exception {
        // At an equal bound the strict operator is the tighter one, so AND keeps > and <, and OR
        // keeps >= and <=.
        assertEquals("x > 5 AND x < 7", optimize("x >= 5 AND x > 5 AND x <= 7 AND x < 7"));
        assertEquals("x >= 5 OR x <= 7", optimize("x > 5 OR x >= 5 OR x < 7 OR x <= 7"));
        // Bounds are merged only among terms of the same AND or OR, so the x > 5 inside the nested
        // OR is not compared with x > 3.
        assertEquals("x > 3 AND (x > 5 OR n = 'a')", optimize("x > 3 AND (x > 5 OR n = 'a')"));
        // Values compare by column type. x is INTEGER, so '10' is above '9'. n is VARCHAR, so '9'
        // is above '10' as text.
        assertEquals("x > '10' AND n > '9'", optimize("x > '9' AND x > '10' AND n > '10' AND n > '9'"));
        // A term that is not a range comparison is kept as it is next to the merged bounds.
        assertEquals("x > 5 AND ISNULL(n)", optimize("x > 3 AND x > 5 AND ISNULL(n)"));
        // Each side of a UNION is looked up in its own table: sys_ tables have no column types.
        SqlStatement union = parse("SELECT x FROM sys_tables UNION SELECT x FROM t WHERE x > '9' AND x > '10'");
        new RangeCriteriaOptimizer(null, errors, union).rewrite(union, metadata, OptimizeOptions.forQuery(union));
        assertEquals("SELECT x FROM sys_tables UNION SELECT x FROM t WHERE x > '10'", union.toString());
    }
}
