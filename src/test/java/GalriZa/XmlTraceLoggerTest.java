/*
 * Checks the XML that XmlTraceLogger writes for two traced statements: one that succeeds with a
 * result set and one that fails. trace() takes each operation through open, parameters, message
 * and close, and reads getTrace() before close(). The same XML is expected whether the logger is
 * built with an empty path or with the temporary folder.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlTraceLoggerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String trace(XmlTraceLogger log) throws Exception {
        StatementParameters params = new StatementParameters();
        params.add(new StatementParameter("id", "7"));
        // This value contains <, which the trace escapes as &lt;.
        params.add(new StatementParameter("name", "a<b"));
        ExecutedStatement first = new ExecutedStatement(SqlParser.parse("SELECT a FROM t WHERE id = ? AND name = ?").getStatement(), params);
        // Each openOperation starts an op element, numbered from 1, with the given text as its
        // desc. closeOperation ends that element.
        log.openOperation(first, "first");
        log.logParameters(first);
        log.logMessage("reading rows", TraceCategory.INFO);
        // A null exception together with a ResultSetInfo writes the result's schema, one Column
        // element per ResultColumn.
        log.closeOperation(null, new ResultSetInfo(new ResultColumn("t", "t1", "a", "A")));
        log.openOperation(new ExecutedStatement(SqlParser.parse("DELETE FROM t").getStatement(), new StatementParameters()), "second");
        // An exception writes an exception element showing the type and message, and no ResultSet.
        log.closeOperation(new IllegalStateException("gone"), null);
        String xml = log.getTrace();
        log.close();
        // Execution times differ from run to run, so they are removed before the comparison.
        return xml.replaceAll("<execution_time>\\d+ ms</execution_time>", "");
    }

    @Test
    public void tracesStatementsToMemoryAndToAFile() throws Exception {
        String xml = trace(new XmlTraceLogger(2, "", false));
        assertEquals("<QueryTrace><op id=\"1\" desc=\"first\" phase=\"query execution\" impact=\"MEDIUM\">"
                + "<query>SELECT a FROM t WHERE id = ? AND name = ?</query><Parameters>"
                + "<Parameter><Name>id</Name><Value>7</Value></Parameter>"
                + "<Parameter><Name>name</Name><Value>a&lt;b</Value></Parameter></Parameters><info>reading rows</info>"
                + "<ResultSet><Schema><Column><TableName>t</TableName><TableAlias>t1</TableAlias><ColumnName>a</ColumnName>"
                + "<ColumnAlias>A</ColumnAlias></Column></Schema></ResultSet></op>"
                + "<op id=\"2\" desc=\"second\" phase=\"reading result\" impact=\"MEDIUM\"><query>DELETE FROM t</query>"
                + "<exception type=\"java.lang.IllegalStateException: gone\">gone</exception></op></QueryTrace>", xml);
        assertEquals(xml, trace(new XmlTraceLogger(2, dir.getRoot().getPath(), true)));
    }
}
