package GalriZa;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A SELECT's result over a metadata table's rows: the rows its WHERE holds for, in its ORDER BY's
 * order, with its select list's values (a * gives the table's columns, an expression its value
 * under its alias; a column the table does not have is an error).
 */
public class MetadataResultSet implements QueryResult {
    private final QueryStatement select;
    private final List<PropertySet> rows;
    /** Lower-case table name -> its columns. */
    private Hashtable<String, ColumnListResult> subQueryResults;

    public MetadataResultSet(ProviderConnection connection, QueryStatement select, List<PropertySet> rows) {
        this.select = select;
        this.rows = rows;
    }

    /**
     * Must be set before getColumnNames or getRows, since expanding * and checking column names
     * both read this map.
     */
    public void setSubQueryResults(Hashtable<String, ColumnListResult> subQueryResults) {
        this.subQueryResults = subQueryResults;
    }

    /** The select list with each * replaced by the table's columns. */
    private List<ColumnItem> items() {
        List<ColumnItem> items = new ArrayList<ColumnItem>();
        for (ColumnItem item : select.getItems()) {
            if (item instanceof WildcardColumn) {
                // Looked up by the lower-case table name, so the map's keys must be lower case.
                for (ColumnMetadata column : subQueryResults.get(select.getTableName().toLowerCase()).columns) {
                    items.add(new ColumnReference(column.getName()));
                }
            } else {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public String[] getColumnNames() {
        // An item without a name is headed by the text of its value.
        return items().stream().map(item -> item.getName() != null ? item.getName() : String.valueOf(item.getValue())).toArray(String[]::new);
    }

    @Override
    public List<PropertySet> getRows() throws ProviderException {
        String[] names = getColumnNames();
        List<ColumnItem> items = items();
        // Each referenced column is checked before any row is read, so an unknown column fails
        // even when no row matches.
        for (ColumnItem item : items) {
            if (item instanceof ColumnReference) {
                new TableMetadata(subQueryResults.get(select.getTableName().toLowerCase()).columns).getColumn(item.getName());
            }
        }
        // The rows the WHERE holds for, each with its ORDER BY values, in that order.
        ItemList<OrderItem> order = select.getOrderItems();
        // Keyed by reference, so rows that are equal in content still each keep their own sort
        // key.
        Map<PropertySet, String[]> keys = new IdentityHashMap<PropertySet, String[]>();
        List<PropertySet> matched = new ArrayList<PropertySet>();
        QueryEvaluator evaluator = new QueryEvaluator();
        for (PropertySet row : rows) {
            // WHERE and ORDER BY get the row's 1-based number among the matched rows in input
            // order, not its place after sorting.
            if (evaluator.matches(select.getWhere(), row, matched.size() + 1)) {
                String[] key = new String[order.size()];
                for (int k = 0; k < key.length; k++) {
                    key[k] = QueryHelper.evaluate(order.get(k).getExpression(), row, matched.size() + 1);
                }
                keys.put(row, key);
                matched.add(row);
            }
        }
        matched.sort((a, b) -> {
            for (int k = 0; k < order.size(); k++) {
                // NULL keys sort first when ascending and last under Desc; List.sort is stable, so
                // ties keep input order.
                int c = Comparator.nullsFirst(QueryHelper::compare).compare(keys.get(a)[k], keys.get(b)[k]);
                if (c != 0) {
                    return order.get(k).getDirection() == SortDirection.Desc ? -c : c;
                }
            }
            return 0;
        });
        List<PropertySet> result = new ArrayList<PropertySet>();
        for (PropertySet row : matched) {
            PropertySet out = new PropertySet();
            // names[i] lines up with items.get(i) because both come from items() in the same
            // order; the row number here is the place after sorting.
            for (int i = 0; i < names.length; i++) {
                // A column is its own expression.
                out.set(names[i], QueryHelper.evaluate(items.get(i).getValue() == null ? items.get(i) : items.get(i).getValue(), row,
                        result.size() + 1));
            }
            result.add(out);
        }
        return result;
    }
}
