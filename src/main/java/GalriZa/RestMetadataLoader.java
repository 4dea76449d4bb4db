package GalriZa;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Builds the table and view list from the bundled summary scripts and, when needed, from the
 * service's describe endpoint.
 */
public class RestMetadataLoader extends JsonQueryProcessor implements RowListener, Operation
{
    String repeatElementName = null;
    private boolean creatingSchema = false;
    private boolean hasParentHref = false;
    private boolean includeCustomObjects = false;
    private String applicationType = "";
    private String tableName = null;
    private Hashtable<String, RequestDetails> tables = new Hashtable<String, RequestDetails>();
    private RequestDetails currentTable = null;

    @Override
    public void execute(OperationRequest request) throws ProviderException
    {
        // Only table and view queries are handled; other requests return without output.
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
    protected void initialize(OperationRequest request) throws ProviderException {
        super.initialize(request);

        // The emptiness test reads "tablename" but the value is taken from "tableName".
        tableName = StringUtil.isNullOrEmpty(request.getParameter("tablename")) ? "" : request.getParameter("tableName");
        creatingSchema = StringUtil.toBoolean((String)RequestAttributes.get(request, "CreatingSchema"), false);
        applicationType = StringUtil.isNullOrEmpty(connection.getProperty("applicationtype")) ? "crmRestApi" : connection.getProperty("applicationtype");
        includeCustomObjects = StringUtil.toBoolean(connection.getProperty("IncludeCustomObjects"), false);
    }


    public void loadSummaries() throws ProviderException
    {
        ScriptFileEngine fileEngine = new ScriptFileEngine(this.connection, null);
        String[] metadataTypes = fileEngine.getIndex().getNames();
        try {
            for (String fileType : metadataTypes) {
                // Only items whose names contain "_internal.rsd" are read, and only their summary
                // entries become tables.
                if (fileEngine.find(fileType) != null && StringUtil.containsText(fileType, "_internal.rsd", true)) {
                    for (DataItem fileData : fileEngine.readItems(fileEngine.find(fileType))) {
                        if (StringUtil.equalsIgnoreCase(fileData.get("info:type"), "summary")) {
                            RequestDetails curTbl = new RequestDetails();

                            curTbl.name = fileData.get("info:name");
                            curTbl.apiName = StringUtil.defaultIfEmpty(fileData.get("other:apiName"), "");
                            curTbl.parentHref = StringUtil.defaultIfEmpty(fileData.get("other:parentHref"), "");
                            curTbl.href = StringUtil.defaultIfEmpty(fileData.get("other:href"), "");
                            curTbl.keyColumn = StringUtil.defaultIfEmpty(fileData.get("other:keycolumnname"), "");
                            curTbl.description = StringUtil.defaultIfEmpty(fileData.get("info:Description"), "");
                            curTbl.requiresSelect = StringUtil.defaultIfEmpty(fileData.get("other:requiresselectforupdateanddelete"), "false");
                            curTbl.selectPath = StringUtil.defaultIfEmpty(fileData.get("other:selectpathforuniqueid"), "");
                            curTbl.decodeColumns = StringUtil.defaultIfEmpty(fileData.get("other:decodecolumns"), "");

                            String[] tmpMethods = StringUtil.split(fileData.get("info:methods"), ",");
                            curTbl.insertable = StringUtil.contains(tmpMethods, "post"); //Is Insertable
                            curTbl.updateable = StringUtil.contains(tmpMethods, "merge"); //Is Updateable
                            curTbl.deletable = StringUtil.contains(tmpMethods, "delete"); //Is Deletable
                            // A table is read-only only when GET is offered and no write method
                            // is.
                            curTbl.readOnly = StringUtil.contains(tmpMethods, "get", true) && !curTbl.deletable && !curTbl.updateable && !curTbl.insertable;

                            // Keys are lower-cased, so lookups must lower-case the name too.
                            tables.put(curTbl.name.toLowerCase(), curTbl); //table List
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw ErrorFactory.wrap(e, ErrorCategory.METADATA).setLogged(false);
        }
    }

    private void loadDescriptions() throws ProviderException
    {
        if (creatingSchema)
        {
            // During schema creation, the list is narrowed to the requested table and its key
            // column is kept for describe rows.
            if (tables.containsKey(tableName.toLowerCase()))
            {
                currentTable = tables.get(tableName.toLowerCase());
                tables.clear();
                repeatElementName = currentTable.keyColumn;
                hasParentHref = !StringUtil.isNullOrEmpty(currentTable.parentHref);
            }
        }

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
    public void processRow(OperationRequest request) throws ProviderException {
        DataItem fileData = request.getRow();

        RequestDetails curTbl = new RequestDetails();
        curTbl.name = currentTable != null ? currentTable.name : fileData.get("apitablename");
        // A table that is already listed is never overwritten by describe data.
        if (tables.containsKey(curTbl.name.toLowerCase())) return;

        // This lookup is case-sensitive, unlike the lower-cased keys, so it matches only names
        // that are already lower case.
        if (!creatingSchema && currentTable == null && tables.containsKey(curTbl.name)) {
            currentTable = tables.get(curTbl.name);
        }

        curTbl.href = tableHref(fileData.get("apitablename"));
        // hasParentHref is true only when currentTable was set in loadDescriptions, so this never
        // dereferences null.
        curTbl.parentHref = hasParentHref ? currentTable.parentHref : null;
        curTbl.keyColumn = StringUtil.isNullOrEmpty(repeatElementName) ? findKeyColumn(fileData) : repeatElementName;
        if (currentTable != null) curTbl.apiName = currentTable.apiName;
        curTbl.readOnly = (currentTable != null) ? currentTable.readOnly : isReadOnly(fileData);
        curTbl.standardTable = !StringUtil.endsWith(curTbl.name, "_c", true);

        tables.put(StringUtil.toLowerCase(curTbl.name), curTbl);
    }

    private void addTableRow(RequestDetails curTable) throws ProviderException {
        context.getCurrentRow().setSkipped(false);
        context.getCurrentRow().setError(null);
        context.put("BaseCatalogName", connection.getCatalog());
        context.put("BaseSchemaName", connection.getSchema());
        context.put("TableName", curTable.name);
        context.put("OTHER:APINAME", curTable.apiName);
        context.put("OTHER:HREF", curTable.href);
        context.put("OTHER:PARENTHREF", curTable.parentHref);
        context.put("OTHER:KEYCOLUMNNAME", curTable.keyColumn);
        context.put("Description", curTable.description);
        context.put("TableType", curTable.readOnly ? "VIEW" : "TABLE");

        context.put("other:requiresselectforupdateanddelete", curTable.requiresSelect);
        context.put("other:selectpathforuniqueid", curTable.selectPath);
        context.put("other:decodecolumns", curTable.decodeColumns);

        context.put("IsInsertable", StringUtil.toText(curTable.insertable));
        context.put("IsUpdateable", StringUtil.toText(curTable.updateable));
        context.put("IsDeletable", StringUtil.toText(curTable.deletable));
        context.put("IsStandardTable", StringUtil.toText(curTable.standardTable));

        context.commitRow();
    }

    private boolean isReadOnly(DataItem fileData) throws ProviderException
    {
        String[] actions = fileData.getKeys("item_actions_*name");
        String[] collectionActions = { "create", "update", "delete" };
        for (String key : actions) {
            if (StringUtil.contains(collectionActions, fileData.get(key), true))
            {
                return false;
            }
        }

        return true;
    }

    private String describeUrl() throws ProviderException
    {
        String startURL = this.requestProperties.get("HOSTURL");

        if (this.creatingSchema && this.currentTable != null) {
            // A child resource is described through its parent's href.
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
            // Keeps the path after "latest/", drops "/{id}" segments and turns "child" into
            // "children"; the A-z range also matches some punctuation.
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
        return (this.creatingSchema && this.currentTable != null && !StringUtil.isNullOrEmpty(this.currentTable.href)) ? (this.currentTable.href) :
                ("/" + this.applicationType + "/resources/latest/" + apitablename);
    }

    @Override
    public String getName() {
        return "";
    }

    private String findKeyColumn(DataItem fileData) throws ProviderException {
        String key = "";

        // Looks at the unnumbered finder first, then numbered ones from 1 until the first missing
        // name; returns null when none is PrimaryKey.
        if (StringUtil.equalsIgnoreCase(fileData.get("collection_finders_name"), "PrimaryKey")) return fileData.get("collection_finders_attributes_name");

        int idx = 1;
        // idx only grows, so the loop ends at the break or a return.
        while (idx > 0) {
            key = "collection_finders_" + idx + "_name";
            if (StringUtil.isNullOrEmpty(fileData.get(key))) break;
            if (StringUtil.equalsIgnoreCase(fileData.get(key), "PrimaryKey")) return fileData.get("collection_finders_" + idx + "_attributes_name");
            idx++;
        }
        return null;
    }

    protected void publishTables() throws ProviderException
    {
        // Publishes every table when no name was given or the name is unknown; the order follows
        // Hashtable enumeration.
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
