/*
 * Turns a parsed SQL statement on a table into JSON REST requests and writes per-row results back.
 * initializeQuery, which first runs initialize, loads the connection, request properties and table
 * metadata into the shared queryBuilder, so it must run before the other methods. buildBatchParts
 * then reads rows from a select and builds one batch document of parts, each with id, operation,
 * path and, except for deletes, a payload. It also fills the part list that writeSuccessResults
 * and writeErrorResults turn into result rows. requestProperties is one shared object that
 * buildBatchParts and send overwrite for each outgoing request.
 */
package GalriZa;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class JsonQueryProcessor {
    protected ServiceConnection connection = null;
    protected ExecutionContext context = null;
    protected ServiceContext serviceContext = null;
    protected PropertySet requestProperties = null;
    protected QueryBuilder queryBuilder = new QueryBuilder();
    protected SqlQuery query = null;
    protected ResourceConfig tableInfo = null;
    protected TableMetadata tableMetadata = null;
    /**
     * Holds the part id of each row added by buildBatchParts, in order; the shown code only
     * appends to it, so calling buildBatchParts twice on one instance keeps the earlier ids.
     */
    protected ArrayList<Integer> partIndexes = new ArrayList<Integer>();

    /**
     * Set by executeSelect from the connection, even when it returns null for an empty statement.
     */
    protected DataAccess responseWriter;
    /**
     * checkRequiredColumns compares path parameters against this list; while it is empty, that
     * check always passes.
     */
    protected ArrayList<String> requiredColumns = new ArrayList<String>();
    /**
     * Inner (non-static) class, so it needs an enclosing processor instance; columnSize -1,
     * isStandard true and isPathParameter true are the defaults any constructor leaves unless a
     * caller changes them.
     */
    public class OperationOptions{
        public OperationOptions(){}

        public OperationOptions(String name_){ name = name_;}

        public OperationOptions(String name_, String dataType_, String references_, boolean pseudoColumn_, boolean readOnly_, boolean queryable_){
            name = name_;
            dataType = dataType_;
            references = references_;
            isPseudoColumn = pseudoColumn_;
            isReadOnly = readOnly_;
            isQueryable = queryable_;
        }

        public String name = "";
        public String dataType = "";
        public String references = "";
        public String description = "";
        public boolean isPseudoColumn = false;
        public boolean isReadOnly;
        public boolean isQueryable = false;
        public int columnSize = -1;
        public boolean isKey = false;
        public boolean isStandard = true;
        public boolean isPathParameter = true;
        public Hashtable<String, String> properties = new Hashtable<String, String>();
    }

    /**
     * requiresSelect is kept as the text "false", not a boolean; decodeColumns defaults to an
     * empty string, and only standardTable starts true.
     */
    public class RequestDetails{
        public String name;
        public String apiName;
        public String parentHref;
        public String href;
        public String keyColumn;
        public String description;
        public String requiresSelect;
        public String selectPath;

        public RequestDetails(){
            name = "";
            apiName = "";
            parentHref = "";
            href = "";
            keyColumn = "";
            description = "";
            requiresSelect = "false";
            selectPath = "";

            insertable = false;
            decodeColumns = "";
            updateable = false;
            deletable = false;
            readOnly = false;
        }

        public boolean insertable = false;
        public String decodeColumns;
        public boolean updateable;
        public boolean deletable;
        public boolean readOnly;
        public boolean standardTable = true;
    }

    /**
     * Settings are copied into requestProperties before ConnectionConfigurer runs, so the
     * configurer sees them; the connection must already be stored under the "connection"
     * attribute.
     */
    protected void initialize(ExecutionContext ctxt) throws ProviderException {
        context = ctxt;
        requestProperties = ctxt.createProperties();
        Utils.applySettings(ctxt.getSettings(), requestProperties, false);
        connection = (ServiceConnection) ctxt.getAttribute("connection");
        ConnectionConfigurer.configure(requestProperties, connection);
        serviceContext = ServiceContextFactory.create(ctxt);
    }

    /**
     * Runs initialize first because the connection it sets is read at the last step; fails with
     * error 393220 when no query is attached to the context.
     */
    protected void initializeQuery(ExecutionContext ctxt) throws ProviderException {
        initialize(ctxt);
        this.query = (SqlQuery) ctxt.getAttribute("query");
        if (this.query == null) {
            throw ErrorFactory.create(393220,
                    ErrorCategory.SQL, "The SQL statement must not be empty.");
        }
        String tableName = this.query.getSource().getName();
        tableMetadata = TableMetadata.forTable(ctxt, tableName);
        queryBuilder.setMetadata(tableMetadata);
        tableInfo = TableMetadata.getTableInfo(ctxt, tableName, true);
        queryBuilder.setConfig(tableInfo);
        // The default-filter flag is false unless the "defFilter" property reads as true.
        queryBuilder.setFilter(requestProperties.getValue("filter"), StringUtil.toBoolean(requestProperties.getValue("defFilter"), false));
        // Field expansion stays on unless the connection's ExpandFields setting turns it off.
        queryBuilder.setExpandAllowed(connection.getBoolean("ExpandFields", true));
    }

    /**
     * Writes each field under "/JSON/<field name>"; when a field carries
     * other:encodevaluetobase64, the value is Base64-encoded after formatValue has formatted it,
     * so a DATE field is sent as the encoded ISO-style text.
     */
    public String buildJsonPayload(ArrayList<QueryBuilder.FieldValue> rowFields) throws ProviderException {
        JsonWriter writer = new JsonWriter();
        for (int k = 0; k < rowFields.size(); k++) {
            QueryBuilder.FieldValue item = rowFields.get(k);
            String propertyName = item.field.getName();
            String value;
            if(StringUtil.toBoolean(item.field.getProperty("other:encodevaluetobase64"), false)) {
                value = StringUtil.toBase64(formatValue(item.value, item.field.getType()));
            }
            else {
                value = formatValue(item.value, item.field.getType());
            }
            writer.put("/JSON/" + propertyName, value, getJsonType(item.field.getType()));
        }
        return writer.toString();
    }

    /**
     * Only BOOLEAN maps to a JSON boolean, and only DECIMAL, DOUBLE, FLOAT, INTEGER and BIGINT map
     * to numbers; every other SQL type, including NUMERIC, SMALLINT and REAL, is written as a
     * string.
     */
    static int getJsonType(int dbType) {
        if (dbType == Types.BOOLEAN) {
            return JsonValueTypes.BOOLEAN;
        }
        else if (dbType == Types.DECIMAL || dbType == Types.DOUBLE || dbType == Types.FLOAT || dbType == Types.INTEGER
                || dbType == Types.BIGINT) {
            return JsonValueTypes.NUMBER;
        }
        return JsonValueTypes.STRING;
    }

    /**
     * DATE values are reparsed and rewritten with the fixed pattern; BOOLEAN values become exactly
     * "true" or "false"; all other types are returned as given.
     */
    private String formatValue(String value, int dbType) throws ProviderException {
        if (dbType == Types.DATE) {
            DateValue dateValue = DateValue.parse(value, false, true);
            value =  dateValue.format("yyyy-MM-dd'T'HH:mm:ss.fffzzzz");
        }
        else if (dbType == Types.BOOLEAN) {
            value = StringUtil.toBoolean(value, false) ? "true" : "false";
        }
        return value;
    }
    /**
     * An empty or null statement returns null without running anything; any failure from parsing
     * or running the query is rethrown wrapped in the DATA_SOURCE category.
     */
    protected ResultReader executeSelect(String selectSql) throws ProviderException {
        responseWriter = connection.getDataAccess();
        ResultReader reader;
        try {
            if (StringUtil.isNullOrEmpty(selectSql)) {
                return null;
            } else {
                SqlQuery selectQuery = SqlParser.parse(selectSql);
                reader = responseWriter.executeQuery(selectQuery.getStatement());
            }
        } catch (Exception e) {
            throw ErrorFactory.wrap(e, ErrorCategory.DATA_SOURCE);
        }
        return reader;
    }

    /**
     * Returns {base URL, batch JSON}; each result row becomes part i, counted from 0, and its
     * values also go into partProperties at the same position, so result rows line up with part
     * ids.
     */
    protected String[] buildBatchParts(Vector<PropertySet> partProperties, ResultReader reader, ResultMetadata rsMetaData, String operation)
            throws ProviderException {
        String[] fieldNames = rsMetaData.columnNames;
        ColumnMetadata[] fieldProperties = rsMetaData.columns;
        PropertySet row;
        JsonWriter writer = new JsonWriter();
        String baseUrl = "";
        String requestPath = "";
        int i = 0;
        while (reader.next()) {
            writer.put("/json/parts[" + i + "]/id", i + "", JsonValueTypes.STRING);
            writer.put("/json/parts[" + i + "]/operation", operation, JsonValueTypes.STRING);
            ItemList rowFields = new ItemList();
            row = context.createProperties();
            for (int j = 0; j < fieldNames.length; j++) {
                String propertyName;
                String value;
                // Columns that have no value are left out of both the result row and the body
                // parameters.
                if (reader.hasValue(reader.findColumn(fieldNames[j]))) {
                    propertyName = fieldProperties[j].getName();
                    if(StringUtil.toBoolean(fieldProperties[j].getProperty("other:encodevaluetobase64"), false)) {
                        value = StringUtil.toBase64(reader.getString(reader.findColumn(fieldNames[j])));
                    }
                    else {
                        value = reader.getString(reader.findColumn(fieldNames[j]));
                    }
                    row.set(propertyName, value);
                    rowFields.add(new ColumnItem(propertyName, new ValueNode(new LiteralValue(ValueType.STRING, value))));
                }
            }
            partProperties.add(row);
            // Cleared for each row so key values gathered for the previous row don't carry into
            // this row's path.
            queryBuilder.pathParams.clear();
            // Tables flagged as needing a select first get a GET search for the record; the path
            // and base URL then come from the canonical link in its answer rather than from the
            // query builder.
            if (StringUtil.toBoolean(this.tableInfo.getProperty("other:requiresselectforupdateanddelete"), false)) {
                this.queryBuilder.setSearchMode(true);
                queryBuilder.bodyParams = this.queryBuilder.collectParams(rowFields);
                requestProperties.set("url", requestProperties.getValue("hosturl") + queryBuilder.getHref() + "?"
                        + queryBuilder.getQuery());
                requestProperties.set("requesttype", "GET");
                this.requestProperties.set("repeatElementXpath",
                        queryBuilder.hasKeyFilter() ? "/json" : "/json/items");

                CanonicalLinkCollector callback = new CanonicalLinkCollector();
                context.execute(new JsonRestDataHandler(), requestProperties, callback);
                // The canonical link is split on the fixed segment: the second piece is the
                // request path, and the first piece with "/latest" appended is the base URL.
                String[] links = StringUtil.split(callback.canonicalLink, "/11.13.18.05");
                requestPath = links[1];
                baseUrl = links[0] + "/latest";
            } else {
                queryBuilder.bodyParams = queryBuilder.collectParams(rowFields);
                // getLatestUrls gives the path first and the base URL second, the reverse of this
                // method's own return order.
                String[] paths = queryBuilder.getLatestUrls();
                requestPath = paths[0];
                baseUrl = paths[1];
            }
            writer.put("/json/parts[" + i + "]/path", requestPath, JsonValueTypes.STRING);
            // Delete parts carry only id, operation and path, no payload.
            if(!StringUtil.textEquals(operation, "delete")) {
                writer.put("/json/parts[" + i + "]/payload", buildJsonPayload(queryBuilder.bodyParams),
                        JsonValueTypes.RAW);
            }
            partIndexes.add(i);
            i++;
        }
        // baseUrl holds the value from the last row; with no rows it is still empty here.
        queryBuilder.buildHref();

        if(!queryBuilder.isSearchMode()) {
            // In search mode the base URL already came from the canonical link; otherwise the host
            // URL is put in front.
            baseUrl = requestProperties.getValue("hosturl") + baseUrl;
        }

        return new String[] {baseUrl, writer.toString()};
    }

    /**
     * Counts each required name once, so duplicates among the path parameters can't make up for a
     * missing one: required A and B with path parameters A, A gives one match and throws 393218,
     * whose message lists all required columns.
     */
    protected void checkRequiredColumns() throws ProviderException {
        HashSet<String> found = new HashSet<String>();
        for (QueryBuilder.FieldValue item : this.queryBuilder.getPathParams()) {
            // Each key column counts once, however often it is given.
            if(requiredColumns.contains(item.field.getName()))
                found.add(item.field.getName());
        }
        if(found.size() < requiredColumns.size()) {
            throw ErrorFactory.createFormatted(393218,
                    ErrorCategory.SQL,
                    "Column {0} are required for insert.",
                    StringUtil.join(requiredColumns));
        }

    }

    /**
     * Every part is marked Success "true" before the rows are written with the table's key fields.
     */
    protected void writeSuccessResults(Vector<PropertySet> partProperties, DataAccess responseWriter) throws Exception {
        ColumnMetadata[] primaryKeys = queryBuilder.getKeyFields();
        for (PropertySet p : partProperties) {
            p.set("Success", "true");
        }
         TableMetadata.writeResults(primaryKeys, responseWriter, partProperties);
    }

    protected void writeErrorResults(String errorFootnote, ArrayList<Integer> partIndexes, DataAccess responseWriter,
                                        String statusCode) throws Exception {
        Hashtable errorFootnotes = new Hashtable();
        PropertySet properties;
        // Example: the text "0 bad value\n3" gives the key "0" with "bad value" and the key "3"
        // with an empty value.
        String[] footnotes = StringUtil.split(errorFootnote, "\n");
        for (int i = 0; i < footnotes.length; i++) {
            String[] splitted = StringUtil.split(footnotes[i], " ");
            // Each line is keyed by its first space-delimited token. The value is the rest of the
            // line after that token and its space, empty when there is none.
            errorFootnotes.put(splitted[0],
                    footnotes[i].substring(Math.min(splitted[0].length() + 1, footnotes[i].length())));
        }
        ColumnMetadata[] primaryKeys = queryBuilder.getKeyFields();
        Vector partProperties = new Vector();
        // Each part becomes one result row; a part whose index has a footnote line also gets the
        // error message, status code and description, and every row here has Success "false".
        for (int i = 0; i < partIndexes.size(); i++) {
            properties = context.createProperties();
            if(errorFootnotes.containsKey(partIndexes.get(i)+"")) {
                properties.set("ErrorMessage", (String)errorFootnotes.get(i+""));
                properties.set("ErrorStatusCode", statusCode);
                properties.set("ErrorDescription", (String)errorFootnotes.get(i+""));
                properties.set("Success", "false");
            }
            else{
                properties.set("Success", "false");
            }
            partProperties.add(properties);
        }
        TableMetadata.writeResults(primaryKeys, responseWriter, partProperties);
    }


    /**
     * Keeps the href of the last link whose rel is "canonical" across all rows it handles;
     * canonicalLink stays null if none is found.
     */
    class CanonicalLinkCollector implements RowHandler {
        public String canonicalLink;

        @Override
        public void handle(PropertySet properties) throws ProviderException {
            for (int i = 0; i < properties.getKeys("links_*_rel").length; i++) {
                if (StringUtil.textEquals(properties.getValue("links_" + i + "_rel"),
                        "canonical")) {
                    canonicalLink = properties.getValue("links_" + i
                            + "_href");
                }
            }
        }
    }

    /** Sends one request of the action; the rows of its JSON answer go to rows. */
    void send(String url, String method, String body, RowHandler rows) throws ProviderException {
        // These four properties on the shared requestProperties stay set after the call, so a
        // later request that doesn't overwrite them reuses these values.
        requestProperties.set("url", url);
        requestProperties.set("requesttype", method);
        requestProperties.set("postdata", body);
        requestProperties.set("repeatElementXpath", "/json");
        context.execute(new JsonRestDataHandler(), requestProperties, rows);
    }

    /**
     * Only two cases count as errors: code 500 with "Not Found" in the text, or code 400 with
     * "failed"; the text match is case-sensitive, so other codes such as 404 return false.
     */
    public boolean isErrorResponse(String response, String responseCode) {
        if ((StringUtil.textEquals(responseCode, "500") && response.contains("Not Found")) ||
                (StringUtil.textEquals(responseCode, "400") && response.contains("failed"))) {
            return true;
        }
        return false;
    }


}
