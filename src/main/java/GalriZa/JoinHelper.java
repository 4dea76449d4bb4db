package GalriZa;

/**
 * Edits of an immutable FROM chain.
 */
public class JoinHelper {
    /** The chain from head with the join old (that very object) replaced by repl; returns the new head. */
    public static TableReference replaceJoin(TableReference head, JoinClause old, JoinClause repl) {
        // old must be in the chain; if it is not, the walk reaches a table with no join and fails.
        JoinClause join = head.getJoin();
        // Every link before old is rebuilt so that it points at the new tail; links after old come
        // with repl as given.
        if (join != old) {
            repl = new JoinClause(join.getJoinType(), replaceJoin(join.getTable(), old, repl), join.getCondition(),
                    join.getUsingColumns(), join.isNatural());
        }
        // Each table is copied with all its parts except the join.
        return TableReference.builder(head.getCatalog(), head.getSchema(), head.getTableName()).alias(head.getAlias())
                .subquery(head.getSubquery()).query(head.getNestedSource()).join(repl).build();
    }
}
