package GalriZa;

/**
 * An aggregate over its call's argument: createAggregator gives a group's Aggregator, accumulate
 * folds each row's value into it and getResult reads the group's result.
 */
public abstract class AggregateFunction {
    private final FormatSettings settings;

    /** parent and node place the call in its statement; nothing reads them yet. */
    protected AggregateFunction(Expression parent, FunctionExpression node, FormatSettings settings) {
        // Only settings is kept; parent and node are dropped here.
        this.settings = settings;
    }

    protected abstract Aggregator createAggregator(AggregatorList factories, int index, boolean distinct);

    protected abstract Value accumulate(Aggregator aggregator, Value item) throws Exception;

    protected abstract Object getResult(Value item);

    /**
     * The format settings given at construction, for subclasses to convert values with.
     */
    protected FormatSettings getSettings() {
        return settings;
    }
}
