/*
 * Shrinks a WHERE clause by merging range bounds on the same column when every node of the clause
 * is joined by the same operator, all AND or all OR. rewrite recurses into both sides of compound
 * queries, visits nested queries first, then makes two passes: one for lower bounds (> and >=)
 * with BiggerBoundComparator and one for upper bounds (< and <=) with SmallerBoundComparator. Each
 * pass flattens the clause into CriteriaEntry items, drops whichever of two same-column bounds the
 * comparator finds redundant, and rebuilds the clause from the list. The statement field lets
 * getColumnType read the FROM table of the query being rewritten.
 */
package GalriZa;

import java.util.ArrayList;
import java.util.List;

/**
 * Optimizes WHERE criteria with multiple bounds for a specific column in the same criteria operator.
 */
public class RangeCriteriaOptimizer extends QueryRewriter
{
    /**
     * The SqlStatement object has criteria waiting to be applied: the query or side being rewritten.
     */
    private SqlStatement statement;

    /**
     * Constructor of RangeCriteriaOptimizer.
     *
     * @param parent Parent OptimizeVisitor.
     * @param exceptions List object to hold the caught exceptions on visitor traversal.
     * @param statement The SqlStatement object waitted to be optimized.
     */
    public RangeCriteriaOptimizer(QueryRewriter parent, List<Exception> exceptions, SqlStatement statement)
    {
        super(parent, exceptions);

        this.statement = statement;
    }

    /**
     * Merges redundant range bounds in the WHERE criteria of the statement.
     *
     * @param statement The statement to optimize.
     * @param metadata  Metadata source used for column lookup.
     * @param options   Optimize options.
     *
     * @throws Exception An exception occurs during the traversal.
     */
    @Override
    public void rewrite(SqlStatement statement, MetadataSource metadata, OptimizeOptions options)
            throws Exception
    {
        if(!(statement instanceof QueryStatement))
            return;

        if(statement instanceof CompoundQuery)
        {
            rewrite(((CompoundQuery)statement).getLeft(), metadata, options);
            rewrite(((CompoundQuery)statement).getRight(), metadata, options);
            return;
        }

        // Any QueryStatement that is not compound is taken to be a SelectStatement here.
        SelectStatement select = (SelectStatement)statement;
        new NestedQueryVisitor(this, errors,
                metadata, options).visit(select);
        // Set after the nested visit so getColumnType looks up columns in this SELECT's FROM
        // table.
        this.statement = select;

        Criteria criteria = select.getWhere();
        // A lone comparison has nothing to merge with.
        if(criteria == null || criteria instanceof ComparisonCriteria)
            return;

        LogicalOperator combineCondition = LogicalOperator.Unknown;
        // A criteria that is neither composite nor comparison counts as AND-compatible, but it
        // becomes a single inactive entry and causes no rewrite.
        if(isCompatible(criteria, LogicalOperator.And))
            combineCondition = LogicalOperator.And;
        else
        if(isCompatible(criteria, LogicalOperator.Or))
            combineCondition = LogicalOperator.Or;

        if(combineCondition == LogicalOperator.Unknown)
            return;

        ArrayList<CriteriaEntry> criteriaList = new ArrayList();
        ArrayList operators = new ArrayList();
        operators.add(ComparisonOperator.BIGGER);
        operators.add(ComparisonOperator.BIGGER_EQUAL);

        boolean reWrote = false;

        // The second pass works on the clause rebuilt by the first, so both passes can shorten the
        // same WHERE.
        if(rewriteBounds(criteria,operators,new BiggerBoundComparator(),criteriaList,combineCondition,metadata,options))
        {
            criteria = combineCriteria(criteriaList,combineCondition);
            reWrote = true;
        }

        criteriaList.clear();
        operators.clear();

        operators.add(ComparisonOperator.SMALLER);
        operators.add(ComparisonOperator.SMALLER_EQUAL);

        if(rewriteBounds(criteria,operators,new SmallerBoundComparator(),criteriaList,combineCondition,metadata,options))
        {
            criteria = combineCriteria(criteriaList,combineCondition);
            reWrote = true;
        }

        // The WHERE clause is replaced only when a pass merged something; otherwise the original
        // tree is left in place.
        if(reWrote)
            select.setWhere(criteria);
    }

    /**
     * Returns false as soon as any composite node uses an operator other than combineWayHint,
     * while leaves that are not criteria are accepted; for a AND (b OR c) checked with And, the
     * inner OR fails.
     */
    private boolean isCompatible(Criteria criteria, LogicalOperator combineWayHint)
    {
        if(criteria instanceof CompositeCriteria)
        {
            CompositeCriteria compositeCriteria = (CompositeCriteria)criteria;
            if (combineWayHint != compositeCriteria.getOperator()) {
                return false;
            }
            Expression left = compositeCriteria.getLeft();
            if(left instanceof Criteria)
            {
                if(!isCompatible((Criteria)left,combineWayHint))
                    return false;
            }

            Expression right = compositeCriteria.getRight();
            if(right instanceof Criteria)
            {
                if(!isCompatible((Criteria)right,combineWayHint))
                    return false;
            }
        }

        return true;
    }

    /**
     * Walks the tree left to right, appending each leaf to criteriaList, and returns true if any
     * bound was merged. Only a comparison using an operator from involvedOperators, with a column
     * on the left and a constant value on the right, becomes an active entry and is compared with
     * the nearest earlier active entry on that column, ignoring case. If the comparator returns
     * true the earlier entry is removed and the new one appended, otherwise the new one is
     * dropped; under AND, a > 5 AND b = 1 AND a > 7 ends as b = 1, a > 7.
     */
    private boolean rewriteBounds(Expression expression,ArrayList<ComparisonOperator> involvedOperators,BoundComparator comparatorStrategy,ArrayList<CriteriaEntry> criteriaList, LogicalOperator combineWayHint,MetadataSource metadata,OptimizeOptions options)
    {
        if(expression instanceof ComparisonCriteria)
        {
            CriteriaEntry justAdded = null;
            boolean justAddedMerged = false;
            boolean needInsert = true;
            ComparisonCriteria currentCriteria = (ComparisonCriteria)expression;

            String currentColumnName = null;

            ComparisonOperator op = currentCriteria.getOperator();

            if(containsOperator(op,involvedOperators) && currentCriteria.getLeft() instanceof ColumnReference)
            {
                currentColumnName = ((ColumnReference)currentCriteria.getLeft()).getName();
                Expression operand = currentCriteria.getRight();

                if (operand instanceof ValueNode && operand.isConstant())//currently we only handle the column which comparing with a literal value
                {
                    justAdded = new CriteriaEntry(currentCriteria,currentColumnName,true);

                    for(int i = criteriaList.size() - 1; i >= 0; i--)
                    {
                        CriteriaEntry item = criteriaList.get(i);

                        if(!item.isActive() || !StringUtil.equalsIgnoreCase(currentColumnName,item.getColumnName()))
                            continue;

                        //found a criteria with the same column name with current one
                        if(containsOperator(((ComparisonCriteria)item.getCriteria()).getOperator(),involvedOperators))
                        {
                            // At most one earlier entry is merged per criterion because of the
                            // break; a comparison that throws, such as values that cannot be
                            // compared or a column without metadata, is skipped and the search
                            // moves on to an older entry.
                            try
                            {
                                if(comparatorStrategy.compareBounds(currentCriteria,(ComparisonCriteria)item.getCriteria(),getColumnType(currentColumnName, metadata,options),combineWayHint))
                                {
                                    criteriaList.remove(i);
                                }
                                else
                                    needInsert = false;

                                justAddedMerged = true;
                                break;
                            }
                            catch(Exception e)
                            {
                            }
                        }
                    }
                }
            }

            // needInsert stays true unless the comparator kept the earlier bound, so every leaf
            // that was not merged away is kept, as an inactive entry when it is not a usable
            // bound.
            if(needInsert)
                criteriaList.add(justAdded != null ? justAdded : new CriteriaEntry(currentCriteria,currentColumnName,false));

            return justAddedMerged;
        }
        else
        if(expression instanceof CompositeCriteria)
        {
            CompositeCriteria compositeCriteria = (CompositeCriteria)expression;
            // Both sides are walked before the results are combined, so a merge on the left never
            // stops the right side from being listed.
            boolean leftMerged = rewriteBounds(compositeCriteria.getLeft(),involvedOperators,comparatorStrategy,criteriaList, combineWayHint,metadata,options);
            boolean rightMerged = rewriteBounds(compositeCriteria.getRight(),involvedOperators,comparatorStrategy,criteriaList,combineWayHint,metadata,options);

            return leftMerged || rightMerged;
        }

        // Any other condition is kept as it is.
        criteriaList.add(new CriteriaEntry(expression,null,false));
        return false;
    }

    /**
     * Looks up the column's type in the FROM table of the statement last set by rewrite; system
     * tables skip the lookup and give -99, and an unknown column throws, which rewriteBounds
     * catches so that pair is not merged.
     */
    private int getColumnType(String columnName,MetadataSource metadata,OptimizeOptions options) throws Exception
    {
        TableReference from = statement.getFrom();
        String table = from.getName();
        //check if it's a system table
        boolean noMeta = SystemTables.isSystemTable(table, options);
        if(noMeta)
            return -99;

        ColumnMetadata[] columns = metadata.getColumns(from.getCatalog(),from.getSchema(),table);
        for(int k = 0; k < columns.length; k++)
        {
            ColumnMetadata columnMeta = columns[k];
            if(StringUtil.equalsIgnoreCase(columnName,columnMeta.getName()))
                return columnMeta.getType();
        }

        throw ErrorFactory.create("The column meta is not found!");
    }

    /**
     * Operators are matched with ==, as they are throughout this class.
     */
    private boolean containsOperator(ComparisonOperator operator,ArrayList<ComparisonOperator> involvedOperators)
    {
        for(int i = 0; i < involvedOperators.size(); i++)
            if(operator == involvedOperators.get(i))
                return true;

        return false;
    }

    private Criteria combineCriteria(ArrayList<CriteriaEntry> criteriaList,LogicalOperator combineWayHint)
    {
        List criterionList = new ArrayList();
        for(int i = 0; i < criteriaList.size(); i++)
        {
            CriteriaEntry criteriaEntry = criteriaList.get(i);
            criterionList.add(criteriaEntry.getCriteria());
        }

        return CriteriaBuilder.combine(criterionList,combineWayHint);
    }

    /**
     * Pairs a leaf with its column name; active marks a bound that later leaves of the same pass
     * may merge with, while inactive leaves are only carried into the rebuilt clause.
     */
    class CriteriaEntry
    {
        public CriteriaEntry(Expression criteria,String columnName,boolean active)
        {
            this.criteria = criteria;
            this.columnName = columnName;
            this.active = active;
        }

        public Expression getCriteria()
        {
            return criteria;
        }

        public String getColumnName()
        {
            return columnName;
        }

        public boolean isActive()
        {
            return active;
        }

        private Expression criteria;
        private String columnName;
        private boolean active;
    }

    /**
     * Decides between two lower bounds on one column, criteria1 being the later and criteria2 the
     * earlier: under AND the higher value is kept, and under OR the lower, since a > 7 OR a > 3
     * equals a > 3.
     */
    class BiggerBoundComparator extends BoundComparator
    {
        public BiggerBoundComparator()
        {
            allowConversion = true;
            allowNulls = true;
        }

        /**
         * Returns true when criteria1 replaces criteria2.
         */
        @Override
        public boolean compareBounds(ComparisonCriteria criteria1,ComparisonCriteria criteria2,int columnType,LogicalOperator combineWayHint) throws Exception
        {
            BoundComparator.Order order = compare(criteria1.getRight(),criteria2.getRight(),columnType);
            // Throwing makes rewriteBounds skip this pair.
            if(order == BoundComparator.Order.NOT_COMPARABLE)
                throw ErrorFactory.create("The criteria can't be compared!");

            if(combineWayHint == LogicalOperator.And)
            {
                if(order == BoundComparator.Order.GREATER)
                    return true;

                // With equal values the strict bound wins, so a >= 5 AND a > 5 keeps a > 5, and
                // two identical bounds keep the earlier one.
                if(order == BoundComparator.Order.EQUAL)
                {
                    ComparisonOperator op1 = criteria1.getOperator();
                    ComparisonOperator op2 = criteria2.getOperator();

                    if(op1 == ComparisonOperator.BIGGER && op2 == ComparisonOperator.BIGGER_EQUAL)
                        return true;

                    if(op1 == ComparisonOperator.BIGGER_EQUAL && op2 == ComparisonOperator.BIGGER)
                        return false;

                    return false;
                }

                return false;
            }

            if(combineWayHint == LogicalOperator.Or)
            {
                if(order == BoundComparator.Order.GREATER)
                    return false;

                // With equal values the inclusive bound wins, so a > 5 OR a >= 5 keeps a >= 5; any
                // lower value in criteria1 replaces the earlier bound, as in a > 7 OR a > 3 giving
                // a > 3.
                if(order == BoundComparator.Order.EQUAL)
                {
                    ComparisonOperator op1 = criteria1.getOperator();
                    ComparisonOperator op2 = criteria2.getOperator();

                    if(op1 == ComparisonOperator.BIGGER && op2 == ComparisonOperator.BIGGER_EQUAL)
                        return false;

                    if(op1 == ComparisonOperator.BIGGER_EQUAL && op2 == ComparisonOperator.BIGGER)
                        return true;

                    return false;
                }
                else
                    return true;
            }

            // Reached only for operators other than AND and OR, which rewrite never passes.
            throw ErrorFactory.create("Not Supported!");
        }
    }

    /**
     * Mirror of BiggerBoundComparator for upper bounds: under AND the lower value is kept, under
     * OR the higher.
     */
    class SmallerBoundComparator extends BoundComparator
    {
        public SmallerBoundComparator()
        {
            allowConversion = true;
            allowNulls = true;
        }

        /**
         * Returns true when criteria1 replaces criteria2.
         */
        @Override
        public boolean compareBounds(ComparisonCriteria criteria1,ComparisonCriteria criteria2,int columnType,LogicalOperator combineWayHint) throws Exception
        {
            BoundComparator.Order order = compare(criteria1.getRight(),criteria2.getRight(),columnType);
            if(order == BoundComparator.Order.NOT_COMPARABLE)
                throw ErrorFactory.create("The criteria can't be compared!");

            if(combineWayHint == LogicalOperator.And)
            {
                if(order == BoundComparator.Order.GREATER) //(,11] && (,13] to (,11], we remain bounds (,11]
                    return false;

                if(order == BoundComparator.Order.EQUAL)
                {
                    ComparisonOperator op1 = criteria1.getOperator();
                    ComparisonOperator op2 = criteria2.getOperator();

                    if(op1 == ComparisonOperator.SMALLER && op2 == ComparisonOperator.SMALLER_EQUAL)//(,11) && (,11] to (,11)
                        return true;

                    if(op1 == ComparisonOperator.SMALLER_EQUAL && op2 == ComparisonOperator.SMALLER)
                        return false;

                    return false;
                }

                // A lower value in criteria1 replaces the earlier bound, so a < 13 AND a < 11
                // gives a < 11.
                return true;
            }

            if(combineWayHint == LogicalOperator.Or)
            {
                // A higher value in criteria1 replaces the earlier bound, so a < 11 OR a < 13
                // gives a < 13.
                if(order == BoundComparator.Order.GREATER)
                    return true;

                if(order == BoundComparator.Order.EQUAL)
                {
                    ComparisonOperator op1 = criteria1.getOperator();
                    ComparisonOperator op2 = criteria2.getOperator();

                    if(op1 == ComparisonOperator.SMALLER && op2 == ComparisonOperator.SMALLER_EQUAL)//(,11) || (,11] to (,11]
                        return false;

                    if(op1 == ComparisonOperator.SMALLER_EQUAL && op2 == ComparisonOperator.SMALLER)
                        return true;

                    return false;
                }
                else
                    return false;
            }

            throw ErrorFactory.create("Not Supported!");
        }
    }
}
