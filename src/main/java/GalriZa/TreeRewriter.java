/*
 * Rewrites a parsed SQL statement tree so that its table references carry a catalog and schema. A
 * SELECT first goes through NestedQueryVisitor, then its FROM table and each table joined to it
 * are resolved, while a compound query recurses into both sides. INSERT, UPDATE and DELETE resolve
 * their target table and recurse into any source query. resolveTableRef fills a missing catalog or
 * schema from the metadata defaults and rewrites a subquery by wrapping it in a temporary SELECT
 * and calling rewrite again.
 */
package GalriZa;

import java.util.List;

public class TreeRewriter extends QueryRewriter
{
  public TreeRewriter ( QueryRewriter parent, List<Exception> errors )
  {
    super ( parent, errors );
  }

  @Override
  public void rewrite ( SqlStatement node, MetadataSource metadata, OptimizeOptions options ) throws Exception
  {
    QueryStatement sourceQuery;

    if ( node instanceof QueryStatement )
    {
      // For a compound query, both sides are rewritten on their own and the node itself is not changed.
      if ( node instanceof CompoundQuery )
      {
        rewrite ( ( (CompoundQuery) node ).getLeft (), metadata, options );
        rewrite ( ( (CompoundQuery) node ).getRight (), metadata, options );
        return;
      }
      else
      {
        SelectStatement queryExp = (SelectStatement) node;
        new NestedQueryVisitor ( this, this.errors, metadata, options ).visit ( node );

        // no metadata -- no table references to assign
        if ( metadata == null )
          return;

        TableReference table = queryExp.getFrom ();
        if ( table == null )
          return;
  
        // Tables already resolved are left as they are.
        if ( table.isResolved () )
          return;
  
        TableReference stable = resolveTableRef ( table, metadata );
        TableReference ftable = stable;
        // The next join is read from the resolved table, whose builder carried the join over; when
        // resolution produced a new table, replaceJoin swaps in a JoinClause with the same type,
        // condition, USING columns and natural flag.
        for ( JoinClause join = ftable.getJoin (); join != null; join = ftable.getJoin () )
        {
          ftable = resolveTableRef ( join.getTable (), metadata );
          if ( ftable != join.getTable () )
            stable = JoinHelper.replaceJoin ( stable, join, new JoinClause ( join.getJoinType (),
                ftable, join.getCondition (), join.getUsingColumns (), join.isNatural () ) );
        }
        queryExp.setFrom ( stable );
      }
    }
    else if ( node instanceof InsertStatement || node instanceof UpdateStatement || node instanceof DeleteStatement )
    {
      // The target table is resolved before the source query, if there is one, is rewritten
      // recursively.
      node.setFrom ( resolveTableRef ( node.getFrom (), metadata ) );
      sourceQuery = null;
      if ( node instanceof InsertStatement )
        sourceQuery = ((InsertStatement)node).getSourceQuery();
      else if ( node instanceof UpdateStatement )
        sourceQuery = ((UpdateStatement)node).getSourceQuery();
      else
        sourceQuery = ( (DeleteStatement) node ).getSourceQuery(); 
      if ( sourceQuery != null )
        this.rewrite(sourceQuery, metadata, options);
    }
  }

  private TableReference resolveTableRef ( TableReference table, MetadataSource metadata )
      throws Exception
  {
    SelectStatement queryExp;
  
    if ( table.isSubquery () )
    {
      // The subquery is wrapped in a SELECT with an empty item list so that rewrite's SELECT
      // branch resolves it as a FROM; if that replaced it, a new reference keeps the name, alias
      // and join and carries the rewritten subquery.
      queryExp = new SelectStatement ( null );
      queryExp.setFrom ( table.getSubquery () );
      queryExp.setItems ( new ItemList<ColumnItem> () );
      this.rewrite ( queryExp, metadata, OptimizeOptions.forQuery ( queryExp ) );
  
      if ( table.getSubquery () != queryExp.getFrom () )
        return TableReference.builder ( null, null, table.getTableName () )
            .alias ( table.getAlias () ).join ( table.getJoin () )
            .subquery ( queryExp.getFrom () ).query ( null )
            .condition ( null ).build ();
      else
        return table;
    }
    else if ( table.isNestedTable () || table.getCatalog () != null && table.getSchema () != null )
    {
      return table;
    }
    else {
      // A missing catalog or schema is taken from the metadata.
      String catalog = table.getCatalog();
      String schema = table.getSchema();
      if (catalog == null) catalog = metadata.getDefaultCatalog();
      if (schema == null) schema = metadata.getDefaultSchema();
      // For example, "orders" with no catalog or schema and defaults "main" and "dbo" becomes
      // main.dbo.orders, keeping its alias and join.
      return TableReference.builder(catalog, schema, table.getTableName()).alias(table.getAlias()).join(table.getJoin()).build();
    }
   
  }
}
