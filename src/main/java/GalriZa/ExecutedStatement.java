/*
 * Pairs a parsed SqlStatement with the StatementParameters it ran with; both are fixed when it is
 * built.
 */
package GalriZa;

/**
 * An executed statement with its parameters.
 */
class ExecutedStatement {
    final SqlStatement statement;
    private final StatementParameters parameters;

    ExecutedStatement(SqlStatement statement, StatementParameters parameters) {
        this.statement = statement;
        this.parameters = parameters;
    }

    StatementParameters getParameters() {
        return parameters;
    }
}
