package GalriZa;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * UPDATE, and the base of DELETE. A WHERE of equalities on the key and the path parameters alone
 * addresses one row, changed by one request; any other WHERE selects the rows through the SELECT
 * action and changes them in one batch. Each row is reported with Success, and with ErrorMessage
 * when its batch part failed.
 */
public class UpdateAction extends JsonQueryProcessor implements Operation {
    @Override
    public void execute(ExecutionContext ctx) throws ProviderException {
        change(ctx, StatementType.UPDATE, "PATCH");
    }

    /**
     * type picks the statement kind and method the HTTP verb; a DELETE sends no body.
     */
    protected void change(ExecutionContext ctx, StatementType type, String method) throws ProviderException {
        initializeQuery(ctx);
        SqlStatement statement = query.getStatement();
        queryBuilder.applyOperation(statement, type);
        Vector<PropertySet> parts = new Vector<PropertySet>();
        try {
            // One request is enough only with a key filter and exactly as many comparisons in the
            // WHERE as there are path parameters, e.g. one comparison against one path parameter.
            if (queryBuilder.hasKeyFilter() && terms(statement.getWhere()) == queryBuilder.getPathParams().size()) {
                PropertySet row = new PropertySet();
                // The reported row holds just the path parameter values.
                for (QueryBuilder.FieldValue value : queryBuilder.getPathParams()) {
                    row.set(value.field.getName(), value.value);
                }
                send(requestProperties.getValue("hosturl") + queryBuilder.getHref(), method,
                        type == StatementType.DELETE ? null : buildJsonPayload(queryBuilder.getBodyParams()), result -> { });
                parts.add(row);
                writeSuccessResults(parts, connection.getDataAccess());
                return;
            }
            // The rows' keys and path parameters, and the new values as literal columns.
            List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
            List<String> items = new ArrayList<String>();
            for (ColumnMetadata column : tableMetadata.getColumns()) {
                // Key and path parameter columns let each batch part address its own row.
                if (column.isKey() || StringUtil.toBoolean(column.getProperty("OTHER:PATHPARAMETER"), false)) {
                    columns.add(column);
                    items.add(SqlStatement.name(column.getName()));
                }
            }
            for (ColumnItem item : statement.getItems()) {
                columns.add(tableMetadata.getColumn(item.getName()));
                // Each new value is selected as a literal column under its column's name, so the
                // SELECT returns the new values beside the keys.
                items.add(item.getValue() + " AS " + SqlStatement.name(item.getName()));
            }
            ResultReader reader = executeSelect("SELECT " + String.join(", ", items) + " FROM " + query.getSource()
                    + (statement.getWhere() == null ? "" : " WHERE " + statement.getWhere()));
            // buildBatchParts fills parts with one row per match; batch[0] is the URL posted to,
            // batch[1] the body.
            String[] batch = buildBatchParts(parts, reader, new ResultMetadata(columns.toArray(new ColumnMetadata[0])),
                    type.name().toLowerCase());
            // With no matching rows nothing is sent and no row is reported.
            if (parts.isEmpty()) {
                return;
            }
            requestProperties.set("content-type", "application/json");
            try {
                send(batch[0], "POST", batch[1], result -> { });
                writeSuccessResults(parts, responseWriter);
            } catch (ProviderException e) {
                String status = e.getProperty("http.status_code");
                // Only errors that isErrorResponse accepts are reported row by row; any other is
                // rethrown.
                if (!isErrorResponse(e.getMessage(), status)) {
                    throw e;
                }
                writeErrorResults(e.getMessage(), partIndexes, responseWriter, status);
            }
        } catch (Exception e) {
            // Every failure leaves through ErrorFactory.wrap, the rethrown provider errors
            // included.
            throw ErrorFactory.wrap(e);
        }
    }

    /** The number of comparisons in a condition. */
    private static int terms(Expression where) {
        // Both sides of a composite condition are counted: a = 1 AND b = 2 gives 2, and no WHERE
        // gives 0.
        return where instanceof CompositeCriteria ? terms(((Criteria) where).getLeft()) + terms(((Criteria) where).getRight())
                : where == null ? 0 : 1;
    }

    @Override
    public String getName() {
        return "UPDATE";
    }
}
