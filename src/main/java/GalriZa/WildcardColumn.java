package GalriZa;

/**
 * * or table.* in a select list, or the argument of COUNT(*).
 */
public class WildcardColumn extends ColumnItem {
    private final String table;

    public WildcardColumn(String table) {
        // A wildcard has no column name or value of its own.
        super(null, null);
        this.table = table;
    }

    @Override
    public String toString() {
        return SqlStatement.prefix(table) + "*";
    }
}
