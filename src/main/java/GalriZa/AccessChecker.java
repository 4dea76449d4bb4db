package GalriZa;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Decides whether a user holds a permission, by the server-wide rules or those of one database.
 */
interface AccessChecker {
    boolean isAllowed(String user, String permission);

    static AccessChecker create(Rules server, Rules database) {
        // A grant in either set of rules is enough; database rules cannot withdraw a server-wide
        // grant.
        return (user, permission) -> server.grants(user, permission) || database.grants(user, permission);
    }

    /** Permissions granted per user name (GRANT ... ON *.* here, ON db.* in forDatabase(db)). */
    final class Rules {
        private final Map<String, Set<String>> granted = new HashMap<>();
        private final Map<String, Rules> databases = new HashMap<>();

        void grant(String user, String permission) {
            granted.computeIfAbsent(user, u -> new HashSet<>()).add(permission);
        }

        boolean grants(String user, String permission) {
            // An unknown user has no grants, so the answer is false rather than an error.
            return granted.getOrDefault(user, Set.of()).contains(permission);
        }

        Rules forDatabase(String database) {
            // Asking for a database's rules creates and keeps an empty set, so later grants made
            // on it are seen.
            return databases.computeIfAbsent(database, d -> new Rules());
        }
    }
}
