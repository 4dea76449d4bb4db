package GalriZa;

import java.util.List;

/**
 * Builds criteria trees.
 */
public class CriteriaBuilder {
    /** The criteria joined left to right by operator: ((a op b) op c) ...; one is itself, none is null. */
    public static Criteria combine(List<Criteria> list, LogicalOperator operator) {
        Criteria result = null;
        for (Criteria criteria : list) {
            result = result == null ? criteria : new CompositeCriteria(result, operator, criteria);
        }
        return result;
    }
}
