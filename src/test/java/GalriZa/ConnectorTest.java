/*
 * Exercises the REST connector end to end against a local service started before each test and
 * stopped after it, logging in as sam. The run helper builds an ExecutionContext from the shared
 * settings map. A SchemaProvider action goes to describeTable; any other action goes to
 * Operation.execute with the parsed SQL under the "query" attribute, and the emitted rows are
 * collected. The error helper turns a thrown ProviderException into its code, message and HTTP
 * status. The tests cover table and column metadata, error codes, the JSON and XML row parsers,
 * insert, select, update and delete, conditions applied to fetched rows, and URL building in
 * QueryBuilder.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectorTest {
    private CrmRestStandIn service;
    /**
     * Connection settings shared by every run call in a test. Tests put IncludeCustomObjects or
     * IncludeCustomFields here before a later call, because each call builds a new context from
     * this map.
     */
    private final Map<String, String> settings = new HashMap<String, String>();

    @Before
    public void start() throws Exception {
        service = CrmRestStandIn.start("sam", "secret");
        // HostURL ends with a slash here, while FileUploadHandlerTest passes the bare service URL.
        settings.putAll(Map.of("HostURL", service.getUrl() + "/", "User", "sam", "Password", "secret"));
    }

    @After
    public void stop() {
        service.stop();
    }

    /** Runs LISTOBJECTS (null table), LISTFIELDS of a table, or a statement's action; returns its rows. */
    private List<PropertySet> run(Object action, String tableOrSql) throws Exception {
        List<PropertySet> rows = new ArrayList<PropertySet>();
        // Only JsonTableMetadata gets the tablename input, so for that action tableOrSql is a
        // table name. Every other action gets an empty input map. Each row the action emits is
        // appended to rows through the rows::add callback.
        ExecutionContext context = new ExecutionContext(settings, action instanceof JsonTableMetadata ? Map.of("tablename", tableOrSql) : Map.of(), rows::add);
        // Anything that is not a SchemaProvider is cast to Operation, so an object that is neither
        // would throw ClassCastException.
        if (action instanceof SchemaProvider) {
            ((SchemaProvider) action).describeTable(context);
        } else {
            // A null tableOrSql means no statement is parsed, and the "query" attribute is set to
            // null.
            SqlQuery query = tableOrSql == null ? null : SqlParser.parse(tableOrSql);
            // The statement is turned into text before execute, and String.valueOf makes a null
            // query compare as "null". The assertion after execute then catches any in-place
            // change the action makes to the caller's parsed statement.
            String given = String.valueOf(query == null ? null : query.getStatement());
            context.setAttribute("query", query);
            ((Operation) action).execute(context);
            // The action leaves the caller's statement as it was given.
            assertEquals(given, String.valueOf(query == null ? null : query.getStatement()));
        }
        return rows;
    }

    /**
     * Returns the first row whose value under name equals value, and fails the test naming both
     * when none matches. value must be non-null because equals is called on it.
     */
    private static PropertySet row(List<PropertySet> rows, String name, String value) {
        for (PropertySet row : rows) {
            if (value.equals(row.getValue(name))) {
                return row;
            }
        }
        throw new AssertionError(name + "=" + value + " not found");
    }

    /**
     * A missing http.status_code property prints as null, as in "393220 ... null". If the action
     * succeeds, the test fails with "no error".
     */
    private String error(Object action, String tableOrSql) throws Exception {
        try {
            run(action, tableOrSql);
        } catch (ProviderException e) {
            return e.getCode() + " " + e.getMessage() + " " + e.getProperty("http.status_code");
        }
        throw new AssertionError("no error");
    }

    @Test
    public void listObjectsGivesTheCatalogAndTheCustomResources() throws Exception {
        List<PropertySet> tables = run(new RestMetadataLoader(), null);
        assertEquals(83, tables.size());
        PropertySet addresses = row(tables, "TableName", "AccountAddresses");
        // A child resource keeps its parent's key as a {PartyNumber} placeholder in its href.
        assertEquals("/crmRestApi/resources/latest/accounts/{PartyNumber}/child/Address", addresses.getValue("OTHER:HREF"));
        // Property names are read here in lower case and elsewhere in upper case
        // (OTHER:KEYCOLUMNNAME), and the assertions expect both spellings to resolve.
        assertEquals("AddressNumber TABLE true", addresses.getValue("other:keycolumnname") + " " + addresses.getValue("TableType")
                + " " + addresses.getValue("IsInsertable"));
        assertEquals("VIEW false", row(tables, "TableName", "AccountAttachments").getValue("TableType") + " "
                + row(tables, "TableName", "AccountAttachments").getValue("IsDeletable"));
        // Checks three paths at once: the key column of an attachment table, a single-row path
        // with the child key appended as a segment, and one that puts both ids in a q= filter.
        assertEquals("AttachedDocumentId /crmRestApi/resources/latest/opportunities/{OptyNumber}/child/ChildRevenue/{RevnId} "
                + "/crmRestApi/resources/latest/activities/{ActivityNumber}/child/ActivityContact"
                + "?q=ActivityId={ActivityId};ContactId={ContactId}",
                row(tables, "TableName", "ContactsPictureAttachments").getValue("other:keycolumnname") + " "
                + row(tables, "TableName", "OpportunityRevenueItems").getValue("other:selectpathforuniqueid") + " "
                + row(tables, "TableName", "ActivityContacts").getValue("other:selectpathforuniqueid"));
        // Turning on IncludeCustomObjects before a second listing makes TravelRequests_c appear.
        // It is reported as a non-standard table keyed by Id that allows insert, update and
        // delete.
        settings.put("IncludeCustomObjects", "true");
        PropertySet custom = row(run(new RestMetadataLoader(), null), "TableName", "TravelRequests_c");
        assertEquals("/crmRestApi/resources/latest/TravelRequests_c Id false", custom.getValue("OTHER:HREF") + " "
                + custom.getValue("OTHER:KEYCOLUMNNAME") + " " + custom.getValue("IsStandardTable"));
        assertEquals("TABLE false true true", custom.getValue("TableType") + " " + custom.getValue("IsInsertable") + " "
                + custom.getValue("IsUpdateable") + " " + custom.getValue("IsDeletable"));
    }

    @Test
    public void listFieldsMapsTypesKeysAndPathParameters() throws Exception {
        List<PropertySet> columns = run(new JsonTableMetadata(), "Accounts");
        // Each entry is the column name, its DataTypeName and its IsKey. PartyNumber is the key of
        // Accounts while PartyId is not.
        String[][] expected = { { "PartyNumber", "string", "true" }, { "PartyId", "long", "false" }, { "EmployeeCount", "integer", "false" },
                { "Revenue", "decimal", "false" } };
        for (String[] column : expected) {
            PropertySet row = row(columns, "ColumnName", column[0]);
            assertEquals(column[1] + " " + column[2], row.getValue("DataTypeName") + " " + row.getValue("IsKey"));
        }
        assertEquals("double", row(run(new JsonTableMetadata(), "SalesLeads"), "ColumnName", "Score").getValue("DataTypeName"));
        assertEquals("string", row(run(new JsonTableMetadata(), "AccountAttachments"), "ColumnName", "FileContents").getValue("DataTypeName"));
        // In a child table, the parent's key is a path parameter, is not the child's key, and
        // carries other:reference root.
        PropertySet parent = row(run(new JsonTableMetadata(), "AccountAddresses"), "ColumnName", "PartyNumber");
        assertEquals("true false root", parent.getValue("OTHER:PATHPARAMETER") + " " + parent.getValue("IsKey") + " " + parent.getValue("other:reference"));
        settings.putAll(Map.of("IncludeCustomObjects", "true", "IncludeCustomFields", "false"));
        // With IncludeCustomFields false, only Id and RecordName are listed, in emission order,
        // since values joins rows in the order they arrive.
        assertEquals("Id RecordName", values(run(new JsonTableMetadata(), "TravelRequests_c"), "ColumnName"));
    }

    @Test
    public void metadataErrorsAndHttpFailures() throws Exception {
        // The three failures have different shapes. Only the 403 case carries http.status_code,
        // and its code equals the HTTP status.
        assertEquals("393220 A table could not be found that matches Nothing. null", error(new JsonTableMetadata(), "Nothing"));
        assertEquals("403 HTTP status 403 403", error(new JsonTableMetadata(), "Opportunities"));
        assertEquals("404 The resource was not found null", error(new JsonTableMetadata(), "Partners"));
        // With the service stopped the request cannot connect, so only the code prefix is checked.
        service.stop();
        assertTrue(error(new JsonTableMetadata(), "Accounts").startsWith("262148 "));
    }

    @Test
    public void jsonRowsFollowTheKeyRules() throws Exception {
        List<PropertySet> rows = new ArrayList<PropertySet>();
        ExecutionContext context = new ExecutionContext(settings, Map.of(), rows::add);
        JsonResponseParser parser = new JsonResponseParser(new ProviderRequest(context, new PropertySet(), rows::add));
        // Maps the hasMore field to the hasmore column and makes each Address element under items
        // a row. The asserts below expect each Address row to also carry fields of its enclosing
        // item, such as Id.
        parser.configure(Map.of("/json/hasMore", "hasmore"), "/json/items/Address/", true);
        parser.setContentType("application/vnd.example.collection+json");
        // The document arrives in two write calls, split in the middle of an Address object, so
        // the parser must keep its state across chunks until finish.
        parser.write("{\"items\":[{\"Id\":\"7\",\"links\":[{\"rel\":\"self\"},{\"rel\":\"canonical\",\"n\":null}],\"Address\":[{\"City\":\"Oslo\",");
        parser.write("\"Tags\":[{\"v\":1},{\"v\":2}]},{\"City\":\"Rome\"}]}],\"hasMore\":true}");
        parser.finish();
        assertEquals(2, rows.size());
        PropertySet oslo = rows.get(0);
        // hasmore is true on the Oslo row even though hasMore comes after items in the text. The
        // Tags array is flattened two ways: Tags_v holds the first value, while Tags_0_v and
        // Tags_1_v are indexed per element. Reading city in lower case still finds City.
        assertEquals("Oslo 7 true 1 1 2", oslo.getValue("city") + " " + oslo.getValue("Id") + " " + oslo.getValue("hasmore") + " "
                + oslo.getValue("Tags_v") + " " + oslo.getValue("Tags_0_v") + " " + oslo.getValue("Tags_1_v"));
        assertEquals("1 2", oslo.getValue("Tags.v", 0) + " " + oslo.getValue("Tags.v", 1));
        // links belongs to the item, not to the Address array, so its fields are not copied onto
        // the row.
        assertNull(oslo.getValue("links_rel"));
        assertEquals("Rome", rows.get(1).getValue("City"));
        // XML mode: the element's name under the name map, rows through the context; a later path only when the first finds nothing
        XmlDataParser resources = new XmlDataParser(new ProviderRequest(context, new PropertySet(), null));
        // Each child of Resources becomes a row whose apitablename is that child's key, here a and
        // b.
        resources.setPushRepeatNameElementMap(new Hashtable<String, String>(Map.of("/json/Resources/*", "apitablename")));
        resources.setElementMap(new Hashtable<String, String>());
        resources.setRepeatElements(new ArrayList<String>(List.of("/json/None", "/json/Resources/*")));
        List<String> seen = new ArrayList<String>();
        // For a, links.* yields one key, yet links.rel still has a second value y. b has no links,
        // so the count is 0 and rel is null.
        resources.setContext(ctx -> seen.add(ctx.getCurrentRow().getValue("apitablename") + " " + ctx.getCurrentRow().getKeys("links.*").length
                + " " + ctx.getCurrentRow().getValue("links.rel", 1)));
        resources.write("{\"Resources\":{\"a\":{\"links\":[{\"rel\":\"x\"},{\"rel\":\"y\"}]},\"b\":{}}}");
        resources.finish();
        assertEquals(List.of("a 1 y", "b 0 null"), seen);
        try {
            // Switching the content type to text/plain makes finish fail with a message that names
            // the type.
            resources.setContentType("text/plain");
            resources.finish();
            fail();
        } catch (ProviderException e) {
            assertEquals("The response is not JSON but text/plain.", e.getMessage());
        }
    }

    /**
     * Joins the named columns of every row, row by row, with single spaces. A missing value shows
     * as null.
     */
    private String values(List<PropertySet> rows, String... names) {
        List<String> out = new ArrayList<String>();
        for (PropertySet row : rows) {
            for (String name : names) {
                out.add(row.getValue(name));
            }
        }
        return String.join(" ", out);
    }

    /**
     * Inserts A1 with its own PartyNumber, and Acorn without one, for which the service assigns
     * 100001. The later tests rely on both keys.
     */
    private void twoAccounts() throws Exception {
        assertEquals("A1 true", values(run(new InsertAction(), "INSERT INTO Accounts (PartyNumber, OrganizationName, EmployeeCount, "
                + "EstablishedDate) VALUES ('A1', 'Acme', 50, '2020-03-01')"), "PartyNumber", "Success"));
        assertEquals("100001", values(run(new InsertAction(), "INSERT INTO Accounts (OrganizationName, EmployeeCount, EstablishedDate) "
                + "VALUES ('Acorn', 7, '2022-06-15')"), "PartyNumber"));
    }

    @Test
    public void insertThenSelectWithFiltersOrderAndColumns() throws Exception {
        twoAccounts();
        // The query combines LIKE, a date comparison and a descending order. PartyNumber is not
        // selected, yet the next line expects it on every row.
        List<PropertySet> rows = run(new SelectAction(), "SELECT OrganizationName, EmployeeCount FROM Accounts "
                + "WHERE OrganizationName LIKE 'Ac%' AND EstablishedDate > '2019-01-01' ORDER BY EmployeeCount DESC");
        assertEquals("Acme 50 A1 Acorn 7 100001", values(rows, "OrganizationName", "EmployeeCount", "PartyNumber"));
        // Revenue is outside the select list, so it is not returned.
        assertNull(rows.get(0).getValue("Revenue"));
        assertEquals("Acorn", values(run(new SelectAction(), "SELECT OrganizationName FROM Accounts WHERE EstablishedDate >= '2021-01-01'"),
                "OrganizationName"));
    }

    @Test
    public void selectOfAChildTableByItsParentsKey() throws Exception {
        twoAccounts();
        // Each string holds the PartyNumber and City values. Two addresses go under A1 and one
        // under 100001, so the filter must return exactly A1's two.
        for (String city : new String[] { "'A1', 'Paris'", "'A1', 'Lyon'", "'100001', 'Bonn'" }) {
            run(new InsertAction(), "INSERT INTO AccountAddresses (PartyNumber, City) VALUES (" + city + ")");
        }
        assertEquals("Paris A1 Lyon A1", values(run(new SelectAction(), "SELECT City FROM AccountAddresses WHERE PartyNumber = 'A1'"),
                "City", "PartyNumber"));
    }

    @Test
    public void updateAndDeleteByKeyAndByFilter() throws Exception {
        twoAccounts();
        // An update by key reports one row. An update by a non-key filter reports every match,
        // here both accounts, each with its own Success.
        assertEquals("A1 true", values(run(new UpdateAction(), "UPDATE Accounts SET EmployeeCount = 60 WHERE PartyNumber = 'A1'"),
                "PartyNumber", "Success"));
        assertEquals("100001 true A1 true", values(run(new UpdateAction(), "UPDATE Accounts SET Notes = 'seen' WHERE EmployeeCount > 5"),
                "PartyNumber", "Success"));
        // After 100001 is deleted only A1 remains, and it shows both earlier updates.
        run(new DeleteAction(), "DELETE FROM Accounts WHERE PartyNumber = '100001'");
        assertEquals("A1 60 seen", values(run(new SelectAction(), "SELECT EmployeeCount, Notes FROM Accounts"), "PartyNumber",
                "EmployeeCount", "Notes"));
    }

    @Test
    public void conditionsTheServiceCannotTakeAreAppliedToTheRows() throws Exception {
        twoAccounts();
        String select = "SELECT OrganizationName FROM Accounts WHERE ";
        // Each WHERE clause here uses OR, a function or NOT LIKE. The results must equal the whole
        // condition applied to each row; for example, EmployeeCount = 7 OR LOWER(OrganizationName)
        // = 'acme' keeps both accounts.
        assertEquals("Acorn Acme", values(run(new SelectAction(), select + "EmployeeCount = 7 OR LOWER(OrganizationName) = 'acme'"),
                "OrganizationName"));
        assertEquals("Acme", values(run(new SelectAction(), select + "OrganizationName = CONCAT('Ac', 'me')"), "OrganizationName"));
        assertEquals("Acorn", values(run(new SelectAction(), select + "OrganizationName NOT LIKE 'Acm%'"), "OrganizationName"));
    }

    @Test
    public void writeErrors() throws Exception {
        // PartyNumber is a path parameter of AccountAddresses, as listFields shows, and an insert
        // without it is refused.
        assertEquals("393218 Column PartyNumber are required for insert. null",
                error(new InsertAction(), "INSERT INTO AccountAddresses (City) VALUES ('Oslo')"));
        assertEquals("0 Unsupported SQL: INSERT ... SELECT; INSERT takes one row of VALUES. null",
                error(new InsertAction(), "INSERT INTO Accounts (OrganizationName) SELECT OrganizationName FROM Accounts"));
        twoAccounts();
        // A failed update does not throw. Each matched row reports Success false and an
        // ErrorMessage naming the operation and the path.
        List<PropertySet> rows = run(new UpdateAction(), "UPDATE Accounts SET PartyId = 5 WHERE OrganizationName LIKE 'Ac%'");
        assertEquals("false false", values(rows, "Success"));
        assertEquals("Operation update on /accounts/100001 failed: The attribute PartyId of accounts is not known or not updatable.",
                rows.get(0).getValue("ErrorMessage"));
    }

    /**
     * Builds a VARCHAR column. properties are read as name/value pairs, so an odd count throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private static ColumnMetadata column(String name, boolean key, String... properties) {
        ColumnMetadata column = new ColumnMetadata(name, Types.VARCHAR);
        column.key = key;
        for (int i = 0; i < properties.length; i += 2) {
            column.properties.put(properties[i], properties[i + 1]);
        }
        return column;
    }

    /**
     * Sets up a QueryBuilder for a child table Addresses, whose href holds {PartyNumber} and whose
     * parent href is /r/accounts. PartyNumber and Status carry other:reference root. The statement
     * type is passed apart from the SQL.
     */
    private static QueryBuilder builder(String sql, StatementType type) throws Exception {
        PropertySet table = new PropertySet();
        for (String[] p : new String[][] { { "TableName", "Addresses" }, { "OTHER:HREF", "/r/accounts/{PartyNumber}/child/Address" },
                { "OTHER:PARENTHREF", "/r/accounts" }, { "OTHER:KEYCOLUMNNAME", "AddressNumber" }, { "OTHER:APINAME", "Address" } }) {
            table.set(p[0], p[1]);
        }
        QueryBuilder builder = new QueryBuilder();
        builder.setMetadata(new TableMetadata(new ColumnMetadata[] {
                column("PartyNumber", false, "OTHER:PATHPARAMETER", "true", "other:reference", "root"),
                column("AddressNumber", true, "OTHER:PATHPARAMETER", "true"), column("City", false), column("Country", false),
                column("Status", false, "other:reference", "root") }));
        builder.setConfig(new ResourceConfig(table));
        builder.applyOperation(SqlParser.parse(sql).getStatement(), type);
        return builder;
    }

    @Test
    public void queryBuilderRules() throws Exception {
        // PartyNumber has both an = and a <> condition, and 'P 1' contains a space, so encoding
        // and joining are both exercised.
        QueryBuilder select = builder("SELECT City, Country, PartyNumber FROM Addresses WHERE PartyNumber = 'P 1' AND PartyNumber <> 'P2' AND Status = 'A'",
                StatementType.SELECT);
        // Without the child key in the WHERE clause, the select goes to the parent href rather
        // than the child path.
        assertEquals("/r/accounts", select.getHref());
        List<String> parts = new ArrayList<String>();
        for (String part : select.getQuery().split("&")) {
            // Splits on & and unpacks q= and fields= values on ';', so the check does not depend
            // on their order. For example, q=A;B gives A and B.
            parts.addAll(List.of(part.startsWith("q=") || part.startsWith("fields=") ? part.split("[=;]", 2)[1].split(";") : new String[] { part }));
        }
        assertEquals(6, parts.size());
        // Root-referenced conditions go into q with percent encoding, and the <> joins with "and"
        // as a != term. fields names the parent's PartyNumber and the Address columns, with
        // AddressNumber added.
        assertTrue(parts.containsAll(List.of("PartyNumber%3DP%201%20and%20%21%3DP2", "Status%3DA", "onlyData=true", "orderBy=PartyNumber:asc",
                "PartyNumber", "Address:City,Country,AddressNumber")));
        QueryBuilder update = builder("UPDATE Addresses SET City = 'Oslo' WHERE PartyNumber = 'P1' AND AddressNumber = 'D7'", StatementType.UPDATE);
        // With both path parameters given, the update targets the child row's own path, and only
        // City goes into the body.
        assertEquals("/r/accounts/P1/child/Address/D7 City=Oslo", update.getHref() + " " + update.getBodyParams().get(0).field.getName()
                + "=" + update.getBodyParams().get(0).value);
        // A delete with only the child key still resolves to the parent href.
        assertEquals("/r/accounts", builder("DELETE FROM Addresses WHERE AddressNumber = 'D7'", StatementType.DELETE).getHref());
    }
}
