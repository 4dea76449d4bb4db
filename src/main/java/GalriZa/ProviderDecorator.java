package GalriZa;

import java.util.Map;

/**
 * The decorated chain's outer layer: it runs each action through the base provider and, for a
 * SELECT, passes on only the rows that satisfy its WHERE, evaluated locally by a new instance of the
 * class the connector's QueryEvaluation setting names.
 */
public class ProviderDecorator implements DataProvider {
    private final BaseProvider base;

    public ProviderDecorator(ConnectionContainer container, BaseProvider base) {
        this.base = base;
    }

    @Override
    public void execute(String action, Map<String, String> inputs, Map<String, Object> attributes, RowHandler output) throws ProviderException {
        Object query = attributes.get("query");
        SqlStatement statement = query instanceof SqlQuery ? ((SqlQuery) query).getStatement() : null;
        Criteria where = statement instanceof SelectStatement ? statement.getWhere() : null;
        QueryEvaluator evaluator = (QueryEvaluator) ProviderBackend.create((Class<?>) ConnectorConfig.settings.get(SettingKey.QueryEvaluation));
        base.execute(action, inputs, attributes, row -> {
            if (evaluator.matches(where, row)) {
                output.handle(row);
            }
        });
    }
}
