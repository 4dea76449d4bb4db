package GalriZa;

/**
 * The operator of a comparison; toString() is the constant's name, sql its SQL text.
 */
public enum ComparisonOperator {
    EQUAL("="), NOT_EQUAL("<>"), BIGGER(">"), BIGGER_EQUAL(">="), SMALLER("<"), SMALLER_EQUAL("<="), LIKE("LIKE"), NOT_LIKE("NOT LIKE");

    /**
     * The text written into SQL; for example, BIGGER_EQUAL writes >=.
     */
    final String sql;

    ComparisonOperator(String sql) {
        this.sql = sql;
    }
}
