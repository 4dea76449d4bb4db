package GalriZa;

import java.util.List;

public class TreeRewriter extends QueryRewriter
{
  public TreeRewriter ( QueryRewriter parser, List<Exception> errors )
  {
    super ( parser, errors );
  }

  @Override
  public void rewrite ( SqlStatement node, MetadataSource parent, OptimizeOptions homeRep ) throws Exception
  {
    QueryStatement from;

    if ( node instanceof QueryStatement )
    {
      // For a ttb node, both sides are rewritten on their own and the node itself is not changed.
      if ( node instanceof CompoundQuery )
      {
        rewrite ( ( (CompoundQuery) node ).getLeft (), parent, homeRep );
        rewrite ( ( (CompoundQuery) node ).getRight (), parent, homeRep );
        return;
      }
      else
      {
        SelectStatement queryExp = (SelectStatement) node;
        new NestedQueryVisitor ( this, this.errors, parent, homeRep ).visit ( node );

        // no parent -- no table references to assign
        if ( parent == null )
          return;

        TableReference table = queryExp.getFrom ();
        if ( table == null )
          return;
  
        // Tables for which r() holds are left as they are.
        if ( table.isResolved () )
          return;
  
        TableReference stable = resolveTableRef ( table, parent );
        TableReference ftable = stable;
        // Walks the join chain; a join is rebuilt only when its right table resolved to a new
        // object.
        for ( JoinClause join = ftable.getJoin (); join != null; join = ftable.getJoin () )
        {
          ftable = resolveTableRef ( join.getTable (), parent );
          if ( ftable != join.getTable () )
            stable = JoinHelper.replaceJoin ( stable, join, new JoinClause ( join.getJoinType (),
                ftable, join.getCondition (), join.getUsingColumns (), join.isNatural () ) );
        }
        queryExp.setFrom ( stable );
      }
    }
    else if ( node instanceof InsertStatement || node instanceof UpdateStatement || node instanceof DeleteStatement )
    {
      node.setFrom ( resolveTableRef ( node.getFrom (), parent ) );
      from = null;
      if ( node instanceof InsertStatement )
        from = ((InsertStatement)node).getSourceQuery();
      else if ( node instanceof UpdateStatement )
        from = ((UpdateStatement)node).getSourceQuery();
      else
        from = ( (DeleteStatement) node ).getSourceQuery(); 
      if ( from != null )
        this.rewrite(from, parent, homeRep);
    }
  }

  private TableReference resolveTableRef ( TableReference table, MetadataSource parent )
      throws Exception
  {
    SelectStatement queryExp;
  
    // A subquery table is rewritten recursively; a new reference is built only when the rewrite
    // changed its source.
    if ( table.isSubquery () )
    {
      queryExp = new SelectStatement ( null );
      queryExp.setFrom ( table.getSubquery () );
      queryExp.setItems ( new ItemList<ColumnItem> () );
      this.rewrite ( queryExp, parent, OptimizeOptions.forQuery ( queryExp ) );
  
      if ( table.getSubquery () != queryExp.getFrom () )
        return TableReference.builder ( null, null, table.getTableName () )
            .alias ( table.getAlias () ).join ( table.getJoin () )
            .subquery ( queryExp.getFrom () ).query ( (QueryStatement) null )
            .condition ( (Criteria) null ).build ();
      else
        return table;
    }
    else if ( table.isNestedTable () || table.getCatalog () != null && table.getSchema () != null )
    {
      return table;
    }
    else {
      // A missing schema or name is taken from the parent.
      String schema = table.getCatalog();
      String name = table.getSchema();
      if (schema == null) schema = parent.getDefaultCatalog();
      if (name == null) name = parent.getDefaultSchema();
      return TableReference.builder(schema, name, table.getTableName()).alias(table.getAlias()).join(table.getJoin()).build();
    }
   
  }
}
