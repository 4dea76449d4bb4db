package GalriZa;

/**
 * What a rewrite works under: the statement it was started for.
 */
public class OptimizeOptions {
    final SqlStatement statement;

    OptimizeOptions(SqlStatement statement) {
        this.statement = statement;
    }

    public static OptimizeOptions forQuery(SqlStatement statement) {
        return new OptimizeOptions(statement);
    }
}
