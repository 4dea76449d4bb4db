package GalriZa;

import java.util.List;

final class AnonymousAliasVisitor extends QueryRewriter
{
	public AnonymousAliasVisitor(QueryRewriter visitor, List<Exception> list)
	{
		super(visitor, list);
	}

	@Override
	public void rewrite(SqlStatement node, MetadataSource func, OptimizeOptions project) throws Exception
	{
		// Non-query nodes are left alone. Both sides of a compound query are rewritten on their
		// own.
		if (!(node instanceof QueryStatement))
			return;
		else if (node instanceof CompoundQuery)
		{
			rewrite(((CompoundQuery)node).getLeft(), func, project);
			rewrite(((CompoundQuery)node).getRight(), func, project);
			return;
		}
		// Nested queries are rewritten first, before this query's FROM list.
		new NestedQueryVisitor(this, errors, func, project).visit(node);
		SelectStatement sns = (SelectStatement) node;

		if (sns.getFrom() == null)
		{
			return;
		}

		// Nested tables and subqueries that have a name are rebuilt under an "ANONYMOUSALIAS__"
		// alias. The join chain is rebuilt wherever a table was replaced.
		TableReference left = aliasIfNeeded(sns.getFrom());
		TableReference anon;

		// The next join hangs off the (possibly re-aliased) right-hand table.
		for (JoinClause join = left.getJoin(); join != null; join = anon.getJoin())
		{
			TableReference right = join.getTable();

			anon = aliasIfNeeded(right);

			if (right != anon)
			{
				left = JoinHelper.replaceJoin(left, join,
					new JoinClause(join.getJoinType(), anon, join.getCondition(), join.getUsingColumns(),
					join.isNatural()));
			}
		}

		sns.setFrom(left);
	}

	private TableReference aliasIfNeeded(TableReference t)
	{
		// A table is replaced only when it has a non-blank name. Its join is carried over so the
		// chain stays connected.
		if (t.isNestedTable() && !StringUtil.isNullOrEmpty(t.getName()))
		{
			t = TableReference.builder(null, null, t.getTableName()).alias("ANONYMOUSALIAS__" + t.getName()).join(t.getJoin())
				.subquery((TableReference)null).query(t.getNestedSource()).condition((Criteria)null)
				.hint((TableHint)null).options((TableOptions)null).build();
		}

		if (t.isSubquery() && !StringUtil.isNullOrEmpty(t.getName()))
		{
			t = TableReference.builder(null, null, t.getTableName()).alias("ANONYMOUSALIAS__" + t.getName()).join(t.getJoin())
				.subquery(t.getSubquery()).query((QueryStatement)null).condition((Criteria)null)
				.hint((TableHint)null).options((TableOptions)null).build();
		}

		return t;
	}
}
