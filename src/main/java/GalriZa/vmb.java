package GalriZa;

/**
 * A result column: table, table alias, column and column alias.
 */
class vmb {
    private final String table;
    private final String tableAlias;
    private final String column;
    private final String columnAlias;

    vmb(String table, String tableAlias, String column, String columnAlias) {
        this.table = table;
        this.tableAlias = tableAlias;
        this.column = column;
        this.columnAlias = columnAlias;
    }

    String e() {
        return table;
    }

    String f() {
        return tableAlias;
    }

    String g() {
        return column;
    }

    String h() {
        return columnAlias;
    }
}
