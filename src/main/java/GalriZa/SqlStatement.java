package GalriZa;

import java.util.StringJoiner;

/**
 * A parsed SQL statement: its FROM chain (or target table), its select list or assignments, and
 * its WHERE. toString() gives the SQL text.
 */
public abstract class SqlStatement {
    private TableReference from;
    /**
     * Starts empty; it is null only when setItems is given null.
     */
    private ItemList<ColumnItem> items = new ItemList<ColumnItem>();
    private Criteria where;

    public TableReference getFrom() {
        return from;
    }

    public void setFrom(TableReference from) {
        this.from = from;
    }

    /** The select list, or the column = value assignments of INSERT and UPDATE. */
    public ItemList<ColumnItem> getItems() {
        return items;
    }

    public void setItems(ItemList<ColumnItem> items) {
        this.items = items;
    }

    public Criteria getWhere() {
        return where;
    }

    public void setWhere(Criteria where) {
        this.where = where;
    }

    /** This statement when it is a query (SELECT or UNION), else null. */
    public QueryStatement getQueryStatement() {
        return this instanceof QueryStatement ? (QueryStatement) this : null;
    }

    String whereText() {
        // The leading space is included, so callers append it directly after the FROM text.
        return where == null ? "" : " WHERE " + where;
    }

    static String join(Iterable<?> items) {
        StringJoiner text = new StringJoiner(", ");
        for (Object item : items) {
            // String.valueOf prints a null item as "null" rather than throwing.
            text.add(String.valueOf(item));
        }
        return text.toString();
    }

    /** A name as SQL: bracketed unless it is a plain identifier. */
    static String name(String name) {
        // e.g. Name_1 stays as is; 1abc, my col and dbo.t are bracketed whole, so qualifiers go
        // through prefix() separately.
        return name.matches("[A-Za-z_][A-Za-z0-9_$]*") ? name : "[" + name + "]";
    }

    /** "qualifier." before a name, or "" without a qualifier. */
    static String prefix(String qualifier) {
        // e.g. prefix("t") is "t." and prefix("my t") is "[my t].".
        return qualifier == null ? "" : name(qualifier) + ".";
    }
}
