package GalriZa;

import java.util.List;

public class TreeRewriter extends bmd
{
  public TreeRewriter ( bmd parser, List<Exception> errors )
  {
    super ( parser, errors );
  }

  @Override
  public void a ( utb node, xnb parent, mld homeRep ) throws Exception
  {
    ntb from;

    if ( node instanceof ntb )
    {
      // For a ttb node, both sides are rewritten on their own and the node itself is not changed.
      if ( node instanceof ttb )
      {
        a ( ( (ttb) node ).r (), parent, homeRep );
        a ( ( (ttb) node ).v (), parent, homeRep );
        return;
      }
      else
      {
        stb queryExp = (stb) node;
        new pld ( this, this.b, parent, homeRep ).e ( node );

        // no parent -- no table references to assign
        if ( parent == null )
          return;

        xtb table = queryExp.s ();
        if ( table == null )
          return;
  
        // Tables for which r() holds are left as they are.
        if ( table.r () )
          return;
  
        xtb stable = resolveTableRef ( table, parent );
        xtb ftable = stable;
        // Walks the join chain; a join is rebuilt only when its right table resolved to a new
        // object.
        for ( ksb join = ftable.e (); join != null; join = ftable.e () )
        {
          ftable = resolveTableRef ( join.c (), parent );
          if ( ftable != join.c () )
            stable = nld.a ( stable, join, new ksb ( join.a (),
                ftable, join.d (), join.e (), join.f () ) );
        }
        queryExp.b ( stable );
      }
    }
    else if ( node instanceof pub || node instanceof gub || node instanceof urb )
    {
      node.b ( resolveTableRef ( node.s (), parent ) );
      from = null;
      if ( node instanceof pub )
        from = ((pub)node).f();
      else if ( node instanceof gub )
        from = ((gub)node).d();
      else
        from = ( (urb) node ).d(); 
      if ( from != null )
        this.a(from, parent, homeRep);
    }
  }

  private xtb resolveTableRef ( xtb table, xnb parent )
      throws Exception
  {
    stb queryExp;
  
    // A subquery table is rewritten recursively; a new reference is built only when the rewrite
    // changed its source.
    if ( table.q () )
    {
      queryExp = new stb ( null );
      queryExp.b ( table.f () );
      queryExp.c ( new ItemList<brb> () );
      this.a ( queryExp, parent, mld.a ( queryExp ) );
  
      if ( table.f () != queryExp.s () )
        return xtb.a ( null, null, table.c () )
            .b ( table.d () ).a ( table.e () )
            .a ( queryExp.s () ).a ( (ntb) null )
            .a ( (aub) null ).a ();
      else
        return table;
    }
    else if ( table.p () || table.a () != null && table.b () != null )
    {
      return table;
    }
    else {
      // A missing schema or name is taken from the parent.
      String schema = table.a();
      String name = table.b();
      if (schema == null) schema = parent.a();
      if (name == null) name = parent.b();
      return xtb.a(schema, name, table.c()).b(table.d()).a(table.e()).a();
    }
   
  }
}
