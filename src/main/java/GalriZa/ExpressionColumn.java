package GalriZa;

/**
 * A select-list expression, expression [AS alias]; the alias is its name.
 */
public class ExpressionColumn extends ColumnItem {
    public ExpressionColumn(String alias, Expression expression) {
        super(alias, expression);
    }

    @Override
    public String toString() {
        // Without an alias only the expression is written; with one, " AS " and the formatted
        // name.
        return getValue() + (getName() == null ? "" : " AS " + SqlStatement.name(getName()));
    }
}
