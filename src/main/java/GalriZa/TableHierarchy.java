package GalriZa;

/**
 * A hierarchy over a table's rows that places each row at a member offset.
 */
public abstract class TableHierarchy {
    /** The connection, table and hierarchy definition describe the source; nothing reads them yet. */
    public TableHierarchy(ConnectionContext connection, TableDefinition table, HierarchyDefinition hierarchy) {
    }

    /**
     * Each subclass maps a row to its member offset.
     */
    protected abstract long toOffset(RowInfo row);
}
