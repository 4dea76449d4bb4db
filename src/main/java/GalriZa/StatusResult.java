package GalriZa;

/**
 * A command's result that is only a status.
 */
public class StatusResult implements CommandResult {
    /**
     * The status alone: this result carries no rows or statement.
     */
    final ResultKind kind;

    public StatusResult(ResultKind kind) {
        this.kind = kind;
    }
}
