package GalriZa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One client's connection to the MySQL-protocol server: its session, the server (access rules and catalog) and the
 * stream the answers go to. The listener, handshake and command loop are not in the package.
 */
class ServerConnection {
    private final long id;
    private final Server server;
    private final Session session;
    private final OutputStream out;

    ServerConnection(long id, Server server, Session session, OutputStream out) {
        this.id = id;
        this.server = server;
        this.session = session;
        this.out = out;
    }

    long getId() {
        return id;
    }

    Session getSession() {
        return session;
    }

    Server getServer() {
        return server;
    }

    Catalog getCatalog() {
        return server.catalog;
    }

    /** Sends each payload as a packet (3-byte length, sequence id); an answer starts at 1, the command being 0. */
    void send(byte[]... payloads) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < payloads.length; i++) {
            // The 3-byte length limits a payload to 16777215 bytes.
            Packet.writeInt(b, payloads[i].length, 3);
            // Sequence ids run 1, 2, ... within one call, so one call must carry a whole answer.
            // write keeps the low 8 bits, so the id wraps to 0 after 255.
            b.write(i + 1);
            b.writeBytes(payloads[i]);
        }
        // The packets are gathered first, then written in one call and flushed.
        b.writeTo(out);
        out.flush();
    }

    static class Server {
        final AccessChecker.Rules accessRules = new AccessChecker.Rules();
        final Catalog catalog = new Catalog();
    }

    /** The databases by name; INFORMATION_SCHEMA is there from the start, without tables. */
    static class Catalog {
        /**
         * HashMap keys compare with case, so a lookup must match the stored name exactly.
         */
        private final Map<String, Database> databases = new HashMap<>();

        Catalog() {
            add("INFORMATION_SCHEMA");
        }

        Database add(String name) {
            Database d = new Database(name);
            // Adding a name again replaces that database and drops its tables.
            databases.put(name, d);
            return d;
        }

        Database getDatabase(String name) {
            // Null when no database has that name.
            return databases.get(name);
        }
    }

    static class Database {
        private final String name;
        /** Table name -> its columns. */
        private final Map<String, List<ColumnMetadata>> schema = new HashMap<>();

        Database(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }

        Map<String, List<ColumnMetadata>> getSchema() {
            // The map itself, so changes to it change the database's tables.
            return schema;
        }
    }

    static class Session {
        /** The selected database; null when none is. */
        Database database;
        final User user;

        Session(User user) {
            this.user = user;
        }
    }

    static class User {
        private final String name;
        private final String host;

        User(String name, String host) {
            this.name = name;
            this.host = host;
        }

        String getName() {
            return name;
        }

        String getHost() {
            return host;
        }
    }
}
