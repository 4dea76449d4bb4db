/*
 * A column reference: a ColumnItem without a value expression, printed back as SQL with an
 * optional table prefix.
 */
package GalriZa;

/**
 * A column, [table.]name.
 */
public class ColumnReference extends ColumnItem {
    private final String table;

    public ColumnReference(String name) {
        this(null, name);
    }

    public ColumnReference(String table, String name) {
        // A reference only names a column, so it holds no value.
        super(name, null);
        this.table = table;
    }

    @Override
    public String toString() {
        return SqlStatement.prefix(table) + SqlStatement.name(getName());
    }
}
