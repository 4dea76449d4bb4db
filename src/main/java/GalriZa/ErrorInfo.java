package GalriZa;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes an error before it is raised: category, code, message and extra properties.
 */
public class ErrorInfo {
    final ErrorCategory category;
    final int code;
    final String message;
    /**
     * Insertion order is kept, so properties come out in the order added.
     */
    final Map<String, String> properties = new LinkedHashMap<String, String>();

    /** The message's {n} placeholders are filled with args. */
    public ErrorInfo(ErrorCategory category, int code, String message, Object... args) {
        this.category = category;
        this.code = code;
        // Formatted once here; message holds the filled text, not the pattern.
        this.message = Messages.format(message, args);
    }

    public ErrorInfo(int code, String message) {
        // Defaults to DATA_SOURCE, as the Builder does.
        this(ErrorCategory.DATA_SOURCE, code, message);
    }

    public static class Builder {
        private ErrorCategory category = ErrorCategory.DATA_SOURCE;
        private String message;
        private final Map<String, String> properties = new LinkedHashMap<String, String>();

        public Builder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder property(String name, String value) {
            properties.put(name, value);
            return this;
        }

        /** The code stays 0: withInfo keeps the code of the error it is given. */
        public ErrorInfo build() {
            ErrorInfo info = new ErrorInfo(category, 0, message);
            // Copied, so later builder calls don't change an info already built.
            info.properties.putAll(properties);
            return info;
        }
    }
}
