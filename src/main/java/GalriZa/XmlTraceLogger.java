package GalriZa;

import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class XmlTraceLogger extends sie
{
  private ane writer;
  private zie currentNode;

  public XmlTraceLogger ( int impact, String logDir, boolean isLogDirSet )
  {
    super ( impact, logDir, isLogDirSet );
  }

  @Override
  protected void a ( ynb statement, String procName, String[] argNames,
      String[] argValues ) throws Exception
  {
    traceStatementDetails ( statement, null, procName, argNames, argValues );
  }

  @Override
  protected void a ( ynb statement, String query ) throws Exception
  {
    traceStatementText ( statement, null, query );
  }

  @Override
  protected void a ( ynb statement, String procName, int sliceNum )
      throws Exception
  {
    traceStatementDetails ( statement, null, procName, new String[] { "slice" },
        new String[] { StringUtil.toText ( sliceNum ) } );
  }

  @Override
  protected void a ( SqlStatement stmt, String message ) throws Exception
  {
    traceStatementText ( null, stmt, message );
  }

  @Override
  protected void a ( String message ) throws Exception
  {
    traceStatementText ( null, null, message );
  }

  @Override
  protected void a ( Exception exception, rob rs ) throws Exception
  {
    // Closes the current op node; when the stack empties, the phase attribute switches to "reading
    // result".
    synchronized ( b )
    {
      if ( currentNode == null )
        return;

      try
      {
        if ( rs != null && exception == null )
        {
          // The result set is written only for the statement whose node has e as its value.
          if ( currentNode.a () == e )
            writeResultSet ( rs );
        }
        else if ( exception != null )
        {
          String msg = StringUtil.getMessage ( exception );
          if ( !StringUtil.isNullOrEmpty ( msg ) )
          {
            writer.c ( "exception", "" );
            writer.a ( "type", "", exception.toString () );
            writer.i ( msg );
            writer.e ();
          }
        }
        
        String exeTime = c();
        if ( !StringUtil.isNullOrEmpty(exeTime) && as_() )
          writer.b("execution_time", "", exeTime);
        writer.e ();
      }
      catch ( Exception e )
      {
        // A write failure closes the writer and stops tracing; later calls return early because
        // writer is null.
        try
        {
          writer.g ();
        }
        catch ( Exception ex )
        {
        }
        writer = null;
      }
      currentNode = currentNode.c ();
      if ( currentNode == null )
        g = true;
    }
  }

  @Override
  protected void a ( String event, cje category ) throws Exception
  {
    writeMessage ( event, category, -1 );
  }

  @Override
  protected void a ( int sliceNum, String message ) throws Exception
  {
    writeMessage ( message, cje.SLICE, sliceNum );
  }

  @Override
  protected void a ( nob eval, rpb evalRange )
      throws Exception
  {
    synchronized ( b )
    {
      if ( writer == null )
        return;

      writer.c ( "Query_Evaluation_Result", "" );
      writer.b ( "Pushing_Level", "", evalRange.toString () );
  
      Hashtable pushdowned = eval.c();
      if ( pushdowned == null )
      {
        List pushlist = eval.b();
        if ( pushlist == null )
        {
          writer.e ();
          return;
        }
          
        writer.c ( "Unsupported_Elements", "" );
        // With no per-range map, one shared group is written with a fresh set of already seen
        // elements.
        writeUnsupported ( pushlist, new HashSet<Object>() );
        writer.e ();
      }
      else
      {
        // One seen set across all ranges, so an element appears only under the first range that
        // lists it.
        HashSet seen = new HashSet();
        Enumeration keys = pushdowned.keys();
        while(keys.hasMoreElements())
        {
          rpb r = (rpb)keys.nextElement();
          writer.c ( "Unsupported_Elements", "" );
          // Ranks and object text are left out when h is set.
          if (!h)
            writer.a("rank", "", r.toString());
          writeUnsupported((List) pushdowned.get(r), seen);
          writer.e ();
        }
      }
      writer.e ();
    }
  }
  
  @Override
  protected void a ( ynb statement )
      throws Exception
  {
    aqb params = statement.f();
    if ( params == null || params.size() == 0 )
      return;
      
    synchronized ( b )
    {
      if ( writer == null )
        return;

      try
      {
        writer.c ( "Parameters", "" );
        Iterator pit = params.iterator();
        while(pit.hasNext())
        {
          // finally keeps Parameter and Parameters tags balanced even when a value fails.
          zpb param = (zpb)pit.next();
          writer.c ( "Parameter", "" );
          try
          {
            writer.b ( "Name", "", param.a() );
            writer.b ( "Value", "", param.h() );
          }
          finally
          {
            writer.e ();
          }
        }
      }
      finally
      {
        writer.e ();
      }
    }
  }

  @Override
  public void b ()
  {
    g = false;
  }

  @Override
  public String at_()
  {
    String xml = "";
    synchronized ( b )
    {
      if ( writer == null )
        return xml;

      try
      {
        // Closes the open element before the XML is read back.
        writer.e ();
      }
      catch ( Exception e )
      {
        try
        {
          writer.g ();
        }
        catch ( Exception ex )
        {
        }
        writer = null;
        return xml;
      }

      // When a file is set the output went to disk, so it is read back; read errors give an empty
      // string.
      if ( !StringUtil.isNullOrEmpty ( f ) ) // already wrote to file
      {
        try
        {
          xml = StringUtil.readFile ( f );
        }
        catch ( Exception e )
        {
        }
      }
      else
      {
        xml = writer.a();
      }

      return xml;
    }
  }

  @Override
  public void d() throws Exception
  {
    synchronized ( b )
    {
      if ( writer == null )
        return;
  
      writer.g();
      writer = null;
    }
  }

  private void openWriter () throws Exception
  {
    writer = new ane ();
    writer.h ( "IncludeXMLDeclaration=false" );
    if ( !StringUtil.isNullOrEmpty ( f ) )
    {
      StringUtil.ensureParentDirectory ( f );
      writer.h ( "CloseStream=true" );
      // Appends, so earlier traces in the same file are kept.
      writer.a ( new FileOutputStream ( f, true ) );
    }
  }

  private void pushNode ( SqlStatement stmt, String desc )
  {
    if ( currentNode == null )
    {
      // Ids count up across all nodes, starting at 1.
      currentNode = new zie ( stmt, desc, ++d );
    }
    else
    {
      currentNode = currentNode.a ( stmt, desc, ++d );
    }
  }

  private void writeCommonAttributes ( String desc )
  {
    writer.a ( "id", "", StringUtil.toText ( d ) );
    writer.a ( "desc", "", desc );
    writer.a ( "phase", "", g ? "reading result" : "query execution" );
    if ( j != a_3 && a() )
      writer.a ( "impact", "", j.toString () );
  }

  private void traceStatementText ( ynb iStmt, SqlStatement stmt, String desc )
      throws Exception
  {
    traceStatementDetails ( iStmt, stmt, desc, new String[]{}, new String[]{} );
  }

  private void traceStatementDetails ( ynb iStmt, SqlStatement stmt, String desc,
      String[] attrKeys, String[] attrVals )
      throws Exception
  {
    if ( stmt == null && iStmt != null )
      stmt = c ( iStmt );

    synchronized ( b )
    {
      if ( writer == null )
      {
        // The writer is opened lazily on the first statement, and the root element is written
        // then.
        openWriter ();
        b();
        writer.c ( c, "" );
      }

      pushNode ( stmt, desc );

      writer.c ( "op", "" );
      writeCommonAttributes ( desc );
      // attrKeys and attrVals must have the same length.
      for ( int i = 0; i < attrKeys.length; i ++ )
        writer.a ( attrKeys[i], "", attrVals[i] );
      if ( stmt != null )
        writer.b ( "query", "", stmt.toString() );
    }
  }

  private void writeMessage ( String message, cje category, int sliceNum )
  {
    if ( StringUtil.isNullOrEmpty ( message ) )
      return;

    synchronized ( b )
    {
      if ( writer == null )
        return;

      // Slice messages become their own elements with an ordinal; categories not listed here are
      // dropped.
      if ( category.equals ( cje.SLICE ) )
      {
        writer.c ( "slice", "" );
        writer.a ( "ordinal", "", StringUtil.toText ( sliceNum ) );
        writer.i ( message );
        writer.e ();
        return;
      }
  
      String msgType = null;
      if ( category.equals ( cje.INFO )
          || category.equals ( cje.COMMENTS ) )
      {
        msgType = "info";
      }
      else if ( category.equals ( cje.ACTION ) )
      {
        msgType = "action";
      }
      else if ( category.equals ( cje.WARNING ) )
      {
        msgType = "warning";
      }
      if ( msgType != null )
        writer.b ( msgType, "", message );
    }
  }

  private void writeSchema ( vmb[] metaData )
  {
    try
    {
      writer.c ( "Schema", "" );
      for ( int i = 0; i < metaData.length; i ++ )
      {
        vmb md = metaData[i];
        writer.c ( "Column", "" );
        try
        {
          writer.b ( "TableName", "", md.e () );
          writer.b ( "TableAlias", "", md.f () );
          writer.b ( "ColumnName", "", md.g () );
          writer.b ( "ColumnAlias", "", md.h () );
        }
        finally
        {
          writer.e ();
        }
      }
    }
    finally
    {
      writer.e ();
    }
  }

  private void writeResultSet ( rob rs ) throws Exception
  {
    vmb[] metaData = rs.k ();
    try
    {
      writer.c ( "ResultSet", "" );
      writeSchema ( metaData );
    }
    catch ( Exception e )
    {
      throw ErrorFactory.withInfo ( e,
          new ErrorInfo ( 393217, "[Tracing info] Getting result set while tracing "
              + "has been interrupted by exception." ) );
    }
    finally
    {
      writer.e ();
    }
  }

  private void writeUnsupported ( List<Object> elements, HashSet<Object> seen )
      throws Exception
  {
    vqb sqld = vqb.c ();
    Iterator<Object> eit = elements.iterator ();
    while ( eit.hasNext () )
    {
      Object element = eit.next ();
      if (seen.contains(element))
        continue;
      seen.add(element);
      
      String sql =
          a(element, sqld);
      if ( sql == null )
        continue;

      writer.c ( "element", "" );
      writer.b ( "SQL", "", sql );
      if (!h)
        writer.b ( "Object", "", element.toString() );
      writer.e ();
    }
  }

}
