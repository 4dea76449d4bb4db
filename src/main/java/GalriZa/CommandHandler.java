package GalriZa;

/**
 * Runs one kind of MySQL-protocol command on a connection.
 */
abstract class CommandHandler {
    protected ServerConnection connection;
    protected ServerLog log;

    CommandHandler(ServerConnection connection, ServerLog log) {
        this.connection = connection;
        this.log = log;
    }

    /**
     * Exceptions thrown here are left to the caller.
     */
    abstract CommandResult execute(Packet packet) throws Exception;
}
