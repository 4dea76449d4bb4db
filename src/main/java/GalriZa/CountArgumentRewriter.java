/*
 * Turns a select list made only of one wildcard column into the constant 1, so "SELECT * FROM t"
 * becomes "SELECT 1 FROM t"; a list such as "*, a", or a statement without FROM, is left alone.
 * Compound queries are handled one side at a time, and nested queries are visited first.
 */
package GalriZa;

import java.util.List;

final class CountArgumentRewriter extends QueryRewriter
{
	/**
	 * One shared node, set into every statement this rewriter changes.
	 */
	private final static ValueNode ONE_VALUE;
	static
	{
		ONE_VALUE = new ValueNode(new LiteralValue(ValueType.NUMBER, "1"));
	}

	public CountArgumentRewriter(QueryRewriter parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(SqlStatement node, MetadataSource metadata, OptimizeOptions options) throws Exception
	{
		if (node instanceof CompoundQuery)
		{
			rewrite(((CompoundQuery)node).getLeft(), metadata, options);
			rewrite(((CompoundQuery)node).getRight(), metadata, options);
			return;
		}
		new NestedQueryVisitor(this, errors, metadata, options).visit(node);
		SelectStatement select = (SelectStatement)node;

		if (select.getFrom() == null)
		{
			return;
		}

		// A single wildcard column is replaced by the constant 1.
		if (select.isWildcard() && select.getItems().size() == 1
			&& select.getItems().get(0) instanceof WildcardColumn)
		{
			select.setWildcard(false);
			select.setExpression(ONE_VALUE);
		}
	}
}
