package GalriZa;

import java.util.StringJoiner;

/**
 * INSERT INTO table [(columns)] VALUES (values), or INSERT INTO table [(columns)] query. The items
 * are column = value pairs; their names are null without a column list, their values null with a
 * query.
 */
public class InsertStatement extends SqlStatement {
    private final QueryStatement query;

    public InsertStatement(TableReference table, ItemList<ColumnItem> items, QueryStatement query) {
        setFrom(table);
        setItems(items);
        this.query = query;
    }

    /** The source query of INSERT ... SELECT, else null. */
    public QueryStatement getSourceQuery() {
        return query;
    }

    @Override
    public String toString() {
        // With no named columns this prints nothing, rather than " ()".
        StringJoiner names = new StringJoiner(", ", " (", ")").setEmptyValue("");
        StringJoiner values = new StringJoiner(", ", " VALUES (", ")");
        for (ColumnItem item : getItems()) {
            // Items have null names when no column list was written.
            if (item.getName() != null) {
                names.add(name(item.getName()));
            }
            values.add(String.valueOf(item.getValue()));
        }
        // With a source query the VALUES list is left out.
        return "INSERT INTO " + getFrom() + names + (query != null ? " " + query : values);
    }
}
