package GalriZa;

/**
 * An executed statement with its parameters.
 */
class ynb {
    final SqlStatement statement;
    private final aqb parameters;

    ynb(SqlStatement statement, aqb parameters) {
        this.statement = statement;
        this.parameters = parameters;
    }

    aqb f() {
        return parameters;
    }
}
