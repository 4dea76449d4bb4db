package GalriZa;

/**
 * A date-range macro of a filter (LAST_WEEK, LAST_N_DAYS(n), ...): the range runs from getStart()
 * (inclusive) to getEnd() (exclusive), both datetime literals.
 */
abstract class DateRangeFunction {
    protected final FilterContext context;
    /** The macro's numeric argument, the n of LAST_N_DAYS(n); 0 when it has none. */
    protected final int count;

    protected DateRangeFunction(FilterContext context) {
        this.context = context;
        // A NULL argument gives 0; a fraction is cut, so 2.7 counts as 2.
        this.count = Converter.toInt(context.getArgument(0), 0);
    }

    public abstract String getName();

    public abstract ValueNode getStart();

    public abstract ValueNode getEnd();
}
