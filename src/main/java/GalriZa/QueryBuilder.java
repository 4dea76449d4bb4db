/*
 * Turns a parsed SQL statement into the parts of a REST request: an href with path parameters
 * filled in, a query string (q= filter terms, onlyData, orderBy, fields, finder), and lists of
 * path and body parameters. Callers set config, metadata and modes first, then call
 * applyOperation, which dispatches on the statement type and rebuilds the href last. Conditions
 * the API cannot express are kept in deferredFilters for later evaluation. seenKeys,
 * keyFilterUsed, pathParams and fieldEntries only grow or stay set; nothing here resets them.
 */
package GalriZa;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds REST query for Oracle sales rest adapter.
 */
public class QueryBuilder {
    private DateValue dateFormatter;
    private String orderBy;
    private TableMetadata metadata;
    private String query;
    /**
     * Values that go into the href path instead of the query or body. They are added by
     * collectFilters, appendFilterQuery and collectParams, and substituted by buildHref.
     */
    public ArrayList<FieldValue> pathParams;
    public ArrayList<FieldValue> bodyParams;
    private ResourceConfig config;
    private String href;
    /**
     * Set once a filter or path param hits the key column named by KEYCOLUMNNAME. buildHref then
     * hands the full href to the sink even when PARENTHREF exists.
     */
    private boolean keyFilterUsed;
    /**
     * One entry per selected field as {column name, API field name, reference}, filled by
     * appendFields.
     */
    private Vector<String[]> fieldEntries;
    private String filterClause;
    /**
     * Keys already translated. registerKey uses it to defer repeated filters, and buildOrderBy
     * skips its default order when the default field is present here.
     */
    private Hashtable<String, Integer> seenKeys;
    private boolean expandAllowed;
    private StatementType operation;
    private boolean searchMode;
    private boolean updateApplied;
    private boolean uniqueIdMode;
    private HrefConsumer sink;
    protected ArrayList<DeferredClause> deferredFilters;
    private String rootReference;
    private String apiName;
    private String parentHref;

    public QueryBuilder() {
        this.dateFormatter = new DateValue();
        this.orderBy = "";
        this.metadata = null;
        this.query = "";
        this.pathParams = new ArrayList<FieldValue>();
        this.bodyParams = new ArrayList<FieldValue>();
        this.config = null;
        this.href = "";
        this.keyFilterUsed = false;
        this.fieldEntries = new Vector<String[]>();
        this.filterClause = "";
        this.seenKeys = new Hashtable<String, Integer>();
        this.expandAllowed = true;
        this.searchMode = false;
        this.updateApplied = false;
        this.uniqueIdMode = false;
        this.deferredFilters = new ArrayList<DeferredClause>();
    }

    /**
     * Get the distinct multi document references of the selected fields.
     * 
     * @return A Vector containing every reference other than "" (the root
     *         document/list).
     */
    public Vector<String> getFieldReferences() {
        Vector<String> v = new Vector<String>();

        // Linear search keeps first-seen order and drops duplicates; for example, references "",
        // "a", "b", "a" give [a, b].
        for (int i = 0; i < fieldEntries.size(); i++) {
            String ref = fieldEntries.get(i)[2];
            if (ref.equals("")) {
                continue;
            }
            boolean exist = false;

            for (int j = 0; j < v.size(); j++) {
                if (v.get(j).equals(ref)) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                v.add(ref);
            }
        }

        return v;
    }

    public Vector<String[]> getFieldEntries() {
        return fieldEntries;
    }

    public void applyOperation(SqlStatement stmt, StatementType operation) throws ProviderException {
        this.operation = operation;

        // SELECT builds the whole query and INSERT only collects body params. For UPDATE and
        // DELETE, WHERE terms either become a q= search query (search mode) or go through
        // collectFilters with throwaway tables, so only path params and deferred filters survive.
        // The href is rebuilt last so the path params found here are substituted.
        if (operation == StatementType.SELECT) {
            query = buildSelectQuery((SelectStatement) stmt);
        } else if (operation == StatementType.INSERT) {
            bodyParams = collectParams(stmt.getItems());
        } else if (operation == StatementType.UPDATE) {
            if (searchMode) {
                StringBuilder searchuriquery = new StringBuilder();
                appendFilterQuery(stmt.getWhere(), searchuriquery);
                if (searchuriquery.length() > 0) {
                    query = "q=" + StringUtil.encode(searchuriquery.toString());
                }
                // Tells collectParams, which runs next, that the q= query is already set, so it
                // neither overwrites the query nor rebuilds the href.
                updateApplied = true; 
            } else {
                collectFilters(stmt.getWhere(), new Hashtable(), new Hashtable());
            }
            bodyParams = collectParams(stmt.getItems());
        } else if (operation == StatementType.DELETE) {
            if (searchMode) {
                StringBuilder searchuriquery = new StringBuilder();
                appendFilterQuery(stmt.getWhere(), searchuriquery);
                if (searchuriquery.length() > 0) {
                    query = "q=" + StringUtil.encode(searchuriquery.toString());
                }
            } else {
                collectFilters(stmt.getWhere(), new Hashtable(), new Hashtable());
            }
        }

        href = buildHref();
    }

    /**
     * Walks AND chains only, so an OR composite adds nothing. Columns flagged parameterforuniqueid
     * become path params; the rest are appended raw as left=right joined by ';', e.g. a=1;b=2, and
     * the caller encodes the whole string.
     */
    private void appendFilterQuery(Expression clause, StringBuilder query) throws ProviderException {
        if (clause instanceof CompositeCriteria) {
            CompositeCriteria composite = (CompositeCriteria) clause;
            if (composite.getOperator() == LogicalOperator.And) {
                appendFilterQuery(composite.getLeft(), query);
                appendFilterQuery(composite.getRight(), query);
            }
        } else if (clause instanceof ComparisonCriteria) {

            ComparisonCriteria criteria = (ComparisonCriteria) clause;
            ComparisonOperator op = criteria.getOperator();
            OperandInfo leftOc = new OperandInfo();
            OperandInfo rightOc = new OperandInfo();
            if (QueryHelper.resolveOperands(criteria, leftOc, rightOc, metadata, op, null)) {
                FieldValue fv = new FieldValue();
                fv.field = leftOc.column;
                fv.value = rightOc.getValue();
                if (StringUtil.toBoolean(fv.field.getProperty("other:parameterforuniqueid"), false)) {
                    pathParams.add(fv);
                } else {
                    if (query.length() != 0) {
                        query.append(";");
                    }
                    query.append(leftOc.text).append("=").append(rightOc.text);
                }
            }
        }
    }

    /**
     * Get the bodyparams of the assignments of the <code>statement</code>.
     * 
     * @param assignmentList
     * @return an Arraylist of field/values types.
     * @throws AdapterException in case of any error with the metadata
     */
    public ArrayList<FieldValue> collectParams(ItemList<ColumnItem> assignmentList) throws ProviderException {

        ArrayList<FieldValue> listOfParams = new ArrayList<FieldValue>();
        StringBuilder searchuriquery = new StringBuilder();

        for (ColumnItem param : assignmentList) {
            OperandInfo oc = new OperandInfo();
            // Extract values
            QueryHelper.readValue((ValueNode) param.getValue(), oc);
            // Assignments whose value text is null or empty are skipped entirely and reach neither
            // body nor path.
            if (!StringUtil.isNullOrEmpty(oc.text)) {
                FieldValue fv = new FieldValue();
                fv.field = metadata.getColumn(param.getName());
                // DATE values are normalised to the REST timestamp format before sending.
                if (fv.field.getType() == Types.DATE) {
                    dateFormatter = DateValue.parse(oc.text, false,
                            true);
                    oc.text = dateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.fffzzzz");
                }
                fv.value = oc.text;

                if (StringUtil.toBoolean(fv.field.getProperty("OTHER:PATHPARAMETER"), false)
                        && !pathParams.contains(fv)) {
                    pathParams.add(fv);
                } else if (searchMode) {
                    if (!StringUtil.toBoolean(fv.field.getProperty("OTHER:QUERYABLE"), true)){ 
                        listOfParams.add(fv);
                    } else if (StringUtil.containsText(config.getProperty("other:selectpathforuniqueid"), fv.field.getName(), true)) {
                        if (searchuriquery.length() != 0) {
                        searchuriquery.append(";");
                        }
                        searchuriquery.append(fv.field.getName()).append("=").append(fv.value);
                    } else {
                        listOfParams.add(fv);
                    } 
                } else {
                    listOfParams.add(fv);

                }

            }
        }

        // When the UPDATE branch has not already set the query, the collected search terms become
        // the q= query and the href is rebuilt to include any path params added above.
        if (searchMode && !updateApplied) {
            if(searchuriquery.length() > 0) {
                query = "q=" + StringUtil.encode(searchuriquery.toString());
            }
            href = buildHref();
        }

        return listOfParams;
    }

    private String buildSelectQuery(SelectStatement selectStatement) throws ProviderException {
        StringBuilder query = new StringBuilder();
        Hashtable urlBindings = new Hashtable();
        Hashtable boundKeys = new Hashtable();
        // With no WHERE and no extra filter, the first TIMESTAMP column flagged DEFAULTFILTER gets
        // an after-epoch filter; for example, field LastUpdate yields the encoded term
        // LastUpdate>1970-01-01T00:00:00.000.
        if (selectStatement.getWhere() != null) {
            collectFilters(selectStatement.getWhere(), urlBindings, boundKeys);
        } else if (StringUtil.isNullOrEmpty(filterClause)) {
            for (ColumnMetadata oc : metadata.getColumns()) {
                if (oc.getType() == Types.TIMESTAMP &&
                        StringUtil.toBoolean(oc.getProperty("OTHER:DEFAULTFILTER"), false)) {
                    String fieldname = fieldName(oc);
                    urlBindings.put(fieldname, StringUtil.encode(fieldname + ">1970-01-01T00:00:00.000"));
                    break;
                }
            }
        }

        // The extra filter text is parsed by wrapping it in a dummy SELECT, and its WHERE goes
        // through the same translation into the same tables.
        if (!StringUtil.isNullOrEmpty(filterClause)) {
            collectFilters(((SelectStatement) SqlParser.parse("Select * From tmp where " + filterClause).getStatement()).getWhere(),
                    urlBindings, boundKeys);
        }

        // Terms are joined as q=t1;t2 in Hashtable enumeration order, which does not follow
        // insertion order.
        Enumeration bindingKeys = urlBindings.keys();
        while (bindingKeys.hasMoreElements()) {
            query.append(query.length() == 0 ? "q=" + urlBindings.get(bindingKeys.nextElement()) :
                    ";" + urlBindings.get(bindingKeys.nextElement()));
        }

        // onlyData=true is always present, so orderBy, fields and finder can each start with '&'.
        query.append(query.length() == 0 ? "onlyData=true" : "&onlyData=true");
        orderBy = buildOrderBy(selectStatement);
        if (!StringUtil.isNullOrEmpty(orderBy)) {
            query.append("&orderBy=" + orderBy);
        }

        appendFields(selectStatement, query);
        appendFinder(boundKeys, query);

        return query.toString();
    }

    /**
     * Writes the &fields= part. A wildcard selects every column; otherwise the selected non-key
     * columns plus all key columns are used. The fields are then filtered and grouped by reference
     * into comma lists.
     */
    private void appendFields(SqlStatement statement, StringBuilder query) throws ProviderException {
        Hashtable fields = new Hashtable();
        ArrayList<ColumnMetadata> liste = new ArrayList<ColumnMetadata>();
        boolean full = false;
        ColumnMetadata[] meta = metadata.getColumns();
        for (ColumnItem item : statement.getItems()) {
            if (item instanceof WildcardColumn) {
                full = true;
                for (ColumnMetadata oc : meta) {
                    liste.add(oc);
                }
                break;
            }
            if (item instanceof ColumnReference) {
                ColumnMetadata oc = metadata.getColumn(item.getName());
                if (!oc.isKey()) {
                    liste.add(oc);
                }
            }
            if(item instanceof ExpressionColumn){
            }
        }

        if (!full) {
            for (ColumnMetadata oc : meta) {
                if (oc.isKey()) {
                    liste.add(oc);
                }
            }
        }

        // group the fields by multi document reference
        for (ColumnMetadata oc : filterFields(liste)) {
            String ref = referenceOf(oc);
            StringBuilder fieldList = (StringBuilder) fields.get(ref);
            if (fieldList == null) {
                fieldList = new StringBuilder();
                fieldList.append(fieldName(oc));
            } else {
                fieldList.append(
                        "," + fieldName(oc));
            }

            fields.put(ref, fieldList);
            fieldEntries.add(new String[] { oc.getName(), fieldName(oc), ref });
        }

        // When every column is selected and expansion is not allowed, the field list is replaced
        // by &expand=APINAME, or by nothing if APINAME is empty.
        if (!full || expandAllowed) {
            query.append("&fields=");
            Enumeration fe = fields.keys();
            while (fe.hasMoreElements()) {
                String ref = (String) fe.nextElement();
                StringBuilder fieldList = (StringBuilder) fields.get(ref);
                // Root groups are written without a prefix; other groups get a ref: prefix unless
                // hasPathBinding("") is true. For example, groups Id,Name and Contacts:Email give
                // Id,Name;Contacts:Email; before trimming.
                if (StringUtil.isNullOrEmpty(ref) ||
                        ref.equals("root")) {
                    // root fields are left out when they are bound in the path
                    if (!hasPathBinding(fieldList.toString())) {
                        query.append(fieldList).append(";");
                    }
                } else {
                    if (!hasUnboundPath()) {
                        query.append(ref).append(":");
                    }
                    query.append(fieldList).append(";");
                }
            }

            // Removes the trailing ";" when a field group was appended.
            if (query.charAt(query.length() - 1) == ';') {
                query.setLength(query.length() - 1);
            }
        } else {
            query.append(
                    StringUtil.isNullOrEmpty(config.getProperty("APINAME")) ? "" : "&expand=" + config.getProperty("APINAME"));
        }
    }

    /**
     * Drops pseudo columns and any path-parameter column whose name already has a value in
     * pathParams, since that value travels in the href.
     */
    private ArrayList<ColumnMetadata> filterFields(ArrayList<ColumnMetadata> listOfColumns) throws ProviderException {
        ArrayList<ColumnMetadata> ret = new ArrayList<ColumnMetadata>();

        for (ColumnMetadata oc : listOfColumns) {
            if (StringUtil.toBoolean(oc.getProperty("IsPseudoColumn"), false)) {
                continue;
            }

            if (StringUtil.toBoolean(oc.getProperty("OTHER:PATHPARAMETER"), false)) {
                boolean skip = false;
                for (FieldValue fv : pathParams) {
                    if (fv.field.getName().equals(oc.getName())) {
                        skip = true;
                        break;
                    }
                }

                if (skip) {
                    continue;
                }
            }

            ret.add(oc);
        }

        return ret;
    }

    /**
     * With no ORDER BY, an ascending item on defaultOrderField is appended to the list from
     * getOrderItems, unless that name is in seenKeys. Each column item becomes field:asc or
     * field:desc joined by commas, e.g. Name:asc,Id:desc. Unknown columns are skipped through the
     * caught exception, and non-column expressions are ignored.
     */
    private String buildOrderBy(QueryStatement statement) throws ProviderException {
        String retVal = "";
        ItemList<OrderItem> orders = statement.getOrderItems();
        // Force an order by the default order field if no order by is used.
        if (orders.size() == 0) {
            String key = defaultOrderField();
            if (!seenKeys.containsKey(key)) {
                orders.add(new OrderItem(new ColumnReference(key), SortDirection.Asc, false, false));
            }
        }

        for (OrderItem orderItem : orders) {
            if (orderItem.getExpression() instanceof ColumnReference) {
                ColumnReference column = (ColumnReference) orderItem.getExpression();
                ColumnMetadata oc = null;
                try {
                    oc = metadata.getColumn(column.getName());
                } catch (ProviderException ne) {
                    // no order will be applied
                }

                if (oc != null) {
                    String direction = orderItem.getDirection() == SortDirection.Asc ? "asc" : "desc";
                    retVal += retVal.length() == 0 ? fieldName(oc) + ":" + direction
                            : ("," + fieldName(oc) + ":" + direction);
                }
            }
        }

        return retVal;
    }

    private String defaultOrderField() throws ProviderException {
        // chercher un field root autre que LastUpdateDate, sinon key
        // field, sinon premier field
        for (ColumnMetadata oc : metadata.getColumns()) {
            if (StringUtil.equalsIgnoreCase(oc.getProperty("other:reference"), "root")
                    && !StringUtil.equalsIgnoreCase(oc.getName(), "LastUpdateDate")) {
                return oc.getName();
            }
        }
        // getKeyFields keeps metadata order, so this returns the first key column; the first
        // column name is the last fallback.
        for (ColumnMetadata oc : getKeyFields()) {
            return oc.getName();
        }
        return metadata.getColumnName(0);
    }

    /**
     * Translates AND-chained comparisons into q= terms (urlBindings) or path parameters; anything
     * else is deferred. Returns true only if every part was consumed.
     */
    public boolean collectFilters(Expression expression, Hashtable urlBindings, Hashtable boundKeys) throws ProviderException {
        boolean consumed = false;

        if (expression instanceof CompositeCriteria) {
            CompositeCriteria composite = (CompositeCriteria) expression;
            // No support for Or operator
            if (composite.getOperator() == LogicalOperator.And) {
                // Both sides are always evaluated, so every part is either translated or deferred
                // even when the left side fails.
                boolean leftConsumed, rightConsumed;
                leftConsumed = collectFilters(composite.getLeft(), urlBindings, boundKeys);

                rightConsumed = collectFilters(composite.getRight(), urlBindings, boundKeys);

                return leftConsumed && rightConsumed;
            }
        } else if (expression instanceof ComparisonCriteria) {
            ComparisonCriteria simple = (ComparisonCriteria) expression;
            ComparisonOperator op = simple.getOperator();

            // A function call on the right side cannot be sent to the API and is deferred.
            if (simple.getRight() instanceof FunctionExpression) {
                deferredFilters.add(new DeferredClause(expression, ClausePart.Where));
                return false;
            }

            if (!isSupportedOperator(op)) {
                deferredFilters.add(new DeferredClause(expression, ClausePart.Where));
                return false;
            }

            OperandInfo leftOc = new OperandInfo();
            OperandInfo rightOc = new OperandInfo();
            if (QueryHelper.resolveOperands(simple, leftOc, rightOc, metadata, op, null)) {
                // Greater-than on these two date fields is always left for later evaluation.
                if (op == ComparisonOperator.BIGGER) {
                    if (StringUtil.equalsIgnoreCase(leftOc.text, "AccountLastUpdateDate") 
                            || StringUtil.equalsIgnoreCase(leftOc.text, "ContactLastUpdateDate")) {
                        deferredFilters.add(new DeferredClause(expression, ClausePart.Where));
                        return false;
                    }
                }

                // Null or empty values and columns flagged non-queryable skip both branches and
                // are deferred at the end, because consumed stays false.
                if (!StringUtil.isNullOrEmpty(rightOc.text) && StringUtil.toBoolean(leftOc.column.getProperty("OTHER:QUERYABLE"), true)) {
                    if (!keyFilterUsed) {
                        // This is a keyfieldfilter if it is a key column
                        // and it is the 'KEYCOLUMNNAME'
                        keyFilterUsed = leftOc.column.isKey()
                                && StringUtil.equalsIgnoreCase(leftOc.column.getName(), config.getProperty("KEYCOLUMNNAME"));
                    }

                    // q= terms are used in uniqueIdMode, for columns that are not path parameters,
                    // and for any non-search SELECT; otherwise the column becomes a path parameter
                    // in the else branch.
                    if (uniqueIdMode || !StringUtil.toBoolean(leftOc.column.getProperty("OTHER:PATHPARAMETER"), false)
                            || (operation == StatementType.SELECT && !searchMode)) {

                        String ref = referenceOf(leftOc.column);
                        boolean bind = StringUtil.toBoolean(leftOc.getColumn().getProperty("other:bindingParameter"), false);

                        // A column of a child reference can only be filtered here when it is
                        // flagged bindingParameter.
                        if (!ref.equals("") && !bind) {
                            deferredFilters.add(new DeferredClause(expression, ClausePart.Where));
                            return false;
                        }

                        String name = fieldName(leftOc.column);
                        String wsOp = operatorSymbol(op);
                        String value = rightOc.text;

                        int type = leftOc.column.getType();
                        if (type == Types.TIMESTAMP || type == Types.DATE) {
                            dateFormatter = DateValue.parse(value,
                                    false, true);
                            value = dateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.fffzzzz");
                        }
                        // The key is name plus operator, so repeating the same field and operator
                        // is deferred. A different operator on the same field is merged: Price>5
                        // then Price<10 gives the encoded Price>5 followed by the encoded " and
                        // <10".
                        if (registerKey(name + op)) {
                            deferredFilters.add(new DeferredClause(expression, ClausePart.Where));
                            return false;
                        }
                        // In uniqueIdMode, binding-parameter values go to boundKeys for
                        // appendFinder instead of the q= terms.
                        if (uniqueIdMode && bind) {
                            boundKeys.put(name, value);
                        } else {
                            String prevValue = (String) urlBindings.put(name,
                                    StringUtil.encode(name + wsOp + value));
                            if (prevValue != null) {
                                urlBindings.put(name, prevValue + StringUtil.encode(" and " + wsOp + value));
                            }
                        }

                        consumed = true;
                    } else {
                        FieldValue fv = new FieldValue();
                        fv.value = rightOc.text;
                        fv.field = leftOc.column;
                        // A path parameter must be an equality, and each column can be bound only
                        // once.
                        if (registerKey(leftOc.column.getName()) || op != ComparisonOperator.EQUAL) {
                            deferredFilters.add(new DeferredClause(expression, ClausePart.Where));
                            return false;
                        }
                        pathParams.add(fv);

                        consumed = true;
                    }
                }
            }
        }

        // expressions that are not translated are kept for later evaluation
        if (!consumed) {
            deferredFilters.add(new DeferredClause(expression, ClausePart.Where));
        }

        return consumed;
    }

    /**
     * The first caller claims the key and gets false; later callers get true.
     */
    private boolean registerKey(String key) {
        if (seenKeys.containsKey(key)) {
            return true;
        }
        seenKeys.put(key, 0);
        return false;
    }

    /**
     * Starts from HREF on every call. The KEYCOLUMNNAME key value is appended as a segment and
     * other path params replace their {name} placeholder; for example, HREF /accounts/{Region}
     * with Region=EU and key 42 gives /accounts/EU/42.
     */
    public String buildHref() throws ProviderException {
        this.href = config.getProperty("HREF");
        String href = this.href;

        for (FieldValue pathParam : pathParams) {
            if (pathParam.field.isKey() &&
                    StringUtil.equalsIgnoreCase(pathParam.field.getName(), config.getProperty("KEYCOLUMNNAME"))) {
                // consider KeyFilter used if a filter on the PK is marked
                // This is used to apply the href and not the parentref
                if (searchMode) {
                    keyFilterUsed = true;
                }
                href += "/" + pathParam.value;
            } else {
                href = href.replace("{" + pathParam.field.getName() + "}", pathParam.value);
            }
        }

        // If any placeholder remains, the full href goes to the sink when a key filter was used or
        // PARENTHREF is empty, and the stored href becomes PARENTHREF.
        if ((href.indexOf("{") != -1) && (href.indexOf("}") != -1)) {
            if (keyFilterUsed || StringUtil.isNullOrEmpty(config.getProperty("PARENTHREF"))) {
                // consume full href
                QueryHelper.consumeHrefs(
                        new String[] { href }, sink);
            }
            this.href = config.getProperty("PARENTHREF");
            return this.href;
        } else {
            this.href = href;
        }

        return this.href;
    }

    /**
     * Assigns the href field to PARENTHREF (for SELECT with a parent) or HREF as a side effect;
     * applyOperation's final buildHref replaces it. Returns whether every non-key path param has a
     * {name} placeholder in that href. A non-empty argument must also equal one path param name in
     * full, so only a single-field list can match. With no non-key path params the result is
     * false.
     */
    private boolean hasPathBinding(String rootfields) {
        href = operation == StatementType.SELECT && !StringUtil.isNullOrEmpty(config.getProperty("PARENTHREF")) ?
                config.getProperty("PARENTHREF") : config.getProperty("HREF");
        boolean containsChild = false;
        boolean allChildFieldsSet = false;
        boolean first = true;
        for (FieldValue pathParam : pathParams) {
            containsChild = containsChild ||
                    StringUtil.equalsIgnoreCase(pathParam.field.getName(), rootfields);

            if (pathParam.field.isKey() &&
                    StringUtil.equalsIgnoreCase(pathParam.field.getName(), config.getProperty("KEYCOLUMNNAME"))) {
                continue;
            }

            if (first) {
                allChildFieldsSet = href.contains("{" + pathParam.field.getName() + "}");
                first = false;
            } else {
                allChildFieldsSet = allChildFieldsSet && href.contains("{" + pathParam.field.getName() + "}");
            }
        }

        return StringUtil.isNullOrEmpty(rootfields) ? allChildFieldsSet : containsChild && allChildFieldsSet;
    }

    private boolean hasUnboundPath() {
        return hasPathBinding("");
    }

    private boolean isSupportedOperator(ComparisonOperator op) {
        boolean retVal = true;

        if (op != ComparisonOperator.BIGGER &&
                op != ComparisonOperator.SMALLER &&
                op != ComparisonOperator.BIGGER_EQUAL &&
                op != ComparisonOperator.SMALLER_EQUAL &&
                op != ComparisonOperator.EQUAL &&
                op != ComparisonOperator.NOT_EQUAL &&
                op != ComparisonOperator.LIKE) {
            retVal = false;
        }

        return retVal;
    }

    private String fieldName(ColumnMetadata oc) {
        String name = oc.getProperty("OTHER:FIELD");
        return StringUtil.isNullOrEmpty(name) ? oc.getName() : name;
    }

    private String referenceOf(ColumnMetadata oc) {
        String ref = oc.getProperty("other:reference");
        if (ref == null) {
            return apiName;
        }
        return ref.equals("root") ? "" : ref;
    }

    /**
     * LIKE is padded with spaces. Any other operator gives null, but collectFilters calls this
     * only after isSupportedOperator passes.
     */
    private String operatorSymbol(ComparisonOperator op) {
        if (ComparisonOperator.EQUAL == op) {
            return "=";
        }
        if (ComparisonOperator.BIGGER_EQUAL == op) {
            return ">=";
        }
        if (ComparisonOperator.BIGGER == op) {
            return ">";
        }
        if (ComparisonOperator.SMALLER_EQUAL == op) {
            return "<=";
        }
        if (ComparisonOperator.SMALLER == op) {
            return "<";
        }
        if (ComparisonOperator.NOT_EQUAL == op) {
            return "!=";
        }
        if (ComparisonOperator.LIKE == op) {
            return " LIKE ";
        }
        return null;
    }

    public String[] getLatestUrls() throws ProviderException {
        buildHref();
        // Element 1 of the split is returned first, and element 0 with /latest appended is
        // returned second.
        String[] hrefs = StringUtil.splitAt(href, "/latest");
        String deleteHref = hrefs[1];
        String nativeHref = hrefs[0] + "/latest";
        return new String[] { deleteHref, nativeHref };
    }

    /**
     * Set the QueryBuilder Property for expanding field selection.
     */

    public void setExpandAllowed(boolean exp) {
        expandAllowed = exp;
    }

    public boolean hasKeyFilter() {
        return keyFilterUsed;
    }

    protected ColumnMetadata[] getKeyFields() {
        Vector<ColumnMetadata> keys = new Vector<ColumnMetadata>();
        for (ColumnMetadata oc : metadata.getColumns()) {
            if (oc.isKey()) {
                keys.add(oc);
            }
        }

        ColumnMetadata[] retVal = new ColumnMetadata[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            retVal[i] = keys.get(i);
        }

        return retVal;
    }

    public String getRootReference() {
        // The value is cached once non-empty. The loop keeps the last key column whose reference
        // is root, and an empty result triggers a rescan on the next call.
        if (StringUtil.isNullOrEmpty(rootReference)) {
            for (ColumnMetadata oc : metadata.getColumns()) {
                if (oc.isKey() &&
                        StringUtil.equalsIgnoreCase(oc.getProperty("other:reference"), "root")) {
                    rootReference = oc.getName();
                }
            }
        }
        return rootReference;
    }

    /**
     * Only acts when a Finder entry exists: appends &finder=<name> and then ;param=value for each
     * other bound key. For example, {Finder: ByName, Name: X} gives &finder=ByName;Name=X. Finder
     * is removed from the caller's table.
     */
    public void appendFinder(Hashtable boundKeys, StringBuilder search) throws ProviderException {

        if (boundKeys.size() == 0) {
            return;
        }

        if (boundKeys.containsKey("Finder")) {
            String finder = boundKeys.get("Finder").toString();
            boundKeys.remove("Finder");
            search.append("&finder=" + finder);
            Enumeration enumeration = boundKeys.keys();
            while (enumeration.hasMoreElements()) {
                String param = enumeration.nextElement().toString();
                search.append(";" + param + "=" + boundKeys.get(param));
            }
        } else {
            return;
        }

    }

    public ArrayList<DeferredClause> getDeferredFilters() {
        return deferredFilters;
    }

    public String getParentHref() {
        return parentHref;
    }

    public void setOperation(StatementType statementType) {
        operation = statementType;
    }

    /**
     * Pairs a column with its string value for path or body params; the value starts as empty
     * text.
     */
    public class FieldValue {
        public ColumnMetadata field;
        public String value;

        public FieldValue() {
            this.field = null;
            this.value = "";
        }
    }

    public void setMetadata(TableMetadata meta) {
        metadata = meta;
    }

    public void setSink(HrefConsumer sink) {
        this.sink = sink;
    }

    public void setUniqueIdMode(boolean enabled) {
        uniqueIdMode = enabled;
    }

    public void setSearchMode(boolean use) {
        searchMode = use;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    /**
     * Must run before building, since buildHref and appendFields read config. APINAME is cached
     * with null turned into "", and PARENTHREF is cached as given.
     */
    public void setConfig(ResourceConfig config) {
        this.config = config;
        apiName = config.getProperty("APINAME");
        parentHref = config.getProperty("PARENTHREF");
        if (apiName == null) {
            apiName = "";
        }
    }

    public String getResourcePath() {
        return "/json/items";
    }

    /**
     * With andInFilter, the filter is kept only if the metadata has a creationdate column and the
     * resource is not employeeresourceattachments; otherwise it is cleared. This reads metadata,
     * so setMetadata must come first.
     */
    public void setFilter(String filter, boolean andInFilter) {
        if (!andInFilter) {
            filterClause = filter;
        } else {
            if (metadata.hasColumn("creationdate", "")) {
                if (StringUtil.equalsIgnoreCase(config.getName(), "employeeresourceattachments")) {
                    filterClause = "";
                } else {
                    filterClause = filter;
                }
            } else {
                filterClause = "";
            }
        }
    }

    public String getHref() {
        return href;
    }

    public String getQuery() {
        return query;
    }

    public ArrayList<FieldValue> getPathParams() {
        return pathParams;
    }

    public ArrayList<FieldValue> getBodyParams() {
        return bodyParams;
    }

}
