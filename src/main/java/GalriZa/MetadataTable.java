package GalriZa;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A built-in metadata table: the tables list, whose rows are LISTOBJECTS's, or the columns list,
 * whose rows are LISTFIELDS's for each listed table; both run through the connection's provider.
 */
public class MetadataTable {
    public final String name;
    private final boolean columnsList;
    private final ColumnMetadata[] columns;

    /** Every column is text, as the actions give it. */
    MetadataTable(String name, boolean columnsList, MetadataOptions options, String... columnNames) {
        this.name = name;
        this.columnsList = columnsList;
        columns = new ColumnMetadata[columnNames.length];
        for (int i = 0; i < columns.length; i++) {
            // Upper-casing applies to the column names only; the table name stays as given.
            columns[i] = new ColumnMetadata(options.upperCaseIdentifiers ? columnNames[i].toUpperCase() : columnNames[i], Types.VARCHAR);
            columns[i].tableName = name;
        }
    }

    /** The metadata tables have no other names. */
    public String[] getAliases() {
        return null;
    }

    /**
     * Returns the table's own array, so a caller that changes an element changes the table.
     */
    public ColumnMetadata[] getColumns(MetadataConnection connection) {
        return columns;
    }

    /**
     * The rows, before the select's WHERE. For the columns list, a WHERE that requires
     * TableName = 'x' limits LISTFIELDS to that table; without one, a table the service can't
     * describe adds no columns.
     */
    public List<PropertySet> getRows(MetadataConnection connection, DataProvider session, QueryStatement select, QueryParameters parameters)
            throws ProviderException {
        List<PropertySet> tables = new ArrayList<PropertySet>();
        // LISTOBJECTS runs for both tables; the columns list needs it to know which tables to
        // describe.
        session.execute("LISTOBJECTS", Map.of(), Map.of(), tables::add);
        if (!columnsList) {
            return tables;
        }
        // This only narrows which tables are described; the select's WHERE still filters the rows
        // afterwards.
        String only = tableName(select.getWhere());
        List<PropertySet> rows = new ArrayList<PropertySet>();
        for (PropertySet table : tables) {
            String name = table.getValue("TableName");
            try {
                if (only == null || only.equalsIgnoreCase(name)) {
                    session.execute("LISTFIELDS", Map.of("tablename", name), Map.of(), rows::add);
                }
            } catch (ProviderException e) {
                // Without a filter, a failing table is skipped so the others are still listed;
                // with one, that table's error is the answer.
                if (only != null) {
                    throw e;
                }
            }
        }
        return rows;
    }

    /** The table a condition requires by TableName = literal, alone or in an AND; else null. */
    private static String tableName(Expression where) {
        // Under AND either side may carry the filter, the left one first; any other form gives no
        // filter.
        if (where instanceof CompositeCriteria c && c.getOperator() == LogicalOperator.And) {
            String left = tableName(c.getLeft());
            return left != null ? left : tableName(c.getRight());
        }
        // Only TableName on the left with a literal on the right counts, so 'x' = TableName gives
        // no filter; a NULL literal's text is null, which also gives none.
        if (where instanceof ComparisonCriteria c && c.getOperator() == ComparisonOperator.EQUAL && c.getLeft() instanceof ColumnReference
                && "TableName".equalsIgnoreCase(((ColumnReference) c.getLeft()).getName()) && c.getRight() instanceof ValueNode v) {
            return v.getValue().getText();
        }
        return null;
    }
}
