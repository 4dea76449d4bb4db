/*
 * Drives the connector end to end against a CrmRestStandIn HTTP service, started before each test
 * with user sam and password secret. Each action goes through run(), which builds a new
 * ConnectionContainer from the shared settings map and a handler from
 * ConnectorConfig.createHandler on every call. Because of that, changing settings between calls,
 * as the wrong-password case does, affects only later calls. Result rows arrive as PropertySet
 * objects through a callback, and values() joins one column across them. The metadata test instead
 * wraps a ProviderConnection in MetadataConnection and queries sys_tables and sys_tablecolumns.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The provider chains, the connection actions and the metadata tables, against the stand-in. */
public class ProviderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CrmRestStandIn service;
    /**
     * Filled in start() and read by run() on every call; tests may overwrite entries. JUnit makes
     * a new instance for each test method, so changes do not carry over to other tests.
     */
    private final Map<String, String> settings = new HashMap<String, String>();

    @Before
    public void start() throws Exception {
        // A new service is started for every test and shut down in stop() after it.
        service = CrmRestStandIn.start("sam", "secret");
        settings.putAll(Map.of("HostURL", service.getUrl(), "User", "sam", "Password", "secret"));
    }

    @After
    public void stop() {
        service.stop();
    }

    /** Runs an action, named by the last part of its key, through the plain or the decorated chain. */
    private List<PropertySet> run(CapabilityCriteria criteria, String action, Map<String, String> inputs, String sql) throws Exception {
        List<PropertySet> rows = new ArrayList<PropertySet>();
        // The parsed SQL, when given, is passed under the key query. rows::add receives each
        // result row in the order the handler emits them.
        ConnectorConfig.createHandler(new ConnectionContainer(settings), criteria).execute(action, inputs,
                sql == null ? Map.of() : Map.of("query", SqlParser.parse(sql)), rows::add);
        return rows;
    }

    /**
     * Joins the named column of every row with single spaces: two rows give, for example, Acme
     * Tiny, and no rows give an empty string.
     */
    private String values(List<PropertySet> rows, String name) {
        List<String> out = new ArrayList<String>();
        rows.forEach(row -> out.add(row.getValue(name)));
        return String.join(" ", out);
    }

    @Test
    public void testConnectionAndDisconnect() throws Exception {
        // TESTCONNECTION and DISCONNECT each report a row whose Success column is true.
        assertEquals("true", values(run(null, "TESTCONNECTION", Map.of(), null), "Success"));
        assertEquals("true", values(run(null, "DISCONNECT", Map.of(), null), "Success"));
        // Only the password changes. The next run reads the new value, so the service rejects the
        // login, and the exception carries the HTTP status in its http.status_code property.
        settings.put("Password", "wrong");
        try {
            run(null, "TESTCONNECTION", Map.of(), null);
            throw new AssertionError("no error");
        } catch (ProviderException e) {
            assertEquals("401 Authentication failed: wrong user name or password.", e.getProperty("http.status_code") + " " + e.getMessage());
        }
    }

    @Test
    public void createSchemaWritesTheTableAndItsColumns() throws Exception {
        File file = new File(folder.getRoot(), "accounts.json");
        // CREATESCHEMA takes tablename and filename inputs and reports the written file name
        // together with a Success flag.
        List<PropertySet> report = run(null, "CREATESCHEMA", Map.of("tablename", "Accounts", "filename", file.getPath()), null);
        assertEquals(file.getPath() + " true", values(report, "FileName") + " " + values(report, "Success"));
        JsonNode schema = new ObjectMapper().readTree(file);
        assertEquals("Accounts /crmRestApi/resources/latest/accounts", schema.path("table").path("TableName").asText() + " "
                + schema.path("table").path("OTHER:HREF").asText());
        List<String> keys = new ArrayList<String>();
        // Columns are read in the file's order and a star marks key columns. The expected list is
        // alphabetical, with PartyNumber as the only key.
        schema.path("columns").forEach(c -> keys.add(c.path("ColumnName").asText() + (c.path("IsKey").asBoolean() ? "*" : "")));
        assertEquals("[ActiveFlag, CreationDate, EmployeeCount, EstablishedDate, LastUpdateDate, Notes, OrganizationName, PartyId, "
                + "PartyNumber*, Revenue]", keys.toString());
        try {
            // Without a tablename input the lookup is made for null and fails with code 393220.
            run(null, "CREATESCHEMA", Map.of(), null);
            throw new AssertionError("no error");
        } catch (ProviderException e) {
            assertEquals("393220 A table could not be found that matches null.", e.getCode() + " " + e.getMessage());
        }
    }

    @Test
    public void bothChainsRunASelect() throws Exception {
        // Two rows are inserted so the filter EmployeeCount > 10 has something to exclude: Acme
        // (50) passes and Tiny (5) does not.
        run(null, "INSERT", Map.of(), "INSERT INTO Accounts (OrganizationName, EmployeeCount) VALUES ('Acme', 50)");
        run(null, "INSERT", Map.of(), "INSERT INTO Accounts (OrganizationName, EmployeeCount) VALUES ('Tiny', 5)");
        // Both the plain chain (null) and the DECORATED chain must return the same single row.
        for (CapabilityCriteria criteria : new CapabilityCriteria[] { null, CapabilityCriteria.DECORATED }) {
            assertEquals("Acme", values(run(criteria, "SELECT", Map.of(), "SELECT OrganizationName FROM Accounts WHERE EmployeeCount > 10"),
                    "OrganizationName"));
        }
    }

    @Test
    public void selectOverTheMetadataTables() throws Exception {
        ConnectionContainer container = new ConnectionContainer(settings);
        MetadataConnection metadata = new MetadataConnection(new ProviderConnection(container, ConnectorConfig.createHandler(container, null)));
        // The ? placeholder is bound from QueryParameters. The last argument 0 returns rows, while
        // -1 further down returns only the columns.
        QueryResult tables = metadata.executeQuery(metadata.getQuery(SqlParser.parse("SELECT * FROM sys_tables WHERE TableName = ?")),
                new QueryParameters("AccountAddresses"), 0);
        assertEquals("BaseCatalogName BaseSchemaName TableName TableType Description IsInsertable IsUpdateable IsDeletable",
                String.join(" ", tables.getColumnNames()));
        assertEquals("AccountAddresses TABLE", values(tables.getRows(), "TableName") + " " + values(tables.getRows(), "TableType"));
        // LOWER is applied to each DataTypeName value, and the <> condition drops City, which
        // leaves three columns, all of type string.
        List<PropertySet> columns = metadata.executeQuery(metadata.getQuery(SqlParser.parse("SELECT ColumnName, LOWER(DataTypeName) AS Type "
                + "FROM sys_tablecolumns WHERE TableName = 'AccountAddresses' AND ColumnName <> 'City'")), null, 0).getRows();
        assertEquals("AddressNumber Country PartyNumber string string string", values(columns, "ColumnName") + " " + values(columns, "Type"));
        // LIKE 'Accounts%' and the OR condition select three tables. DESC ordering puts
        // AccountsOrganizationDynamicFlexfields first, then Accounts, then AccountResources, since
        // s sorts after R.
        assertEquals("AccountsOrganizationDynamicFlexfields Accounts AccountResources", values(metadata.executeQuery(metadata.getQuery(
                SqlParser.parse("SELECT TableName FROM sys_tables WHERE TableName LIKE 'Accounts%' OR TableName = 'AccountResources' "
                + "ORDER BY TableName DESC")), null, 0).getRows(), "TableName"));
        // Schema only: the columns without rows; a statement that is not a SELECT is refused.
        assertEquals(0, metadata.executeQuery(metadata.getQuery(SqlParser.parse("SELECT * FROM sys_tablecolumns")), null, -1).getRows().size());
        try {
            metadata.executeQuery(metadata.getQuery(SqlParser.parse("DELETE FROM sys_tables")), null, 0);
            throw new AssertionError("no error");
        } catch (ProviderException e) {
            assertEquals("Only SELECT queries can be executed on metadata tables.", e.getMessage());
        }
    }
}
