package GalriZa;

import java.util.List;

/**
 * The join from one FROM item to the next: [NATURAL] type JOIN table [ON condition | USING (columns)].
 */
public class JoinClause {
    private final JoinType joinType;
    private final TableReference table;
    private final Criteria condition;
    private final List<String> usingColumns;
    private final boolean natural;

    public JoinClause(JoinType joinType, TableReference table, Criteria condition, List<String> usingColumns, boolean natural) {
        this.joinType = joinType;
        this.table = table;
        this.condition = condition;
        this.usingColumns = usingColumns;
        this.natural = natural;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    /** The joined item; its own join continues the chain. */
    public TableReference getTable() {
        return table;
    }

    public Criteria getCondition() {
        return condition;
    }

    public List<String> getUsingColumns() {
        return usingColumns;
    }

    public boolean isNatural() {
        return natural;
    }

    /** The join without the joins after its table. */
    @Override
    public String toString() {
        // Only this link's table is printed, not the joins chained after it.
        StringBuilder text = new StringBuilder(natural ? "NATURAL " : "").append(joinType).append(" JOIN ").append(table.itemText());
        if (condition != null) {
            text.append(" ON ").append(condition);
        }
        // usingColumns must be a list, empty when there is no USING; null would throw here.
        if (!usingColumns.isEmpty()) {
            text.append(" USING (").append(SqlStatement.join(usingColumns)).append(')');
        }
        return text.toString();
    }
}
