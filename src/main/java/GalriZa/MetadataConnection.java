/*
 * Runs SELECT statements against metadata tables and answers column lookups for them. Each
 * connection takes its naming mode and upper-case setting from its configurable database;
 * executeQuery accepts only SELECT, binds parameters, fetches the FROM table's columns and then
 * returns either an empty schema-only result or the table's rows. Metadata tables live in a static
 * list shared by every connection and are created on first use through one shared registry, so a
 * table keeps the options of the connection that first asked for it.
 */
package GalriZa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MetadataConnection extends ConnectionBase implements QueryExecutor
{
	private ProviderConnection database;

	private MetadataOptions options = new MetadataOptions();

	private static Object lock = new Object();
	private static volatile MetadataTableRegistry sharedRegistry;
	private static List<MetadataTable> tableList = new CopyOnWriteArrayList<>();

	public MetadataConnection(DataConnection database)
	{
		super(database, null);
		// Any other kind of connection leaves the database field null and the options as
		// MetadataOptions builds them.
		if (database instanceof ConfigurableConnection)
		{
			this.database = (ProviderConnection) database;
			configure((ConfigurableConnection)database);
		}
	}

	@Override
	public void setDatabase(DataConnection database)
	{
		// A non-provider connection is ignored and the stored one is configured again; a null
		// stored connection resets the options to NamingMode.None without upper-casing.
		if (database instanceof ProviderConnection)
			this.database = (ProviderConnection) database;
		configure(this.database);
	}

	@Override
	public CommandResult createQuery(SqlQuery sql) throws Exception
	{
		return createResult(new ParsedSqlQuery(database, sql));
	}

	@Override
	public CommandResult createResult(ParsedQuery query) throws Exception
	{
		return new StatementResult(query.getStatementSource());
	}

	@Override
	public CommandResult createEmptyResult(SqlQuery sql) throws Exception
	{
		return new StatusResult(ResultKind.None);
	}

	public DataConnection getDatabase()
	{
		return database;
	}

	@Override
	public ColumnMetadata[] findTables(String catalog, String schema,
		String table, String types) throws Exception
	{
		// The types filter is not used, and catalog and schema matter only if the table has to be
		// created.
		MetadataTable metadataTable = findTable(catalog, schema, table, options);

		return metadataTable.getColumns(this);
	}

	@Override
	public QueryResult executeQuery(ParsedQuery query, QueryParameters parameters, int size) throws Exception
	{
		SqlStatement statement = query.getStatementSource().getStatement();
		if (statement.getQueryStatement() == null)
			throw ErrorFactory.create(400, Messages.localize("Only SELECT queries can be executed on metadata tables."));

		ProviderHelper.bindParameters(statement, parameters, database.getSettings());

		QueryStatement select = statement.getQueryStatement();
		TableReference table = select.getFrom();

		// Filled only when the FROM clause names a table, keyed by the SELECT's table name in
		// lower case.
		Hashtable subQueryResults = new Hashtable();
		if (table != null && !StringUtil.isNullOrEmpty(table.getName()))
		{
			ColumnMetadata[] columns = this.findTables(table.getCatalog(), table.getSchema(), table.getName(), null);
			if (!StringUtil.isNullOrEmpty(select.getTableName()))
			{
				subQueryResults.put(select.getTableName().toLowerCase(), new ColumnListResult(columns));
			}
		}

		// A schema-only request returns the result shape with no rows and never fetches them.
		if (QueryFlags.isSchemaOnly(size))
		{
			MetadataResultSet result = new MetadataResultSet(database, select, new ArrayList());

			result.setSubQueryResults(subQueryResults);

			return result;
		}
		else
		{
			List rows = findTable(table.getCatalog(), table.getSchema(),
				table.getName(), options).getRows(this, query.getContext().getSession(), select, parameters);

			// Row count statistics are updated only for table names that tracksRowCount accepts.
			if (MetadataTableNames.tracksRowCount(select.getTableName()))
				database.getStatistics().setRowCount(rows.size());

			MetadataResultSet result = new MetadataResultSet(database, select, rows);

			result.setSubQueryResults(subQueryResults);

			return result;
		}
	}

	@Override
	public ParsedQuery getQuery(SqlQuery sql) throws Exception
	{
		ParsedQuery query = null;
		// A query found in the cache is reused; a freshly parsed one is not stored here.
		if (queryCache != null)
			query = queryCache.getQuery(sql);
		if (query == null)
			query = new ParsedSqlQuery(database, sql);

		return query;
	}

	private void configure(ConfigurableConnection database)
	{
		if (database != null)
		{
			options.namingMode = ProviderHelper.getNamingMode(database);
			options.upperCaseIdentifiers = database.getBoolean("UpperCaseIdentifiers", false);
		}
		else
		{
			options.namingMode = NamingMode.None;
			options.upperCaseIdentifiers = false;
		}
	}

	private static MetadataTableRegistry getSharedRegistry()
	{
		// Double-checked locking: the volatile field lets the unlocked read see a fully built
		// registry, and the second check under the lock keeps two threads from each creating one.
		if (sharedRegistry != null)
			return sharedRegistry;

		synchronized(lock)
		{
			if (sharedRegistry == null)
				sharedRegistry = new MetadataTableRegistry();
		}

		return sharedRegistry;
	}

	private static MetadataTable findTable(String catalog, String schema,
		String table, MetadataOptions options) throws Exception
	{
		// A table matches by name, compared ignoring case, or by one of its aliases; the first
		// pass reads the copy-on-write list without taking any lock.
		MetadataTable metadataTable = null;

		// No lock in this section: the list is safe to read while another thread adds
		for (int i = 0; i < tableList.size(); i++)
		{
			MetadataTable item = tableList.get(i);
			if (item == null)
				continue;
			if (StringUtil.equalsIgnoreCase(item.name, table))
			{
				metadataTable = item;
				break;
			}
			else
			{
				String[] aliases = item.getAliases();
				if (aliases != null && StringUtil.contains(aliases, table, true))
				{
					metadataTable = item;
					break;
				}
			}
		}

		// Check whether found
		if (metadataTable != null)
			return metadataTable;

		// Otherwise, lock access to the table list
		synchronized(tableList)
		{
			// Search the list again while holding the lock
			for (int i = 0; i < tableList.size(); i++)
			{
				MetadataTable item = tableList.get(i);
				if (item != null && StringUtil.equalsIgnoreCase(item.name, table))
				{
					metadataTable = item;
					break;
				}
				String[] aliases = item.getAliases();
				if (aliases != null && StringUtil.contains(aliases, table, true))
				{
					metadataTable = item;
					break;
				}
			}

			// Check whether found
			if (metadataTable == null)
			{
				// The search repeats under the lock because another thread may have added the
				// table between the two passes, and creating and adding only while locked means
				// each name is created once.
				metadataTable = getSharedRegistry().createTable(catalog, schema, table, options);
				tableList.add(metadataTable);
			}
		}
		return metadataTable;
	}
}
