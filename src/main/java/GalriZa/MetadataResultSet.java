package GalriZa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A SELECT's result over a metadata table's rows: the rows its WHERE holds for, with its select
 * list's values (a * gives the table's columns, an expression its value under its alias).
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

    public void setSubQueryResults(Hashtable<String, ColumnListResult> subQueryResults) {
        this.subQueryResults = subQueryResults;
    }

    /** The select list with each * replaced by the table's columns. */
    private List<ColumnItem> items() {
        List<ColumnItem> items = new ArrayList<ColumnItem>();
        for (ColumnItem item : select.getItems()) {
            if (item instanceof WildcardColumn) {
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
        return items().stream().map(item -> item.getName() != null ? item.getName() : String.valueOf(item.getValue())).toArray(String[]::new);
    }

    @Override
    public List<PropertySet> getRows() throws ProviderException {
        List<PropertySet> result = new ArrayList<PropertySet>();
        String[] names = getColumnNames();
        List<ColumnItem> items = items();
        QueryEvaluator evaluator = new QueryEvaluator();
        for (PropertySet row : rows) {
            if (evaluator.matches(select.getWhere(), row)) {
                PropertySet out = new PropertySet();
                for (int i = 0; i < names.length; i++) {
                    // A column is its own expression.
                    out.set(names[i], QueryHelper.evaluate(items.get(i).getValue() == null ? items.get(i) : items.get(i).getValue(), row));
                }
                result.add(out);
            }
        }
        return result;
    }
}
