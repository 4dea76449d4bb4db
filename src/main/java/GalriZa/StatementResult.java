package GalriZa;

/**
 * A command's result that is a statement to execute: its source (the SqlQuery).
 */
public class StatementResult implements CommandResult {
    /**
     * Kept as given. Nothing here checks that it is a query.
     */
    final Object source;

    public StatementResult(Object source) {
        this.source = source;
    }
}
