package GalriZa;

import java.util.List;

/**
 * Builds criteria trees.
 */
public class CriteriaBuilder {
    /**
     * The conditions joined left to right by operator: ((a op b) op c) ...; one is itself, none is
     * null. A single one must be a Criteria.
     */
    public static Criteria combine(List<? extends Expression> list, LogicalOperator operator) {
        Expression result = null;
        for (Expression criteria : list) {
            result = result == null ? criteria : new CompositeCriteria(result, operator, criteria);
        }
        // With two or more conditions the result is always a CompositeCriteria. A single
        // non-Criteria throws ClassCastException here.
        return (Criteria) result;
    }
}
