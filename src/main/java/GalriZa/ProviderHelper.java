package GalriZa;

/**
 * Helpers of the provider runtime.
 */
public class ProviderHelper {
    /** The HTTP options of a request: its Timeout setting in seconds, or null for the default. */
    public static Object getConnectionOptions(ProviderRequest request) {
        return request.getString("Timeout");
    }

    /** Gives each ? parameter in the statement's select list and WHERE its value; settings are not read. */
    public static void bindParameters(SqlStatement statement, QueryParameters parameters, Object settings) {
        for (ColumnItem item : statement.getItems()) {
            bind(item.getValue(), parameters);
        }
        bind(statement.getWhere(), parameters);
    }

    private static void bind(Expression e, QueryParameters parameters) {
        if (e instanceof ValueNode v && v.getIndex() > 0) {
            v.bind(parameters.get(v.getIndex()));
        } else if (e instanceof Criteria c) {
            bind(c.getLeft(), parameters);
            bind(c.getRight(), parameters);
        } else if (e instanceof FunctionExpression f) {
            for (Expression argument : f.getArguments()) {
                bind(argument, parameters);
            }
        }
    }

    /** Chosen: the connector has one naming mode, names as the service gives them. */
    public static NamingMode getNamingMode(ConfigurableConnection connection) {
        return NamingMode.None;
    }
}
