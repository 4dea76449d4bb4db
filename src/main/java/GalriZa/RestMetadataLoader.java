/*
 * Builds the table list for table and view metadata queries against a REST service. loadSummaries
 * reads summary rows from scripts into tables, keyed by lower-case name. In schema creation or
 * when custom objects are included, loadDescriptions also sends a GET to the describe endpoint,
 * and processRow merges the response rows into the same map. publishTables then emits one output
 * row per entry through addTableRow. initialize must run first, because the state it and
 * loadDescriptions set steers the URLs, hrefs and permissions.
 */
package GalriZa;

import java.util.Enumeration;
import java.util.Hashtable;

public class RestMetadataLoader extends JsonQueryProcessor implements ProviderContext, Operation
{
    /**
     * Set from the chosen table's summary in schema mode; when it is empty, processRow derives the
     * key from each row's finders.
     */
    String keyColumnName = null;
    private boolean creatingSchema = false;
    /**
     * Only set true together with a non-null currentTable, which processRow, describeUrl and
     * repeatElementXpath rely on when they dereference currentTable.
     */
    private boolean hasParentHref = false;
    private boolean includeCustomObjects = false;
    private String applicationType = "";
    private String tableName = null;
    /**
     * Keys are lower-case table names. Summary entries are added first, so processRow skips a
     * describe row with the same name.
     */
    private Hashtable<String, RequestDetails> tables = new Hashtable<String, RequestDetails>();
    /**
     * The summary of the table requested in schema mode; when it is set, its href, permissions and
     * apiName override what describe rows carry.
     */
    private RequestDetails currentTable = null;

    @Override
    public void execute(ExecutionContext request) throws ProviderException
    {
        if (!RequestKind.isTableQuery(request) && !RequestKind.isViewQuery(request))
            return;

        initialize(request);

        loadSummaries();
        if (creatingSchema || includeCustomObjects)
        {
            loadDescriptions();
        }
        publishTables();
    }

    @Override
    protected void initialize(ExecutionContext request) throws ProviderException {
        super.initialize(request);

        tableName = StringUtil.isNullOrEmpty(request.getParameter("tablename")) ? "" : request.getParameter("tableName");
        creatingSchema = StringUtil.toBoolean((String)RequestHelper.getProperty(request, "CreatingSchema"), false);
        // An empty or missing applicationtype falls back to crmRestApi, which becomes a path
        // segment in describeUrl and tableHref.
        applicationType = StringUtil.isNullOrEmpty(connection.getProperty("applicationtype")) ? "crmRestApi" : connection.getProperty("applicationtype");
        includeCustomObjects = StringUtil.toBoolean(connection.getProperty("IncludeCustomObjects"), false);
    }


    public void loadSummaries() throws ProviderException
    {
        ScriptLoader scriptLoader = new ScriptLoader(this.connection, null);
        String[] scriptNames = scriptLoader.getIndex().getNames();
        try {
            for (String scriptName : scriptNames) {
                // Only scripts whose name contains _internal.rsd, ignoring case, are read, and
                // within them only rows whose info:type is summary describe a table.
                if (scriptLoader.findScript(scriptName) != null && StringUtil.containsText(scriptName, "_internal.rsd", true)) {
                    for (PropertySet fileData : scriptLoader.readRows(scriptLoader.findScript(scriptName))) {
                        if (StringUtil.equalsIgnoreCase(fileData.getValue("info:type"), "summary")) {
                            RequestDetails curTbl = new RequestDetails();

                            curTbl.name = fileData.getValue("info:name");
                            curTbl.apiName = StringUtil.defaultIfEmpty(fileData.getValue("other:apiName"), "");
                            curTbl.parentHref = StringUtil.defaultIfEmpty(fileData.getValue("other:parentHref"), "");
                            curTbl.href = StringUtil.defaultIfEmpty(fileData.getValue("other:href"), "");
                            curTbl.keyColumn = StringUtil.defaultIfEmpty(fileData.getValue("other:keycolumnname"), "");
                            curTbl.description = StringUtil.defaultIfEmpty(fileData.getValue("info:Description"), "");
                            curTbl.requiresSelect = StringUtil.defaultIfEmpty(fileData.getValue("other:requiresselectforupdateanddelete"), "false");
                            curTbl.selectPath = StringUtil.defaultIfEmpty(fileData.getValue("other:selectpathforuniqueid"), "");
                            curTbl.decodeColumns = StringUtil.defaultIfEmpty(fileData.getValue("other:decodecolumns"), "");

                            String[] tmpMethods = StringUtil.split(fileData.getValue("info:methods"), ",");
                            curTbl.insertable = StringUtil.contains(tmpMethods, "post"); //Is Insertable
                            curTbl.updateable = StringUtil.contains(tmpMethods, "merge"); //Is Updateable
                            curTbl.deletable = StringUtil.contains(tmpMethods, "delete"); //Is Deletable
                            // A table counts as read-only only when get is listed (ignoring case)
                            // and none of post, merge or delete is.
                            curTbl.readOnly = StringUtil.contains(tmpMethods, "get", true) && !curTbl.deletable && !curTbl.updateable && !curTbl.insertable;

                            // A later summary with the same lower-case name replaces an earlier
                            // one.
                            tables.put(curTbl.name.toLowerCase(), curTbl); //table List
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the scripts surfaces as a metadata error with its logged
            // flag cleared.
            throw ErrorFactory.wrap(e, ErrorCategory.METADATA).setLogged(false);
        }
    }

    private void loadDescriptions() throws ProviderException
    {
        if (creatingSchema)
        {
            // When the requested table is known, the map is emptied so the describe response
            // yields only that table; processRow re-adds it once and skips later rows with the
            // same name.
            if (tables.containsKey(tableName.toLowerCase()))
            {
                currentTable = tables.get(tableName.toLowerCase());
                tables.clear();
                keyColumnName = currentTable.keyColumn;
                hasParentHref = !StringUtil.isNullOrEmpty(currentTable.parentHref);
            }
        }

        // The URL and the repeat path both depend on the currentTable and hasParentHref just set
        // above, so those must be settled before these properties are built.
        requestProperties.set("repeatElementXpath", repeatElementXpath());
        requestProperties.set("requesttype", "GET");
        requestProperties.set("url", describeUrl());
        requestProperties.set("setPushRepeatNameElementMap", "true");

        try {
            context.execute(new JsonRestDataHandler(this), requestProperties);
        } catch (ProviderException e) {
            e.setLogged(false);
            throw e;
        }
    }

    @Override
    public void processRow(ExecutionContext request) throws ProviderException {
        PropertySet fileData = request.getCurrentRow();

        RequestDetails curTbl = new RequestDetails();
        curTbl.name = currentTable != null ? currentTable.name : fileData.getValue("apitablename");
        // Names already present, whether from summaries or from earlier rows, are left unchanged.
        if (tables.containsKey(curTbl.name.toLowerCase())) return;

        if (!creatingSchema && currentTable == null && tables.containsKey(curTbl.name)) {
            currentTable = tables.get(curTbl.name);
        }

        curTbl.href = tableHref(fileData.getValue("apitablename"));
        curTbl.parentHref = hasParentHref ? currentTable.parentHref : null;
        // keyColumnName wins when it is set; otherwise findKeyColumn reads the row's PrimaryKey
        // finder, which may yield null.
        curTbl.keyColumn = StringUtil.isNullOrEmpty(keyColumnName) ? findKeyColumn(fileData) : keyColumnName;
        if (currentTable != null) curTbl.apiName = currentTable.apiName;
        // Permissions come from the bound summary when there is one, and otherwise from the row's
        // item action names.
        curTbl.readOnly = (currentTable != null) ? currentTable.readOnly : isReadOnly(fileData);
        curTbl.insertable = (currentTable != null) ? currentTable.insertable : hasAction(fileData, "create");
        curTbl.updateable = (currentTable != null) ? currentTable.updateable : hasAction(fileData, "update");
        curTbl.deletable = (currentTable != null) ? currentTable.deletable : hasAction(fileData, "delete");
        curTbl.standardTable = !StringUtil.endsWith(curTbl.name, "_c", true);

        tables.put(StringUtil.toLowerCase(curTbl.name), curTbl);
    }

    private void addTableRow(RequestDetails curTable) throws ProviderException {
        // The current output row's skipped flag and error are cleared before it is filled, and
        // nextRow moves on at the end, so each call fills one row.
        context.getCurrentRow().setSkipped(false);
        context.getCurrentRow().setError(null);
        context.setValue("BaseCatalogName", connection.getCatalog());
        context.setValue("BaseSchemaName", connection.getSchema());
        context.setValue("TableName", curTable.name);
        context.setValue("OTHER:APINAME", curTable.apiName);
        context.setValue("OTHER:HREF", curTable.href);
        context.setValue("OTHER:PARENTHREF", curTable.parentHref);
        context.setValue("OTHER:KEYCOLUMNNAME", curTable.keyColumn);
        context.setValue("Description", curTable.description);
        context.setValue("TableType", curTable.readOnly ? "VIEW" : "TABLE");

        context.setValue("other:requiresselectforupdateanddelete", curTable.requiresSelect);
        context.setValue("other:selectpathforuniqueid", curTable.selectPath);
        context.setValue("other:decodecolumns", curTable.decodeColumns);

        context.setValue("IsInsertable", StringUtil.toText(curTable.insertable));
        context.setValue("IsUpdateable", StringUtil.toText(curTable.updateable));
        context.setValue("IsDeletable", StringUtil.toText(curTable.deletable));
        context.setValue("IsStandardTable", StringUtil.toText(curTable.standardTable));

        context.nextRow();
    }

    private boolean isReadOnly(PropertySet fileData) throws ProviderException
    {
        // Read-only means no item action is named create, update or delete, ignoring case; a row
        // with no item actions at all counts as read-only.
        String[] actions = fileData.getKeys("item_actions_*name");
        String[] collectionActions = { "create", "update", "delete" };
        for (String key : actions) {
            if (StringUtil.contains(collectionActions, fileData.getValue(key), true))
            {
                return false;
            }
        }

        return true;
    }

    private boolean hasAction(PropertySet fileData, String action) throws ProviderException
    {
        // Matches the action name ignoring case, and returns false when the row lists no item
        // actions.
        for (String key : fileData.getKeys("item_actions_*name")) {
            if (StringUtil.equalsIgnoreCase(fileData.getValue(key), action))
            {
                return true;
            }
        }

        return false;
    }

    private String describeUrl() throws ProviderException
    {
        String startURL = this.requestProperties.getValue("HOSTURL");

        // For example, with no bound table and applicationType crmRestApi, the URL is HOSTURL
        // followed by /crmRestApi/resources/latest/describe?include=all. A bound table instead
        // uses its parentHref or href plus /describe.
        if (this.creatingSchema && this.currentTable != null) {
            startURL += (this.hasParentHref ? this.currentTable.parentHref : this.currentTable.href) + "/describe";
        } else {
            startURL += "/" + this.applicationType + "/resources/latest/describe?include=all";
        }
        return startURL;
    }

    private String repeatElementXpath() {
        String xpath = "/json/Resources/";
        if (this.hasParentHref) {
            String href = this.currentTable.href;
            // Example: href /crmRestApi/resources/latest/accounts/{id}/child/contacts gives
            // accounts/{id}/child/contacts after latest/. Stripping /{id} gives
            // accounts/child/contacts, which becomes accounts/children/contacts, so the path is
            // /json/Resources/accounts/children/contacts/.
            String temp = href.substring(href.indexOf("latest/") + 7);
            temp = StringUtil.replaceAll(temp, "\\/\\{[a-zA-z0-9)]+\\}", "");
            temp = StringUtil.replace(temp, "child", "children");
            xpath += temp + "/";
        } else {
            xpath += "*";
        }

        return xpath;
    }

    private String tableHref(String apitablename) {
        // In schema mode a bound table's own href is reused; otherwise the href is built from
        // applicationType and the row's apitablename.
        return (this.creatingSchema && this.currentTable != null && !StringUtil.isNullOrEmpty(this.currentTable.href)) ? (this.currentTable.href) :
                ("/" + this.applicationType + "/resources/latest/" + apitablename);
    }

    @Override
    public String getName() {
        return "";
    }

    private String findKeyColumn(PropertySet fileData) throws ProviderException {
        String key = "";

        // The unnumbered finder is checked first, then collection_finders_1_name, _2_ and so on
        // until a name is empty. The attributes name of the first PrimaryKey finder is returned,
        // or null if there is none; for example, finders ByName then PrimaryKey return
        // collection_finders_2_attributes_name.
        if (StringUtil.equalsIgnoreCase(fileData.getValue("collection_finders_name"), "PrimaryKey")) return fileData.getValue("collection_finders_attributes_name");

        int idx = 1;
        while (idx > 0) {
            key = "collection_finders_" + idx + "_name";
            if (StringUtil.isNullOrEmpty(fileData.getValue(key))) break;
            if (StringUtil.equalsIgnoreCase(fileData.getValue(key), "PrimaryKey")) return fileData.getValue("collection_finders_" + idx + "_attributes_name");
            idx++;
        }
        return null;
    }

    protected void publishTables() throws ProviderException
    {
        // With no tableName, or one that is not in the map, every collected table is emitted in
        // Hashtable enumeration order, which is unspecified; otherwise only the named table is
        // emitted.
        if (StringUtil.isNullOrEmpty(tableName) || !tables.containsKey(StringUtil.toLowerCase(tableName))) {
            Enumeration key = tables.keys();
            while (key.hasMoreElements()) {
                this.addTableRow(tables.get((String)key.nextElement()));
            }
        } else {
            this.addTableRow(tables.get(StringUtil.toLowerCase(tableName)));
        }
    }
}
