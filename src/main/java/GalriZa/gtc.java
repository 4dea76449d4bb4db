package GalriZa;

import java.util.ArrayList;
import java.util.List;

/**
 * A context with a name (d.a) and an error log (m) that keeps what is logged.
 */
class gtc {
    final ErrorLog m = new ErrorLog();
    final Info d = new Info();

    static class ErrorLog {
        final List<String[]> entries = new ArrayList<String[]>();

        void a(String contextName, String code, String message) {
            entries.add(new String[] { contextName, code, message });
        }
    }

    static class Info {
        String a;
    }
}
