package GalriZa;

/**
 * DISCONNECT: releases the context's connection and reports Success. The connection holds
 * no socket of its own (requests share one HTTP client), so releasing it drops the context's
 * "connection" attribute.
 */
public class DisconnectAction implements Operation {
    @Override
    public void execute(ExecutionContext ctx) throws ProviderException {
        // A null value reads back as absent: getAttribute returns null either way.
        ctx.setAttribute("connection", null);
        reportSuccess(ctx);
    }

    /** Writes the one row Success=true. */
    static void reportSuccess(ExecutionContext ctx) throws ProviderException {
        ctx.setValue("Success", "true");
        // Without nextRow the Success row is never written.
        ctx.nextRow();
    }

    @Override
    public String getName() {
        return "DISCONNECT";
    }
}
