package GalriZa;

/**
 * What a date-range macro is expanded with: the arguments of its call and the formatter of its literals.
 */
public class FilterContext {
    private final DateFormatter dateFormatter = new DateFormatter();
    private final Object[] arguments;

    public FilterContext(Object... arguments) {
        // The array is kept as passed; no copy is made.
        this.arguments = arguments;
    }

    public DateFormatter getDateFormatter() {
        return dateFormatter;
    }

    /** The call's argument at the 0-based index; null when the call has fewer. */
    public Object getArgument(int index) {
        // e.g. with two arguments, index 2 gives null.
        return index < arguments.length ? arguments[index] : null;
    }
}
