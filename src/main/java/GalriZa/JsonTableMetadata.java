/*
 * Produces the column schema of one table of a JSON REST source. describeTable loads settings and
 * table info, then tries to take columns from a "<table>_internal.rsd" script. When that is not
 * enough, it requests "<href>/describe" and handle turns each returned row's attributes into
 * columns. writeColumns then emits one schema row per collected column. The columns list, the
 * seenNames list and the found flag are shared by these steps, so loadInternalRsd must run before
 * the describe for script names to suppress duplicates, and writeColumns must run last.
 */
package GalriZa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;

public class JsonTableMetadata extends JsonQueryProcessor implements SchemaProvider, RowHandler
{
	private ResourceConfig table = null;
	/**
	 * Columns in discovery order: script rows, then path parameters, then described attributes;
	 * sorted by name only when the describe ran.
	 */
	private ArrayList<OperationOptions> columns = new ArrayList<OperationOptions>();
	/**
	 * Names already taken: buildResourcePath and addAttribute skip a name found here, and
	 * described attributes are never added to it.
	 */
	private ArrayList<String> seenNames = new ArrayList<String>();
	/**
	 * Set once the script or the describe response yields a row; writeColumns raises a not-found
	 * error while it is false.
	 */
	private boolean found = false;
	private boolean creatingSchema = false;
	private boolean sortColumns = false;
	private boolean includeCustomFields = false;
	private boolean isView = false;
	
	@Override
	public void describeTable(ExecutionContext ctxt) throws ProviderException
	{
		initialize(ctxt);
		isView = StringUtil.textEquals(table.getType(), "VIEW");
		if (!loadInternalRsd())
		{
			sortColumns = true;
			requestDescribe();
		}
		writeColumns();
	}

	@Override
	protected void initialize(ExecutionContext ctxt) throws ProviderException
	{
		super.initialize(ctxt);
		// CreatingSchema comes from the request and defaults to false; IncludeCustomFields comes
		// from the connection and defaults to true.
		creatingSchema = StringUtil.toBoolean((String)RequestHelper.getProperty(ctxt, "CreatingSchema"), false);
		includeCustomFields = StringUtil.toBoolean(connection.getProperty("IncludeCustomFields"), true);
		table = TableMetadata.getTableInfo(ctxt, requestProperties.getValue("TableName".toLowerCase()), true);
	}
	
	private String buildResourcePath(String in_Href)
	{
		// Keeps the text after "/latest/" (8 characters); if that marker is absent, indexOf gives
		// -1 and the cut starts at index 7. Example: ".../latest/orders/{OrderId}/child/lines"
		// gives "/json/Resources/orders/children/lines" plus a column OrderId.
		String path = "/json/Resources/" + in_Href.substring(in_Href.indexOf("/latest/") + 8, in_Href.length());

		while (path.indexOf("{") != -1)
		{
			String param = path.substring(path.indexOf('{') + 1, path.indexOf('}'));
			path = path.replace("/{" + param + "}", "");
			// Each "{param}" segment is removed from the path and becomes a column marked
			// other:reference root; a repeated parameter is added only once.
			OperationOptions column = new OperationOptions(param, "string", "", false, true, true);
			column.properties.put("other:reference", "root");

			if (!seenNames.contains(column.name))
			{
				columns.add(column);
				seenNames.add(column.name);
			}
		}
		
		return StringUtil.replace(path, "child", "children");
	}

	@Override
	public void handle(PropertySet in_Row) throws ProviderException
	{
		found = true;
		HashSet<String> finderKeys = collectFinderKeys(in_Row);
		String keyColumn = table.getProperty("KEYCOLUMNNAME");
		String prefix;
		int iCount = 0;
		
		// Post-increment yields the prefixes attributes, attributes_1, attributes_2 and so on; the
		// loop stops at the first prefix whose _name value is empty.
		while (!StringUtil.isNullOrEmpty(in_Row.getValue((prefix = iCount++ == 0 ? "attributes" : "attributes_" + (iCount - 1))
					 + "_name")))
		{
			addAttribute(in_Row, prefix, finderKeys, keyColumn);
		}
	}

	private void addAttribute(PropertySet in_Row, String prefix, HashSet<String> in_FinderKeys, String keyColumn)
	throws ProviderException
	{
		OperationOptions newColumn;
		String name = in_Row.getValue(prefix + "_name");

		// Names already taken from the internal script or from path parameters are skipped, so
		// script definitions win; so are custom ("_c") fields when they are not included.
		if (!seenNames.contains(name) && (includeCustomFields || creatingSchema || !StringUtil.endsWith(name, "_c", true)))
		{
			newColumn = new OperationOptions();
			newColumn.name = name;
			if (!StringUtil.isNullOrEmpty(keyColumn))
			{
				newColumn.isKey = StringUtil.equalsIgnoreCase(newColumn.name, keyColumn);
			}
			else
			{
				newColumn.isKey = in_FinderKeys.contains(newColumn.name);
			}
			newColumn.dataType = resolveType(in_Row, prefix);
			newColumn.description = in_Row.getValue(prefix + "_annotations_description");
			// Key columns are always queryable and serve as path parameters; other columns are
			// queryable only when _queryable is true.
			newColumn.isQueryable = newColumn.isKey ||
				StringUtil.toBoolean(in_Row.getValue(prefix + "_queryable"), false);
			newColumn.isPathParameter = newColumn.isKey;
			// A column is read-only when the table is a view or the attribute is not marked
			// updatable; outside views the insert and update flags are set exactly when it is
			// updatable.
			newColumn.isReadOnly = StringUtil.equalsIgnoreCase(table.getType(), "view") ||
				!StringUtil.toBoolean(in_Row.getValue(prefix + "_updatable"), false);
			newColumn.isStandard = !StringUtil.endsWith(newColumn.name, "_c", true);
			
			if (!isView && StringUtil.toBoolean(in_Row.getValue(prefix + "_updatable"), false))
			{
				newColumn.properties.put("IsInsertable", "true");
				newColumn.properties.put("IsUpdateable", "true");
			}
			
			if (StringUtil.equalsIgnoreCase(newColumn.name, "LastUpdateDate"))
			{
				newColumn.properties.put("other:istimecheckcolumn", "true");
				newColumn.properties.put("other:canordertimecheckcolumn", "true");
			}
			
			columns.add(newColumn);
		}
	}

	/**
	 * Finds the first finder named PrimaryKey, ignoring case, among collection_finders,
	 * collection_finders_1 and so on, and returns its attribute names; with no such finder the set
	 * is empty.
	 */
	private HashSet<String> collectFinderKeys(PropertySet in_Row) throws ProviderException
	{
		HashSet<String> keys = new HashSet<String>();
		String prefix;
		int iCount = 0;
		
		while (!StringUtil.isNullOrEmpty(in_Row.getValue((prefix = iCount++ == 0 ? "collection_finders" : "collection_finders_" + (iCount - 1))
					+ "_name")))
		{
			if (StringUtil.equalsIgnoreCase(in_Row.getValue(prefix + "_name"), "PrimaryKey"))
			{
				addKeyAttributes(in_Row, prefix, keys);
				break;
			}
		}
		
		return keys;
	}

	private void addKeyAttributes(PropertySet in_Row, String prefix, HashSet<String> in_Keys)
		throws ProviderException
	{
		String keyAtt;
		int iCount = 0;
		
		while (!StringUtil.isNullOrEmpty(in_Row.getValue((keyAtt = iCount++ == 0 ? prefix + "_attributes" : prefix + "_attributes_" +
					  (iCount - 1)) + "_name")))
		{
			in_Keys.add(in_Row.getValue(keyAtt + "_name"));
		}
	}

	private void writeColumns() throws ProviderException
	{
		if (!found)
		{
			throw ErrorFactory.create(new ErrorInfo(ErrorCategory.METADATA, 393220,
					"A table could not be found that matches {0}.", table.getName())).setLogged(false);
		}
		else
		{
			if (sortColumns)
			{
				// String.compareTo orders by character code and is case-sensitive, so "Zone" sorts
				// before "amount".
				Comparator colSorter =
					new Comparator()
				{
					public int compareColumns(OperationOptions in_Object1,
											  OperationOptions in_Object2)
					{
						return in_Object1.name.compareTo(in_Object2.name);
					}
					
					@Override
					public int compare(Object in_0, Object in_1)
					{
						return compareColumns((OperationOptions)in_0,
							(OperationOptions)in_1);
					}
				};
	
				Collections.sort(columns, colSorter);
			}
			
			context.getSchemaTable().setSchemaOnly(true);
			context.getSchemaTable().setColumnMap(new HashMap());
			
			for(OperationOptions column : columns)
			{
				context.setValue("BaseCatalogName", connection.getCatalog());
				context.setValue("BaseSchemaName", connection.getSchema());
				context.setValue("ColumnName", column.name);
				context.setValue("DataTypeName", column.dataType);
				context.setValue("Description", StringUtil.isNullOrEmpty(column.description) ? column.name : column.description);
				context.setValue("TableName", requestProperties.getValue("tablename"));
				context.setValue("IsKey", column.isKey + "");
				context.setValue("OTHER:QUERYABLE", column.isQueryable + "");
				context.setValue("OTHER:PATHPARAMETER", column.isPathParameter + "");
				context.setValue("OTHER:FIELD", column.name);
				context.setValue("References", column.references);
				context.setValue("ColumnSize", column.columnSize + "");
				context.setValue("IsPseudoColumn", column.isPseudoColumn + "");
				context.setValue("IsReadOnly", StringUtil.toText(StringUtil.equalsIgnoreCase(table.getType(), "view") ||
					column.isReadOnly));
				context.setValue("IsStandardColumn", StringUtil.toText(column.isStandard));
				
				// Extra properties, such as the copied other:* values and the insert flags, are
				// written after the fixed keys of the row.
				Enumeration keys = column.properties.keys();
				while (keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					context.setValue(key, column.properties.get(key));
				}
				
				context.nextRow();
			}
		}
	}

	private String resolveType(PropertySet in_Row, String prefix) throws ProviderException
	{
		String type = in_Row.getValue(prefix + "_type");
		String precision = in_Row.getValue(prefix + "_precision");
		String scale = in_Row.getValue(prefix + "_scale");
		String currencyCode =  in_Row.getValue(prefix + "_currencyCode");
		
		if (StringUtil.equalsIgnoreCase(type, "integer"))
		{
			// A missing precision counts as 11, so an integer becomes long unless precision is
			// given as 10 or less; "9" stays integer.
			if (StringUtil.toInt(precision, 11) > 10)
			{
				type = "long";
			}
		}
		else if (StringUtil.equalsIgnoreCase(type, "number"))
		{
			// A positive scale or any currency code makes the type decimal: scale "2" gives
			// decimal, and no scale with no currency gives double.
			if (StringUtil.toInt(scale, 0) > 0 || !StringUtil.isNullOrEmpty(currencyCode))
			{
				type = "decimal";
			}
			else
			{
				type = "double";
			}
		}
		else if (StringUtil.equalsIgnoreCase(type, "attachment"))
		{
			type = "string";
		}

		return type;
	}
	
	public void requestDescribe() throws ProviderException
	{
		String href = table.getProperty("HREF");
		
		// buildResourcePath also adds the path-parameter columns, so it runs before any describe
		// row is handled.
		requestProperties.set("repeatElementXpath", buildResourcePath(href));
		
		// The URL uses PARENTHREF when it is set and HREF otherwise; for HOSTURL "h" and href "/x"
		// it is "h/x/describe", fetched with GET.
		if (!StringUtil.isNullOrEmpty(table.getProperty("PARENTHREF")))
		{
			href = table.getProperty("PARENTHREF");
		}

		String sURL = requestProperties.getValue("HOSTURL") + href + "/describe";

		requestProperties.set("url", sURL);
		requestProperties.set("requesttype", "GET");
		
		try
		{
			context.execute(new JsonRestDataHandler(), requestProperties, this);
		}
		catch (ProviderException f)
		{
			f.setLogged(false);
			throw f;
		}
	}

	public boolean loadInternalRsd() throws ProviderException
	{
		ScriptLoader scriptLoader = new ScriptLoader(connection, null);
		String fullName = table.getName() + "_internal.rsd";

		try
		{
			if (scriptLoader.findScript(fullName) == null)
			{
				return false;
			}

			for (PropertySet oRow : scriptLoader.readRows(scriptLoader.findScript(fullName)))
			{
				String type = oRow.getValue("info:type");

				// Only data and input rows become columns, and none at all while creatingSchema is
				// set; that leaves found false and forces the describe.
				if (type != null && (type.equalsIgnoreCase("data")
						|| type.equalsIgnoreCase("input")) && !creatingSchema)
				{
					found = true;

					// creatingSchema is false inside this branch, so names are recorded only when
					// includeCustomFields is set, and only then can they block described
					// duplicates.
					if (creatingSchema || includeCustomFields)
					{
						seenNames.add(oRow.getValue("info:name"));
					}

					OperationOptions column = new OperationOptions(oRow.getValue("info:name"));
					readInfoColumn(oRow, column);
					columns.add(column);
				}
			}

			// Returns true only when the script gave columns and alone is enough. Custom fields or
			// schema creation still need the remote describe.
			return found && !creatingSchema && !includeCustomFields;
		}
		catch(Exception err)
		{
			throw ErrorFactory.wrap(err).setLogged(false);
		}
	}
	
	/**
	 * Fills a script column from info:* values with these defaults: not a key, string type,
	 * filterable, size -1, and read-only only for views or info:readonly. Rows whose info:type is
	 * not data, such as input rows, become pseudo columns. Every other:* value is copied into
	 * properties, and a long type always gets size -1.
	 */
	public OperationOptions readInfoColumn(PropertySet row, OperationOptions in_Column)
		throws ProviderException
	{
		in_Column.isKey = StringUtil.toBoolean(row.getValue("info:iskey"), false);
		in_Column.dataType = StringUtil.defaultIfEmpty(row.getValue("info:datatype"), "string");
		in_Column.description = StringUtil.defaultIfEmpty(row.getValue("info:description"), "");
		in_Column.isQueryable = StringUtil.toBoolean(row.getValue("info:filterable"), true);
		in_Column.isPathParameter = StringUtil.toBoolean(row.getValue("other:pathparameter"), false);
		in_Column.columnSize = StringUtil.toInt(row.getValue("info:columnsize"), -1);
		in_Column.references = StringUtil.defaultIfEmpty(row.getValue("info:references"), "");
		in_Column.isReadOnly = StringUtil.equalsIgnoreCase(table.getType(), "view") ||
		StringUtil.toBoolean(row.getValue("info:readonly"), false);
		in_Column.isPseudoColumn = !StringUtil.equalsIgnoreCase(
				row.getValue("info:type"), "data");

		for (String attName : row.getKeys("other:*"))
		{
			in_Column.properties.put(attName, row.getValue(attName));
		}
		
		if (StringUtil.equalsIgnoreCase(in_Column.dataType, "long"))
		{
			in_Column.columnSize = -1;
		}
		
		return in_Column;
	}

	@Override
	public String getCommandText()
	{
		return null;
	}
}
