package GalriZa;

/**
 * A scalar SQL function: its name and the number of arguments it takes.
 */
public abstract class SqlFunction {
    private final String name;
    private final int minArgs;
    private final int maxArgs;

    /**
     * returnType is the java.sql.Types code of the result, which nothing reads; maxArgs -1 takes any
     * number of arguments from minArgs on.
     */
    protected SqlFunction(String name, int returnType, int minArgs, int maxArgs) {
        this.name = name;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

    /** Throws when the number of arguments is out of range. */
    protected void checkArguments(Object[] args) throws ProviderException {
        // A negative maxArgs removes the upper bound only; e.g. SIGN with (1, 1) refuses both zero
        // and two arguments.
        if (args.length < minArgs || maxArgs >= 0 && args.length > maxArgs) {
            throw ErrorFactory.create("Function", "{0} does not take {1} argument(s).", new Object[] { name, args.length });
        }
    }

    /** Checks the count; false when nullYieldsNull is set and an argument is NULL (the result is NULL then). */
    protected boolean checkArguments(Object[] args, boolean nullYieldsNull) throws ProviderException {
        // The count is checked before NULLs, so a wrong count throws even when an argument is
        // NULL.
        checkArguments(args);
        if (nullYieldsNull) {
            for (Object arg : args) {
                if (arg == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /** args[i], or NULL when the call has fewer arguments. */
    protected static Object arg(Object[] args, int i) {
        // Lets optional trailing arguments be read as NULL without a bounds check.
        return i < args.length ? args[i] : null;
    }

    /** The value as a new DateValue the caller may change; NULL or "" gives dflt. */
    protected DateValue toDate(EvaluationContext context, Object value, DateValue dflt) {
        // context is not used here; the result depends only on value and dflt.
        return Converter.toDate(value, dflt);
    }
}
