/*
 * Gives each named nested-table or subquery reference in a SELECT's FROM chain the alias
 * "ANONYMOUSALIAS__" plus its name. Compound queries are rewritten one side at a time. Otherwise
 * nested queries are visited first, then the head table and each joined table go through
 * aliasIfNeeded, and each changed join is swapped in before setFrom stores the new head.
 */
package GalriZa;

import java.util.List;

final class AnonymousAliasVisitor extends QueryRewriter
{
	public AnonymousAliasVisitor(QueryRewriter parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(SqlStatement node, MetadataSource metadata, OptimizeOptions options) throws Exception
	{
		if (!(node instanceof QueryStatement))
			return;
		else if (node instanceof CompoundQuery)
		{
			rewrite(((CompoundQuery)node).getLeft(), metadata, options);
			rewrite(((CompoundQuery)node).getRight(), metadata, options);
			return;
		}
		new NestedQueryVisitor(this, errors, metadata, options).visit(node);
		SelectStatement select = (SelectStatement) node;

		if (select.getFrom() == null)
		{
			return;
		}

		TableReference left = aliasIfNeeded(select.getFrom());
		TableReference anon;

		// The next join hangs off the (possibly re-aliased) right-hand table.
		for (JoinClause join = left.getJoin(); join != null; join = anon.getJoin())
		{
			TableReference right = join.getTable();

			anon = aliasIfNeeded(right);

			// aliasIfNeeded returns its argument itself when no alias applies, so this identity
			// test rebuilds only the joins whose table was replaced.
			if (right != anon)
			{
				left = JoinHelper.replaceJoin(left, join,
					new JoinClause(join.getJoinType(), anon, join.getCondition(), join.getUsingColumns(),
					join.isNatural()));
			}
		}

		select.setFrom(left);
	}

	private TableReference aliasIfNeeded(TableReference t)
	{
		if (t.isNestedTable() && !StringUtil.isNullOrEmpty(t.getName()))
		{
			// For name "t" the alias is "ANONYMOUSALIAS__t"; table name and join chain carry over,
			// the nested source moves into query, and condition, hint and options are cleared.
			t = TableReference.builder(null, null, t.getTableName()).alias("ANONYMOUSALIAS__" + t.getName()).join(t.getJoin())
				.subquery(null).query(t.getNestedSource()).condition(null)
				.hint(null).options(null).build();
		}

		if (t.isSubquery() && !StringUtil.isNullOrEmpty(t.getName()))
		{
			t = TableReference.builder(null, null, t.getTableName()).alias("ANONYMOUSALIAS__" + t.getName()).join(t.getJoin())
				.subquery(t.getSubquery()).query(null).condition(null)
				.hint(null).options(null).build();
		}

		return t;
	}
}
