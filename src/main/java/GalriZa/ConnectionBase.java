package GalriZa;

/**
 * The base of a connection that parses and answers SQL.
 */
public abstract class ConnectionBase {
    /** Another connection whose parsed queries this one reuses, or null. */
    protected final ConnectionBase queryCache;

    /** The subclass keeps the database. */
    protected ConnectionBase(DataConnection database, ConnectionBase queryCache) {
        // The database argument is not kept here. It reaches the subclass only through its own
        // constructor or setDatabase.
        this.queryCache = queryCache;
    }

    public abstract void setDatabase(DataConnection database);

    public abstract CommandResult createQuery(SqlQuery sql) throws Exception;

    public abstract CommandResult createResult(ParsedQuery query) throws Exception;

    public abstract CommandResult createEmptyResult(SqlQuery sql) throws Exception;

    public abstract ParsedQuery getQuery(SqlQuery sql) throws Exception;
}
