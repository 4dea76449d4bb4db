package GalriZa;

/**
 * The values of a statement's ? parameters, in order.
 */
public class QueryParameters {
    private final Object[] values;

    public QueryParameters(Object... values) {
        // The array is kept as passed, not copied.
        this.values = values;
    }

    /** The value of the parameter at the 1-based index: a number, NULL or text. */
    public LiteralValue get(int index) {
        // index is 1-based; 0 or past the end throws.
        Object value = values[index - 1];
        // A Number becomes NUMBER with its toString text; e.g. 2.5 gives "2.5".
        return new LiteralValue(value instanceof Number ? ValueType.NUMBER : value == null ? ValueType.NULL : ValueType.STRING,
                value == null ? null : value.toString());
    }
}
