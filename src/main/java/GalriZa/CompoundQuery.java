/*
 * Holds two queries joined by UNION or UNION ALL and writes them back as SQL text; its FROM comes
 * from the leftmost query.
 */
package GalriZa;

/**
 * left UNION [ALL] right [ORDER BY items].
 */
public class CompoundQuery extends QueryStatement {
    private final QueryStatement left;
    private final QueryStatement right;
    private final boolean all;

    public CompoundQuery(QueryStatement left, QueryStatement right, boolean all) {
        this.left = left;
        this.right = right;
        this.all = all;
    }

    public QueryStatement getLeft() {
        return left;
    }

    public QueryStatement getRight() {
        return right;
    }

    /** The FROM of the first query. */
    @Override
    public TableReference getFrom() {
        return left.getFrom();
    }

    @Override
    public String toString() {
        // Only a compound right side gets parentheses, so A UNION (B UNION C) keeps its grouping.
        return left + (all ? " UNION ALL " : " UNION ") + (right instanceof CompoundQuery ? "(" + right + ")" : right) + orderText();
    }
}
