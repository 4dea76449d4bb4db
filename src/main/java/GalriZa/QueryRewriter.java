package GalriZa;

import java.util.List;

/**
 * A rewrite of a statement tree in place. errors collects the exceptions caught while nested
 * queries are rewritten; the parent rewriter is not kept, as nothing reads it.
 */
public abstract class QueryRewriter {
    protected final List<Exception> errors;

    /**
     * parent is neither checked nor stored. The errors list itself is kept, not a copy, so
     * exceptions added here show in the caller's list.
     */
    public QueryRewriter(QueryRewriter parent, List<Exception> errors) {
        this.errors = errors;
    }

    /**
     * Changes node in place rather than returning a new tree.
     */
    public abstract void rewrite(SqlStatement node, MetadataSource metadata, OptimizeOptions options) throws Exception;
}
