package GalriZa;

/**
 * A parsed query with the connection it runs on.
 */
public abstract class ParsedQuery {
    /**
     * getContext returns this connection, whose settings and session the query uses.
     */
    private final ProviderConnection context;
    private final SqlQuery source;

    protected ParsedQuery(ProviderConnection context, SqlQuery source) {
        this.context = context;
        this.source = source;
    }

    public SqlQuery getStatementSource() {
        return source;
    }

    public ProviderConnection getContext() {
        return context;
    }
}
