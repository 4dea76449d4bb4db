package GalriZa;

import java.util.function.Consumer;

/**
 * Helpers of the provider runtime.
 */
public class ProviderHelper {
    /** The HTTP options of a request: its Timeout setting in seconds, or null for the default. */
    public static Object getConnectionOptions(ProviderRequest request) {
        // This is the setting's text as stored, unparsed, or null when absent.
        return request.getString("Timeout");
    }

    /** Gives each ? parameter in the statement's select list and WHERE its value; settings are not read. */
    public static void bindParameters(SqlStatement statement, QueryParameters parameters, Object settings) {
        Consumer<Expression> bind = e -> {
            // An index of 0 or less marks a literal, not a parameter, and is left alone.
            if (e instanceof ValueNode v && v.getIndex() > 0) {
                v.bind(parameters.get(v.getIndex()));
            }
        };
        for (ColumnItem item : statement.getItems()) {
            QueryHelper.visitLeaves(item.getValue(), bind);
        }
        // A null WHERE reaches bind as null and fails the instanceof test. ORDER BY and other
        // clauses are not visited.
        QueryHelper.visitLeaves(statement.getWhere(), bind);
    }

    /** The connector has one naming mode, names as the service gives them. */
    public static NamingMode getNamingMode(ConfigurableConnection connection) {
        return NamingMode.None;
    }
}
