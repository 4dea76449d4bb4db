package GalriZa;

/**
 * A named value: a select-list item, or a column = value assignment of INSERT and UPDATE.
 */
public class ColumnItem extends Expression {
    private final String name;
    private final Expression value;

    public ColumnItem(String name, Expression value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Expression getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints as an assignment; the name goes through SqlStatement.name.
        return SqlStatement.name(name) + " = " + value;
    }
}
