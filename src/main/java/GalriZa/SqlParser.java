/*
 * Parses one SQL statement with JSqlParser and rebuilds it as the connector's statement tree.
 * parse reads the text, demands that nothing follows the statement and validates it against
 * GRAMMAR. statement then maps INSERT, UPDATE and DELETE and hands every other statement to query.
 * At each node, same compares the node's SQL with a copy built only from the parts the tree keeps,
 * so an extra clause is refused, named by the text that differs. query, chain and item build FROM
 * chains recursively, while criteria and expression map conditions and scalar expressions, using
 * function to wrap argument lists.
 */
package GalriZa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.DateUnitExpression;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.ExtractExpression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeKeyExpression;
import net.sf.jsqlparser.expression.TrimFunction.TrimSpecification;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParser;
import net.sf.jsqlparser.parser.CCJSqlParserConstants;
import net.sf.jsqlparser.parser.feature.Feature;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.ParenthesedFromItem;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.UnionOp;
import net.sf.jsqlparser.statement.select.Values;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;
import net.sf.jsqlparser.util.validation.Validation;
import net.sf.jsqlparser.util.validation.ValidationCapability;
import net.sf.jsqlparser.util.validation.ValidationContext;
import net.sf.jsqlparser.util.validation.ValidationException;
import net.sf.jsqlparser.util.validation.feature.FeaturesAllowed;

/**
 * Turns SQL text into the statement tree. JSqlParser reads the text; its result is mapped onto the
 * tree for SELECT (joins, derived tables, WHERE, ORDER BY), UNION [ALL], INSERT ... VALUES or
 * SELECT, UPDATE and DELETE. Any other construct is refused with a ProviderException naming it.
 */
public class SqlParser {
    /** The JSqlParser features of that grammar; validation names any other one the text uses. */
    private static final List<ValidationCapability> GRAMMAR = List.of(new FeaturesAllowed(Feature.select, Feature.join,
            Feature.joinSimple, Feature.joinInner, Feature.joinLeft, Feature.joinRight, Feature.joinFull, Feature.joinOuter,
            Feature.joinCross, Feature.joinNatural, Feature.joinUsingColumns, Feature.orderBy, Feature.orderByNullOrdering,
            Feature.setOperation, Feature.setOperationUnion, Feature.insert, Feature.insertValues, Feature.insertFromSelect,
            Feature.values, Feature.update, Feature.delete, Feature.jdbcParameter, Feature.exprLike, Feature.function,
            Feature.allowSquareBracketQuotation));
    /** The functions whose first argument is a date part written as a name, with their argument count in that form. */
    private static final Map<String, Integer> DATE_PART_FIRST = Map.of("DATEADD", 3, "DATEDIFF", 3, "DATEPART", 2, "DATENAME", 2,
            "DATE_TRUNC", 2);

    /**
     * Runs in three stages: parsing, then feature validation, then mapping. Each stage can throw a
     * ProviderException.
     */
    public static SqlQuery parse(String sql) throws ProviderException {
        Statement parsed;
        try {
            // Square-bracket quotation lets [name] quote an identifier. This matches
            // allowSquareBracketQuotation in GRAMMAR and the brackets SqlStatement.name writes.
            CCJSqlParser parser = new CCJSqlParser(sql).withSquareBracketQuotation(true);
            parsed = parser.Statement();
            // Text left after the first statement, such as a second statement, leaves a token
            // other than EOF. The exception thrown here is itself caught below and passed through
            // ErrorFactory.wrap.
            if (parser.getNextToken().kind != CCJSqlParserConstants.EOF) {
                throw unsupported("more than one statement");
            }
        } catch (Exception e) {
            throw ErrorFactory.wrap(e, ErrorCategory.SQL);
        }
        // The loop throws on the first entry of the validation map, so only one refused construct
        // is reported even when the text uses several. An empty map lets the statement through.
        for (Set<ValidationException> refused : Validation.validate(parsed, new ValidationContext().setCapabilities(GRAMMAR)).values()) {
            throw unsupported(refused.iterator().next().getMessage());
        }
        return new SqlQuery(statement(parsed));
    }

    private static ProviderException unsupported(String construct) {
        return ErrorFactory.create("Unsupported SQL: " + construct);
    }

    /**
     * Refuses what the parsed node has beyond kept, its copy with only the parts the tree takes: the
     * text by which their SQL differs names the construct.
     */
    private static void same(Object kept, Object parsed) throws ProviderException {
        // Example: kept "SELECT a FROM t" against parsed "SELECT a FROM t LIMIT 5" gives n = 15.
        // The prefix loop stops at i = 15, and the suffix loop runs while j < 0, so j stays 0. The
        // refused text is then b.substring(15, 23), trimmed to "LIMIT 5".
        String a = kept.toString();
        String b = parsed.toString();
        int n = Math.min(a.length(), b.length());
        int i = 0;
        int j = 0;
        while (i < n && a.charAt(i) == b.charAt(i)) {
            i++;
        }
        // Bounding j by n - i keeps the common prefix and suffix from overlapping on the shorter
        // text, so b.length() - j never falls below i.
        while (j < n - i && a.charAt(a.length() - 1 - j) == b.charAt(b.length() - 1 - j)) {
            j++;
        }
        if (!a.equals(b)) {
            throw unsupported(b.substring(i, b.length() - j).trim());
        }
    }

    /**
     * INSERT, UPDATE and DELETE each pass same first, so any clause beyond those their copies hold
     * is refused before mapping. Any other statement goes to query.
     */
    private static SqlStatement statement(Statement s) throws ProviderException {
        ItemList<ColumnItem> items = new ItemList<ColumnItem>();
        if (s instanceof Insert insert) {
            same(new Insert().withTable(insert.getTable()).withColumns(insert.getColumns()).withSelect(insert.getSelect()), s);
            // Without a column list, columns is empty: assign then leaves item names null, and the
            // SELECT branch adds no items.
            List<Column> columns = insert.getColumns() == null ? List.of() : insert.getColumns();
            if (insert.getSelect() instanceof Values values) {
                // Only a ParenthesedExpressionList counts as the single VALUES row. Any other
                // expression list is refused as several rows.
                if (!(values.getExpressions() instanceof ParenthesedExpressionList<?> row)) {
                    throw unsupported("VALUES with several rows");
                }
                assign(columns, row, items);
                // With VALUES, the row becomes the items and the source query is null.
                return new InsertStatement(item(insert.getTable()).build(), items, null);
            }
            // In INSERT ... SELECT, the items carry only column names with null values, and the
            // rows come from the mapped query.
            for (Column column : columns) {
                items.add(new ColumnItem(column.getUnquotedColumnName(), null));
            }
            return new InsertStatement(item(insert.getTable()).build(), items, query(insert.getSelect()));
        }
        if (s instanceof Update update) {
            same(new Update().withTable(update.getTable()).withUpdateSets(update.getUpdateSets()).withWhere(update.getWhere()), s);
            // Each SET group goes through assign, so in a group such as (a, b) = (1, 2) the column
            // and value counts must match.
            for (UpdateSet set : update.getUpdateSets()) {
                assign(set.getColumns(), set.getValues(), items);
            }
            return new UpdateStatement(item(update.getTable()).build(), items, criteria(update.getWhere()));
        }
        if (s instanceof Delete delete) {
            // The FROM flag is copied into the kept node, so "DELETE FROM t" and "DELETE t" both
            // match their copies.
            same(new Delete().withTable(delete.getTable()).withWhere(delete.getWhere()).withHasFrom(delete.isHasFrom()), s);
            return new DeleteStatement(item(delete.getTable()).build(), criteria(delete.getWhere()));
        }
        return query(s);
    }

    /** Adds the column = value items; without a column list the names are null. */
    private static void assign(List<Column> columns, List<?> values, ItemList<ColumnItem> items) throws ProviderException {
        // The length check applies only with a column list. "(a, b) VALUES (1)" is refused, while
        // "VALUES (1)" without a list gives one unnamed item.
        if (!columns.isEmpty() && columns.size() != values.size()) {
            throw unsupported("column and value lists of different lengths");
        }
        for (int k = 0; k < values.size(); k++) {
            items.add(new ColumnItem(columns.isEmpty() ? null : columns.get(k).getUnquotedColumnName(), expression(values.get(k))));
        }
    }

    private static QueryStatement query(Object s) throws ProviderException {
        if (s instanceof ParenthesedSelect parenthesed) {
            // Anything attached to the parentheses themselves makes the texts differ. The inner
            // select is then mapped on its own.
            same(new ParenthesedSelect().withSelect(parenthesed.getSelect()), parenthesed);
            return query(parenthesed.getSelect());
        }
        if (s instanceof SetOperationList list) {
            // Unions fold to the left: "A UNION B UNION ALL C" becomes
            // CompoundQuery(CompoundQuery(A, B, false), C, true). GRAMMAR admits the union
            // operation among the set operations, which the UnionOp cast relies on.
            QueryStatement query = query(list.getSelect(0));
            for (int k = 0; k < list.getOperations().size(); k++) {
                query = new CompoundQuery(query, query(list.getSelect(k + 1)), ((UnionOp) list.getOperation(k)).isAll());
            }
            // An ORDER BY after a union applies to the whole compound query, not to its last
            // SELECT.
            return order(list.getOrderByElements(), query);
        }
        if (!(s instanceof PlainSelect plain)) {
            throw unsupported(s.getClass().getSimpleName());
        }
        // The copy keeps only the select items, FROM, joins, WHERE and ORDER BY. Clauses such as
        // DISTINCT, GROUP BY, HAVING or LIMIT therefore make the texts differ and are refused by
        // name.
        PlainSelect kept = new PlainSelect().withSelectItems(plain.getSelectItems()).withFromItem(plain.getFromItem())
                .withJoins(plain.getJoins()).withWhere(plain.getWhere());
        kept.setOrderByElements(plain.getOrderByElements());
        same(kept, plain);
        // A SELECT without FROM, such as "SELECT 1", gets a null source.
        SelectStatement select = new SelectStatement(plain.getFromItem() == null ? null : chain(plain.getFromItem(), plain.getJoins(), 0));
        for (SelectItem<?> item : plain.getSelectItems()) {
            Expression value = expression(item.getExpression());
            String alias = item.getUnquotedAliasName();
            // A mapped value that is already a ColumnItem and has no alias is added as is.
            // Everything else is wrapped in an ExpressionColumn, whose alias may be null.
            select.getItems().add(alias == null && value instanceof ColumnItem column ? column : new ExpressionColumn(alias, value));
            // The class is compared exactly, so only a bare * sets the wildcard flag: t.* is an
            // AllTableColumns and does not.
            select.setWildcard(select.isWildcard() || item.getExpression().getClass() == AllColumns.class);
        }
        select.setWhere(criteria(plain.getWhere()));
        return order(plain.getOrderByElements(), select);
    }

    private static QueryStatement order(List<OrderByElement> elements, QueryStatement query) throws ProviderException {
        // A null ORDER BY list counts as empty.
        for (OrderByElement element : elements == null ? List.<OrderByElement>of() : elements) {
            // NULLS FIRST and NULLS LAST become two flags, and both are false when the SQL gives
            // neither.
            query.getOrderItems().add(new OrderItem(expression(element.getExpression()), element.isAsc() ? SortDirection.Asc : SortDirection.Desc,
                    element.getNullOrdering() == OrderByElement.NullOrdering.NULLS_FIRST,
                    element.getNullOrdering() == OrderByElement.NullOrdering.NULLS_LAST));
        }
        return query;
    }

    /** The FROM chain from item k on (0 = first, k = the k-th join's item), built right to left. */
    private static TableReference chain(FromItem first, List<Join> joins, int k) throws ProviderException {
        // Example: for "FROM a JOIN b ON p LEFT JOIN c ON q", chain(0) builds a with an INNER join
        // to chain(1). chain(1) builds b with a LEFT join to chain(2), which is c alone. Each
        // join's right side thus holds the rest of the chain.
        TableReference.Builder builder = item(k == 0 ? first : joins.get(k - 1).getRightItem());
        if (joins != null && k < joins.size()) {
            Join join = joins.get(k);
            // LEFT, RIGHT and FULL are tested first. Comma joins (simple) and CROSS become CROSS,
            // and any other join, including a plain JOIN, becomes INNER.
            JoinType type = join.isLeft() ? JoinType.LEFT : join.isRight() ? JoinType.RIGHT : join.isFull() ? JoinType.FULL
                    : join.isCross() || join.isSimple() ? JoinType.CROSS : JoinType.INNER;
            List<String> using = new ArrayList<String>();
            for (Column column : join.getUsingColumns() == null ? List.<Column>of() : join.getUsingColumns()) {
                using.add(column.getUnquotedColumnName());
            }
            // Only the first ON expression is used, and a join without ON gets null criteria.
            Object on = join.getOnExpressions().isEmpty() ? null : join.getOnExpressions().iterator().next();
            builder.join(new JoinClause(type, chain(first, joins, k + 1), criteria(on), using, join.isNatural()));
        }
        return builder.build();
    }

    private static TableReference.Builder item(FromItem item) throws ProviderException {
        Alias alias = item.getAlias();
        String name = alias == null ? null : alias.getUnquotedName();
        if (item instanceof Table table) {
            // A name of more than catalog.schema.table is refused whole.
            same((table.getNameParts().size() > 3 ? "" : table.getFullyQualifiedName())
                    + (alias == null ? "" : new Alias(alias.getName(), alias.isUseAs())), table);
            return TableReference.builder(table.getUnquotedCatalogName(), table.getUnquotedSchemaName(), table.getUnquotedName()).alias(name);
        }
        if (item instanceof ParenthesedSelect parenthesed) {
            // A derived table "(SELECT ...) x" is named by its alias, with null catalog and
            // schema, and its select is mapped recursively.
            return TableReference.builder(null, null, name).query(query(parenthesed.getSelect()));
        }
        if (item instanceof ParenthesedFromItem parenthesed) {
            // A parenthesized join group such as "(a JOIN b) x" becomes a subquery holding its own
            // chain.
            return TableReference.builder(null, null, name).subquery(chain(parenthesed.getFromItem(), parenthesed.getJoins(), 0));
        }
        throw unsupported(item.getClass().getSimpleName());
    }

    /** A WHERE or ON condition: null, a comparison or an AND / OR. */
    private static Criteria criteria(Object condition) throws ProviderException {
        // Example: "WHERE a" maps to a column reference, which is not a Criteria, so it is refused
        // as "condition a". A null condition gives null.
        Expression e = condition == null ? null : expression(condition);
        if (e == null || e instanceof Criteria) {
            return (Criteria) e;
        }
        throw unsupported("condition " + condition);
    }

    private static Expression expression(Object x) throws ProviderException {
        // "(x + 1)" unwraps to "x + 1". A list of several expressions falls through to the refusal
        // at the end.
        if (x instanceof ParenthesedExpressionList<?> list && list.size() == 1) {
            return expression(list.get(0));
        }
        if (x instanceof Column column) {
            // Only the table part of a column's qualifier is kept.
            return new ColumnReference(column.getTable() == null ? null : column.getTable().getUnquotedName(), column.getUnquotedColumnName());
        }
        if (x instanceof AllColumns) {
            return new WildcardColumn(x instanceof AllTableColumns all ? all.getTable().getUnquotedName() : null);
        }
        if (x instanceof StringValue text) {
            return new ValueNode(ValueType.STRING, text.getNotExcapedValue());
        }
        if (x instanceof LongValue || x instanceof DoubleValue) {
            // Numbers keep their literal text, so 1.50 stays "1.50".
            return new ValueNode(ValueType.NUMBER, x.toString());
        }
        if (x instanceof NullValue) {
            return new ValueNode(ValueType.NULL, null);
        }
        if (x instanceof JdbcParameter parameter) {
            return new ValueNode(parameter.getIndex());
        }
        // The '~' sign falls through to the refusal at the end, while '+' is dropped.
        if (x instanceof SignedExpression signed && signed.getSign() != '~') {
            Expression e = expression(signed.getExpression());
            if (signed.getSign() == '+') {
                return e;
            }
            // A constant is negated in its text: -(-3) maps the inner literal to "-3", and the
            // outer sign strips it to "3". Any other negated expression becomes NEGATE(e).
            if (e.isConstant() && ((ValueNode) e).getValue().getType() == ValueType.NUMBER) {
                String text = ((ValueNode) e).getValue().getText();
                return new ValueNode(ValueType.NUMBER, text.startsWith("-") ? text.substring(1) : "-" + text);
            }
            return function("NEGATE", false, e);
        }
        if (x instanceof Function f) {
            // Arguments come from the positional list, else from the named parameters'
            // expressions, else none, as for NOW().
            List<?> parameters = f.getParameters() != null ? f.getParameters()
                    : f.getNamedParameters() != null ? f.getNamedParameters().getExpressions() : List.of();
            Expression[] arguments = new Expression[parameters.size()];
            for (int k = 0; k < arguments.length; k++) {
                // Example: in DATEADD(day, 1, d) the parser reads day as a column, and with three
                // arguments the name matches DATE_PART_FIRST case-insensitively. The first
                // argument therefore becomes the string "day". DATEPART with three arguments does
                // not match, so its first argument stays a column.
                arguments[k] = k == 0 && parameters.get(0) instanceof Column unit
                        && Integer.valueOf(arguments.length).equals(DATE_PART_FIRST.get(f.getName().toUpperCase()))
                        ? new ValueNode(ValueType.STRING, unit.getColumnName()) : expression(parameters.get(k));
            }
            return function(f.getName(), f.isDistinct(), arguments);
        }
        if (x instanceof DateUnitExpression unit) {
            return new ValueNode(ValueType.STRING, unit.toString());
        }
        if (x instanceof TimeKeyExpression key) {
            // A time keyword becomes a function without arguments: "CURRENT_DATE()" gives
            // CURRENT_DATE.
            return function(key.getStringValue().replace("()", "").toUpperCase(), false);
        }
        if (x instanceof net.sf.jsqlparser.expression.TrimFunction trim) {
            // TRIM([LEADING | TRAILING | BOTH] [characters FROM] s) is LTRIM, RTRIM or TRIM(s[, characters]).
            Object from = trim.getFromExpression();
            // Example: TRIM(LEADING 'x' FROM s) has from = s and characters = 'x', so it gives
            // LTRIM(s, 'x'). TRIM(s) has no FROM part and gives TRIM(s).
            Object characters = from == null ? null : trim.getExpression();
            Expression text = expression(from == null ? trim.getExpression() : from);
            String name = trim.getTrimSpecification() == TrimSpecification.LEADING ? "LTRIM"
                    : trim.getTrimSpecification() == TrimSpecification.TRAILING ? "RTRIM" : "TRIM";
            return characters == null ? function(name, false, text) : function(name, false, text, expression(characters));
        }
        if (x instanceof ExtractExpression extract) {
            // EXTRACT(YEAR FROM d) becomes EXTRACT('YEAR', d).
            return function("EXTRACT", false, new ValueNode(ValueType.STRING, extract.getName()), expression(extract.getExpression()));
        }
        // A LIKE with ESCAPE is left out here and refused at the end.
        if (x instanceof BinaryExpression b && !(x instanceof LikeExpression like && like.getEscape() != null)) {
            Expression left = expression(b.getLeftExpression());
            Expression right = expression(b.getRightExpression());
            // NOT LIKE is named from isNot. Other operators use their upper-cased text.
            String op = x instanceof LikeExpression like && like.isNot() ? "NOT LIKE" : b.getStringExpression().toUpperCase();
            if (op.equals("AND") || op.equals("OR")) {
                return new CompositeCriteria(left, op.equals("AND") ? LogicalOperator.And : LogicalOperator.Or, right);
            }
            // "!=" is matched as "<>". Any operator whose text equals a ComparisonOperator's sql
            // becomes a comparison.
            for (ComparisonOperator operator : ComparisonOperator.values()) {
                if (operator.sql.equals(op.equals("!=") ? "<>" : op)) {
                    return new ComparisonCriteria(left, operator, right);
                }
            }
            // Only the one-character operators + - * / % become arithmetic.
            if (op.length() == 1 && "+-*/%".contains(op)) {
                return new ArithmeticExpression(left, op.charAt(0), right);
            }
            if (op.equals("||")) {
                return function("CONCAT_OR", false, left, right);
            }
        }
        // Any other node is refused with its class name and its SQL, so the message shows the
        // construct.
        throw unsupported(x.getClass().getSimpleName() + " " + x);
    }

    /**
     * Arguments keep their order, and a call without arguments gets an empty list.
     */
    private static FunctionExpression function(String name, boolean distinct, Expression... arguments) {
        ItemList<Expression> list = new ItemList<Expression>();
        for (Expression argument : arguments) {
            list.add(argument);
        }
        return new FunctionExpression(name, list, distinct);
    }
}
