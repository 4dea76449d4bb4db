package GalriZa;

import java.util.Map;

/**
 * The host's part, to try the connector: starts the stand-in server on a free port and runs the
 * SQL statements given as arguments against it, in order, through the provider
 * ConnectorConfig.createHandler gives, with the action that ConnectorConfig.actionClasses names for
 * each statement's kind; prints the rows.
 */
public class ConnectorExample {
    public static void main(String[] args) throws Exception {
        CrmRestStandIn standIn = CrmRestStandIn.start("user", "password");
        ConnectionContainer container = new ConnectionContainer(Map.of("HostURL", standIn.getUrl(), "User", "user",
                "Password", "password"));
        DataProvider provider = ConnectorConfig.createHandler(container, null);
        try {
            for (String sql : args) {
                SqlQuery query = SqlParser.parse(sql);
                SqlStatement statement = query.getStatement();
                String kind = statement instanceof SelectStatement ? "SELECT" : statement instanceof pub ? "INSERT"
                        : statement instanceof gub ? "UPDATE" : statement instanceof urb ? "DELETE" : "";
                System.out.println(sql);
                provider.execute(kind, Map.of(), Map.of("query", query), row -> {
                    StringBuilder line = new StringBuilder();
                    for (String name : row.getKeys("*")) {
                        line.append(line.length() == 0 ? "  " : ", ").append(name).append('=').append(row.getValue(name));
                    }
                    System.out.println(line);
                });
            }
        } finally {
            standIn.stop();
        }
    }
}
