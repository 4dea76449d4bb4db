package GalriZa;

/**
 * TESTCONNECTION: one authenticated GET of the service's describe; reports Success, or fails with
 * the service's answer (a wrong password gives its 401).
 */
public class TestConnectionAction extends JsonQueryProcessor implements Operation {
    @Override
    public void execute(ExecutionContext ctx) throws ProviderException {
        initialize(ctx);
        send(requestProperties.getValue("hosturl") + "/" + connection.getCatalog() + "/resources/latest/describe",
                "GET", null, row -> { });
        // Success is reported only when send returns normally.
        DisconnectAction.reportSuccess(ctx);
    }

    @Override
    public String getName() {
        return "TESTCONNECTION";
    }
}
