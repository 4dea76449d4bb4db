package GalriZa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The data access of an action's connection: SELECTs run through the connector's own SELECT
 * action, and result rows written to the action's output.
 */
public class DataAccess {
    private final ExecutionContext context;

    DataAccess(ExecutionContext context) {
        this.context = context;
    }

    public ResultReader executeQuery(SqlStatement statement) throws ProviderException {
        List<PropertySet> rows = new ArrayList<PropertySet>();
        // A fresh context on the same settings, without inputs, so the query's rows land in this
        // list, not in this action's output.
        ExecutionContext run = new ExecutionContext(context.getSettings(), Map.of(), rows::add);
        run.setAttribute("query", new SqlQuery(statement));
        new SelectAction().execute(run);
        // All rows are held in memory before the reader sees any.
        return new ResultReader(rows);
    }

    public void writeRow(PropertySet row) throws ProviderException {
        // The row must be current before nextRow passes it on.
        context.setCurrentRow(row);
        context.nextRow();
    }
}
