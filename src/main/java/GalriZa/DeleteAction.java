package GalriZa;

/**
 * DELETE: one request for a row addressed by its key, else a batch of the selected rows (see
 * UpdateAction).
 */
public class DeleteAction extends UpdateAction {
    @Override
    public void execute(ExecutionContext ctx) throws ProviderException {
        // UpdateAction.change does the work, given DELETE as statement type and name.
        change(ctx, StatementType.DELETE, "DELETE");
    }

    @Override
    public String getName() {
        return "DELETE";
    }
}
