package GalriZa;

/**
 * Builds the ProviderExceptions raised across the package.
 */
public class ErrorFactory {
    /** The code of a failure to reach the service. */
    static final int NETWORK_ERROR = 262148;

    public static ProviderException create(int code, ErrorCategory category, String message) {
        return new ProviderException(code, category, message);
    }

    public static ProviderException create(int code, String message) {
        return create(code, ErrorCategory.SQL, message);
    }

    /**
     * Code 0, which withInfo treats as no code of its own.
     */
    public static ProviderException create(String message) {
        return create(0, ErrorCategory.SQL, message);
    }

    /** An error whose message is the pattern filled with args; the category names no code. */
    public static ProviderException create(String category, String pattern, Object[] args) {
        // e.g. ("Parser", "bad {0}", ["x"]) gives the message "Parser: bad x".
        return create(0, ErrorCategory.SQL, category + ": " + format(pattern, args));
    }

    public static ProviderException createFormatted(int code, ErrorCategory category, String pattern, Object... args) {
        return create(code, category, format(pattern, args));
    }

    public static String format(String pattern, Object[] args) {
        return Messages.format(pattern, args);
    }

    public static ProviderException create(ErrorInfo info) {
        return create(info, null);
    }

    public static ProviderException create(ErrorInfo info, Throwable cause) {
        ProviderException e = new ProviderException(info.code, info.category, info.message, cause);
        e.getProperties().putAll(info.properties);
        return e;
    }

    public static ProviderException wrap(Throwable t) {
        return wrap(t, ErrorCategory.DATA_SOURCE);
    }

    /** A ProviderException is returned as it is; anything else is wrapped in the category. */
    public static ProviderException wrap(Throwable t, ErrorCategory category) {
        if (t instanceof ProviderException) {
            // Returned unchanged, keeping its own category even when another is asked for.
            return (ProviderException) t;
        }
        return new ProviderException(0, category, StringUtil.getMessage(t), t);
    }

    /** The error wrapped, with the message and properties of info; its code is kept. */
    public static ProviderException withInfo(Throwable t, ErrorInfo info) {
        ProviderException base = wrap(t, info.category);
        // info's code and message win when set; 0 or null fall back to the wrapped error's.
        ProviderException e = new ProviderException(info.code != 0 ? info.code : base.getCode(), info.category,
                info.message != null ? info.message : base.getMessage(), t);
        e.getProperties().putAll(base.getProperties());
        // Added after base's, so info's value wins on a property name both have.
        e.getProperties().putAll(info.properties);
        return e;
    }

    public static boolean isNetworkError(ProviderException e) {
        // Only the code is compared; category and message play no part.
        return e.getCode() == NETWORK_ERROR;
    }

    public static ProviderException notFound(String message, Throwable cause) {
        return new ProviderException(404, ErrorCategory.HTTP, message, cause);
    }
}
