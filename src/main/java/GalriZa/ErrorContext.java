package GalriZa;

import java.util.ArrayList;
import java.util.List;

/**
 * A context with a name (info.name) and an error log that keeps what is logged.
 */
class ErrorContext {
    final ErrorLog errorLog = new ErrorLog();
    final Info info = new Info();

    static class ErrorLog {
        final List<String[]> entries = new ArrayList<String[]>();

        void log(String contextName, String code, String message) {
            // Each call appends a row of context name, code and message, in call order.
            entries.add(new String[] { contextName, code, message });
        }
    }

    static class Info {
        String name;
    }
}
