package GalriZa;

/**
 * One FROM item with the join to the next one: a table [catalog.][schema.]name [AS alias], a
 * derived table (query) or a parenthesised join chain (subquery). For the last two the parser puts
 * the correlation name in tableName. Immutable: made with builder().
 */
public class TableReference {
    private String catalog;
    private String schema;
    private String tableName;
    private String alias;
    private JoinClause join;
    private TableReference subquery;
    private QueryStatement nestedSource;

    public static Builder builder(String catalog, String schema, String tableName) {
        Builder builder = new Builder();
        builder.table.catalog = catalog;
        builder.table.schema = schema;
        builder.table.tableName = tableName;
        return builder;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    public String getAlias() {
        return alias;
    }

    /** The table name, or the alias when there is none. */
    public String getName() {
        return tableName != null ? tableName : alias;
    }

    public JoinClause getJoin() {
        return join;
    }

    /** Whether this is a parenthesised join chain, ( a JOIN b ON ... ) x. */
    public boolean isSubquery() {
        return subquery != null;
    }

    public TableReference getSubquery() {
        return subquery;
    }

    /** Whether this is a derived table, ( SELECT ... ) x. */
    public boolean isNestedTable() {
        return nestedSource != null;
    }

    public QueryStatement getNestedSource() {
        return nestedSource;
    }

    /** Nothing marks a table as resolved yet: every parsed table is open to rewriting. */
    public boolean isResolved() {
        return false;
    }

    /** This item without its join. */
    String itemText() {
        // A derived table is written in preference to a join chain when both are set.
        Object source = nestedSource != null ? nestedSource : subquery;
        if (source == null) {
            // A catalog without a schema gets one more dot, keeping the schema position empty.
            return SqlStatement.prefix(catalog) + (catalog != null && schema == null ? "." : SqlStatement.prefix(schema)) + SqlStatement.name(tableName)
                    + (alias == null ? "" : " AS " + SqlStatement.name(alias));
        }
        // For these two the parser puts the correlation name in tableName, so an explicit alias
        // wins when both are present.
        String shown = alias != null ? alias : tableName;
        return "(" + source + ")" + (shown == null ? "" : " AS " + SqlStatement.name(shown));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(itemText());
        // Each join's table carries the next join, so the walk ends at a table with no join and
        // writes the whole chain from this item.
        for (JoinClause next = join; next != null; next = next.getTable().join) {
            text.append(' ').append(next);
        }
        return text.toString();
    }

    public static class Builder {
        private final TableReference table = new TableReference();

        public Builder alias(String alias) {
            table.alias = alias;
            return this;
        }

        public Builder join(JoinClause join) {
            table.join = join;
            return this;
        }

        public Builder subquery(TableReference subquery) {
            table.subquery = subquery;
            return this;
        }

        public Builder query(QueryStatement query) {
            table.nestedSource = query;
            return this;
        }

        /** The grammar has no condition, hint or options on a table: these three keep nothing. */
        public Builder condition(Criteria condition) {
            return this;
        }

        public Builder hint(TableHint hint) {
            return this;
        }

        public Builder options(TableOptions options) {
            return this;
        }

        public TableReference build() {
            return table;
        }
    }
}
