/*
 * An immutable holder of a result column's table, table alias, column and column alias, read back
 * through package-private getters.
 */
package GalriZa;

/**
 * A result column: table, table alias, column and column alias.
 */
class ResultColumn {
    private final String table;
    private final String tableAlias;
    private final String column;
    private final String columnAlias;

    /**
     * Stores the four names as given, with no check or copy.
     */
    ResultColumn(String table, String tableAlias, String column, String columnAlias) {
        this.table = table;
        this.tableAlias = tableAlias;
        this.column = column;
        this.columnAlias = columnAlias;
    }

    String getTableName() {
        return table;
    }

    String getTableAlias() {
        return tableAlias;
    }

    String getColumnName() {
        return column;
    }

    String getColumnAlias() {
        return columnAlias;
    }
}
