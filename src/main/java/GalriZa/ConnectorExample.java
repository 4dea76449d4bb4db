package GalriZa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's part, to try the connector: runs SQL statements against the sales-cloud REST service
 * through the provider ConnectorConfig.createHandler gives, with the action that
 * ConnectorConfig.actionClasses names for each statement's kind, and prints the rows (a SELECT's
 * as its select list). Arguments: HostURL user password statement; or statements alone, which run
 * in order against a stand-in server started on a free port.
 */
public class ConnectorExample {
    public static void main(String[] args) throws Exception {
        boolean host = args.length == 4 && args[0].startsWith("http");
        CrmRestStandIn standIn = host ? null : CrmRestStandIn.start("user", "password");
        Map<String, String> settings = Map.of("HostURL", host ? args[0] : standIn.getUrl(), "User", host ? args[1] : "user",
                "Password", host ? args[2] : "password");
        ConnectionContainer container = new ConnectionContainer(settings);
        DataProvider provider = ConnectorConfig.createHandler(container, null);
        try {
            // In host mode only the fourth argument is a statement; otherwise all are.
            for (int i = host ? 3 : 0; i < args.length; i++) {
                SqlQuery query = SqlParser.parse(args[i]);
                SqlStatement statement = query.getStatement();
                // A statement of any other kind passes an empty action name to execute.
                String kind = statement instanceof SelectStatement ? "SELECT" : statement instanceof InsertStatement ? "INSERT"
                        : statement instanceof UpdateStatement ? "UPDATE" : statement instanceof DeleteStatement ? "DELETE" : "";
                // A SELECT's rows are printed as its select list (all their columns for *).
                List<String> selected = new ArrayList<String>();
                if (statement instanceof SelectStatement select && !select.isWildcard()) {
                    for (ColumnItem item : select.getItems()) {
                        // An item without a name is printed under its value's text.
                        selected.add(item.getName() != null ? item.getName() : String.valueOf(item.getValue()));
                    }
                }
                System.out.println(args[i]);
                provider.execute(kind, Map.of(), Map.of("query", query), row -> {
                    StringBuilder line = new StringBuilder();
                    // An empty list covers both * and non-SELECT statements; then each row prints
                    // all its keys.
                    for (String name : selected.isEmpty() ? row.getKeys("*") : selected.toArray(new String[0])) {
                        line.append(line.length() == 0 ? "  " : ", ").append(name).append('=').append(row.getValue(name));
                    }
                    System.out.println(line);
                });
            }
        } finally {
            // standIn is null in host mode. The finally stops it even when a statement fails.
            if (standIn != null) {
                standIn.stop();
            }
        }
    }
}
