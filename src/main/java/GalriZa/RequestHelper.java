package GalriZa;

/**
 * Reads the attributes of a request.
 */
public class RequestHelper {
    /** The attribute, or null if absent. */
    public static Object getProperty(ExecutionContext context, String name) {
        // The attribute is returned without conversion or default.
        return context.getAttribute(name);
    }
}
