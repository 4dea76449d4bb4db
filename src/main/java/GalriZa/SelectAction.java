package GalriZa;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * SELECT: a GET of the table's href with the query QueryBuilder builds, page after page while the
 * service has more. Each item (for a child table, each child item with its parent's values) becomes
 * a row of the selected columns, the keys and the columns the WHERE reads; the conditions the
 * service could not take are applied to it (by the evaluator the QueryEvaluation setting names), and
 * the select list's expressions are added under their aliases.
 */
public class SelectAction extends JsonQueryProcessor implements Operation, ProviderContext {
    private SelectStatement select;
    private QueryEvaluator evaluator;
    private boolean hasMore;
    private int count;
    /** The rows written so far. */
    private long written;

    @Override
    public void execute(ExecutionContext ctx) throws ProviderException {
        initializeQuery(ctx);
        // A copy of the caller's statement, so that its select list and ORDER BY stay as given.
        SelectStatement given = (SelectStatement) query.getStatement();
        select = new SelectStatement(given.getFrom());
        select.setWhere(given.getWhere());
        select.setWildcard(given.isWildcard());
        given.getItems().forEach(select.getItems()::add);
        given.getOrderItems().forEach(select.getOrderItems()::add);
        // The evaluator class comes from the QueryEvaluation setting, and a new evaluator is
        // created on each execute.
        evaluator = (QueryEvaluator) ProviderBackend.create((Class<?>) ConnectorConfig.settings.get(SettingKey.QueryEvaluation));
        // These are columns that the WHERE or computed items read and that must be fetched even
        // when not selected.
        Set<String> read = new LinkedHashSet<String>();
        Consumer<Expression> reads = e -> {
            if (e instanceof ColumnReference c) {
                read.add(c.getName());
            }
        };
        QueryHelper.visitLeaves(select.getWhere(), reads);
        for (ColumnItem item : select.getItems()) {
            // A * fetches every column, so no extra column is needed.
            if (item instanceof WildcardColumn) {
                read.clear();
                break;
            }
            if (item instanceof ColumnReference) {
                // Already selected by name, so it is not added twice.
                read.remove(item.getName());
            } else {
                // Columns inside a computed item must be fetched for processRow to evaluate it.
                QueryHelper.visitLeaves(item.getValue(), reads);
            }
        }
        for (String name : read) {
            select.getItems().add(new ColumnReference(name));
        }
        queryBuilder.applyOperation(select, StatementType.SELECT);
        requestProperties.set("requesttype", "GET");
        requestProperties.set("repeatElementXpath", queryBuilder.getResourcePath());
        for (String ref : queryBuilder.getFieldReferences()) {
            // A dotted reference becomes a sub-path with slashes: a.b gives <path>/a/b.
            requestProperties.add("subrepeatelement", queryBuilder.getResourcePath() + "/" + ref.replace('.', '/'));
        }
        int offset = 0;
        // offset grows by each page's count. Paging stops when the service reports no more or a
        // page counts 0, so a page without a count ends the loop.
        do {
            // Reset before each page, since processRow sets both from that page's items.
            hasMore = false;
            count = 0;
            requestProperties.set("url", requestProperties.getValue("hosturl") + queryBuilder.getHref() + "?"
                    + queryBuilder.getQuery() + "&offset=" + offset);
            context.execute(new JsonRestDataHandler(this), requestProperties);
            offset += count;
        } while (hasMore && count > 0);
    }

    @Override
    public void processRow(ExecutionContext ctx) throws ProviderException {
        PropertySet item = ctx.getCurrentRow();
        // Every item carries the page's hasmore and count, and the last item's values are the ones
        // kept.
        hasMore = StringUtil.toBoolean(item.getValue("hasmore"), false);
        count = StringUtil.toInt(item.getValue("count"), 0);
        PropertySet row = new PropertySet();
        for (String[] field : queryBuilder.getFieldEntries()) {
            row.set(field[0], item.getValue(field[1]));
        }
        // A parent item without children gives no row of a child table.
        for (ColumnMetadata key : queryBuilder.getKeyFields()) {
            if (row.getValue(key.getName()) == null) {
                return;
            }
        }
        for (DeferredClause filter : queryBuilder.getDeferredFilters()) {
            // written + 1 is the number the row would get if written, so filtered rows use no
            // numbers.
            if (!evaluator.matches(filter.getClause(), row, written + 1)) {
                return;
            }
        }
        for (ColumnItem column : select.getItems()) {
            if (column instanceof ExpressionColumn) {
                // An unnamed expression is stored under its text. Expressions see every fetched
                // column, including those added only for reading.
                row.set(column.getName() != null ? column.getName() : String.valueOf(column.getValue()),
                        QueryHelper.evaluate(column.getValue(), row, written + 1));
            }
        }
        connection.getDataAccess().writeRow(row);
        // Counted only after the write, so rows that were skipped are not numbered.
        written++;
    }

    @Override
    public String getName() {
        return "SELECT";
    }
}
