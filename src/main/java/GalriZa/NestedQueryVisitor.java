package GalriZa;

import java.util.List;

/**
 * Hands every derived table in a statement's FROM chain (parenthesised chains included) to the
 * owner's rewrite; what a rewrite throws is added to errors.
 */
public class NestedQueryVisitor {
    private final QueryRewriter owner;
    private final List<Exception> errors;
    private final MetadataSource metadata;
    private final OptimizeOptions options;

    public NestedQueryVisitor(QueryRewriter owner, List<Exception> errors, MetadataSource metadata, OptimizeOptions options) {
        this.owner = owner;
        this.errors = errors;
        this.metadata = metadata;
        this.options = options;
    }

    public void visit(SqlStatement node) {
        visit(node.getFrom());
    }

    private void visit(TableReference table) {
        // Follows the join chain until a table has no join, visiting each table in order.
        for (; table != null; table = table.getJoin() == null ? null : table.getJoin().getTable()) {
            // A subquery is walked rather than rewritten here; nested tables inside it get the
            // same collected-error handling.
            if (table.isSubquery()) {
                visit(table.getSubquery());
            }
            if (table.isNestedTable()) {
                // A failing rewrite is recorded and the walk goes on to the remaining tables.
                try {
                    owner.rewrite(table.getNestedSource(), metadata, options);
                } catch (Exception e) {
                    errors.add(e);
                }
            }
        }
    }
}
