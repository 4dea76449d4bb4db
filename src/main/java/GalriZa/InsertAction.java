package GalriZa;

import java.util.Vector;

/**
 * INSERT: the VALUES row is posted to the table's href, whose placeholders the row's path
 * parameters fill; they are required. A key given with the row is sent in the body. The new row's
 * keys are reported with Success.
 */
public class InsertAction extends JsonQueryProcessor implements Operation {
    @Override
    public void execute(ExecutionContext ctx) throws ProviderException {
        initializeQuery(ctx);
        // Non-key path-parameter columns must be given, because the href cannot be built without
        // them.
        for (ColumnMetadata column : tableMetadata.getColumns()) {
            if (!column.isKey() && StringUtil.toBoolean(column.getProperty("OTHER:PATHPARAMETER"), false)) {
                requiredColumns.add(column.getName());
            }
        }
        // Rejected before any request is built or sent.
        if (((InsertStatement) query.getStatement()).getSourceQuery() != null) {
            throw ErrorFactory.create("Unsupported SQL: INSERT ... SELECT; INSERT takes one row of VALUES.");
        }
        queryBuilder.applyOperation(query.getStatement(), StatementType.INSERT);
        checkRequiredColumns();
        // Key values move from the path into the body; a key is removed from the path only if add
        // reports that it was added.
        queryBuilder.pathParams.removeIf(value -> value.field.isKey() && queryBuilder.bodyParams.add(value));
        Vector<PropertySet> created = new Vector<PropertySet>();
        // Each item in the response adds one row holding just the key columns' values.
        send(requestProperties.getValue("hosturl") + queryBuilder.buildHref(), "POST",
                buildJsonPayload(queryBuilder.getBodyParams()), item -> {
                    PropertySet row = new PropertySet();
                    for (ColumnMetadata key : queryBuilder.getKeyFields()) {
                        row.set(key.getName(), item.getValue(key.getName()));
                    }
                    created.add(row);
                });
        // Errors from reporting are wrapped as ProviderException.
        try {
            writeSuccessResults(created, connection.getDataAccess());
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    @Override
    public String getName() {
        return "INSERT";
    }
}
