package GalriZa;

/**
 * The unchecked error of the components: a code and a message.
 */
public class ComponentException extends RuntimeException {
    /**
     * The numeric code travels apart from the message; getCode returns it unchanged.
     */
    private final int code;

    public ComponentException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The message of t, or its class name when it has none. */
    public static String describe(Throwable t) {
        return StringUtil.getMessage(t);
    }
}
