/*
 * Writes an execution trace as nested XML. Each openOperation variant opens an "op" element and
 * pushes a TraceNode, and closeOperation writes the result-set schema or the exception plus the
 * timing, closes the element and moves to the parent node. The writer is opened when the first
 * operation starts, with a root element, and appends to traceFile when one is set or keeps its
 * output otherwise; messages, slices, pushdown evaluations and parameters land inside the open
 * element. Writer access is guarded by the inherited lock, and a write failure in closeOperation
 * or getTrace drops the writer until the next operation opens a new one.
 */
package GalriZa;

import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class XmlTraceLogger extends TraceLogger
{
  /**
   * Null before the first operation and after close or a write failure; traceStatementDetails
   * opens a new one when needed.
   */
  private XmlWriter writer;
  /**
   * Node of the innermost open op element, or null when none is open.
   */
  private TraceNode currentNode;

  public XmlTraceLogger ( int impact, String logDir, boolean isLogDirSet )
  {
    super ( impact, logDir, isLogDirSet );
  }

  @Override
  protected void openOperation ( ExecutedStatement statement, String procName, String[] argNames,
      String[] argValues ) throws Exception
  {
    // argNames and argValues become attributes of the op element, paired by index.
    traceStatementDetails ( statement, null, procName, argNames, argValues );
  }

  @Override
  protected void openOperation ( ExecutedStatement statement, String query ) throws Exception
  {
    traceStatementText ( statement, null, query );
  }

  @Override
  protected void openOperation ( ExecutedStatement statement, String procName, int sliceNum )
      throws Exception
  {
    traceStatementDetails ( statement, null, procName, new String[] { "slice" },
        new String[] { StringUtil.toText ( sliceNum ) } );
  }

  @Override
  protected void openOperation ( SqlStatement stmt, String message ) throws Exception
  {
    traceStatementText ( null, stmt, message );
  }

  @Override
  protected void openOperation ( String message ) throws Exception
  {
    traceStatementText ( null, null, message );
  }

  @Override
  protected void closeOperation ( Exception exception, ResultSetInfo rs ) throws Exception
  {
    synchronized ( lock )
    {
      // With no open operation there is nothing to close.
      if ( currentNode == null )
        return;

      try
      {
        // The result set is written only when no exception came, and an exception whose message is
        // empty leaves no element.
        if ( rs != null && exception == null )
        {
          // The result set is written only for the statement whose node holds the traced statement.
          if ( currentNode.getStatement () == tracedStatement )
            writeResultSet ( rs );
        }
        else if ( exception != null )
        {
          String msg = StringUtil.getMessage ( exception );
          if ( !StringUtil.isNullOrEmpty ( msg ) )
          {
            writer.startElement ( "", "", "exception" );
            writer.writeAttribute ( "", "type", exception.toString () );
            writer.writeText ( msg );
            writer.endElement ();
          }
        }
        
        String exeTime = elapsedTime();
        if ( !StringUtil.isNullOrEmpty(exeTime) && showTimes() )
          writer.writeElement("execution_time", exeTime);
        // Closes the op element opened in traceStatementDetails.
        writer.endElement ();
      }
      catch ( Exception e )
      {
        // On a write failure whatever is buffered is flushed and the writer dropped, while the
        // node is still popped below.
        try
        {
          writer.flush ();
        }
        catch ( Exception ex )
        {
        }
        writer = null;
      }
      currentNode = currentNode.getParent ();
      // Once the outermost operation closes, later ops carry the phase "reading result" until
      // resetPhase runs.
      if ( currentNode == null )
        readingResults = true;
    }
  }

  @Override
  protected void logMessage ( String event, TraceCategory category ) throws Exception
  {
    writeMessage ( event, category, -1 );
  }

  @Override
  protected void logSlice ( int sliceNum, String message ) throws Exception
  {
    writeMessage ( message, TraceCategory.SLICE, sliceNum );
  }

  @Override
  protected void logEvaluation ( PushdownEvaluation eval, PushdownLevel evalRange )
      throws Exception
  {
    synchronized ( lock )
    {
      if ( writer == null )
        return;

      writer.startElement ( "", "", "Query_Evaluation_Result" );
      writer.writeElement ( "Pushing_Level", evalRange.toString () );
  
      // Each level gets its own Unsupported_Elements element, in the Hashtable's enumeration
      // order; the shared seen set keeps an element already listed under one level from appearing
      // again.
      Hashtable pushdowned = eval.getUnsupportedByRange();
      if ( pushdowned == null )
      {
        List pushlist = eval.getUnsupported();
        // With neither grouping nor list, the result element holds only Pushing_Level.
        if ( pushlist == null )
        {
          writer.endElement ();
          return;
        }
          
        writer.startElement ( "", "", "Unsupported_Elements" );
        writeUnsupported ( pushlist, new HashSet<Object>() );
        writer.endElement ();
      }
      else
      {
        HashSet seen = new HashSet();
        Enumeration keys = pushdowned.keys();
        while(keys.hasMoreElements())
        {
          PushdownLevel r = (PushdownLevel)keys.nextElement();
          writer.startElement ( "", "", "Unsupported_Elements" );
          // Ranks and object text are left out when terse is set.
          if (!terse)
            writer.writeAttribute("", "rank", r.toString());
          writeUnsupported((List) pushdowned.get(r), seen);
          writer.endElement ();
        }
      }
      writer.endElement ();
    }
  }
  
  @Override
  protected void logParameters ( ExecutedStatement statement )
      throws Exception
  {
    StatementParameters params = statement.getParameters();
    // No Parameters element is written when there are none, and this is checked before taking the
    // lock.
    if ( params == null || params.size() == 0 )
      return;
      
    synchronized ( lock )
    {
      if ( writer == null )
        return;

      try
      {
        writer.startElement ( "", "", "Parameters" );
        Iterator pit = params.iterator();
        while(pit.hasNext())
        {
          StatementParameter param = (StatementParameter)pit.next();
          writer.startElement ( "", "", "Parameter" );
          // The finally blocks keep elements balanced when writing a name or value throws.
          try
          {
            writer.writeElement ( "Name", param.getName() );
            writer.writeElement ( "Value", param.getValue() );
          }
          finally
          {
            writer.endElement ();
          }
        }
      }
      finally
      {
        writer.endElement ();
      }
    }
  }

  @Override
  public void resetPhase ()
  {
    readingResults = false;
  }

  @Override
  public String getTrace()
  {
    // Returns "" when there is no writer, when closing the root fails or when the trace file
    // cannot be read.
    String xml = "";
    synchronized ( lock )
    {
      if ( writer == null )
        return xml;

      try
      {
        // Closes the root element; the writer itself is kept.
        writer.endElement ();
      }
      catch ( Exception e )
      {
        try
        {
          writer.flush ();
        }
        catch ( Exception ex )
        {
        }
        writer = null;
        return xml;
      }

      if ( !StringUtil.isNullOrEmpty ( traceFile ) ) // already wrote to file
      {
        try
        {
          xml = StringUtil.readFile ( traceFile );
        }
        catch ( Exception e )
        {
        }
      }
      else
      {
        xml = writer.getOutput();
      }

      return xml;
    }
  }

  @Override
  public void close() throws Exception
  {
    synchronized ( lock )
    {
      if ( writer == null )
        return;
  
      writer.flush();
      writer = null;
    }
  }

  private void openWriter () throws Exception
  {
    // Without a trace file the output stays in the writer and getOutput returns it; with one, the
    // parent directory is created and the file is opened for appending.
    writer = new XmlWriter ( null, null );
    writer.config ( "IncludeXMLDeclaration=false" );
    if ( !StringUtil.isNullOrEmpty ( traceFile ) )
    {
      StringUtil.ensureParentDirectory ( traceFile );
      writer.config ( "CloseStream=true" );
      writer.setOutputStream ( new FileOutputStream ( traceFile, true ) );
    }
  }

  private void pushNode ( SqlStatement stmt, String desc )
  {
    // The first node becomes the root of the tree; lastNodeId is incremented before use, and
    // writeCommonAttributes writes that value as the op id right after.
    if ( currentNode == null )
    {
      currentNode = new TraceNode ( stmt, desc, ++lastNodeId );
    }
    else
    {
      currentNode = currentNode.child ( stmt, desc, ++lastNodeId );
    }
  }

  private void writeCommonAttributes ( String desc )
  {
    writer.writeAttribute ( "", "id", StringUtil.toText ( lastNodeId ) );
    writer.writeAttribute ( "", "desc", desc );
    writer.writeAttribute ( "", "phase", readingResults ? "reading result" : "query execution" );
    // The impact attribute is written only when impact is not NONE and showImpact allows it.
    if ( impact != Impact.NONE && showImpact() )
      writer.writeAttribute ( "", "impact", impact.toString () );
  }

  private void traceStatementText ( ExecutedStatement iStmt, SqlStatement stmt, String desc )
      throws Exception
  {
    traceStatementDetails ( iStmt, stmt, desc, new String[]{}, new String[]{} );
  }

  private void traceStatementDetails ( ExecutedStatement iStmt, SqlStatement stmt, String desc,
      String[] attrKeys, String[] attrVals )
      throws Exception
  {
    // setTracedStatement supplies the SqlStatement stored in the node, which closeOperation later
    // compares with tracedStatement.
    if ( stmt == null && iStmt != null )
      stmt = setTracedStatement ( iStmt );

    synchronized ( lock )
    {
      // The first operation opens the writer, sets the phase back to query execution and starts
      // the root element.
      if ( writer == null )
      {
        openWriter ();
        resetPhase();
        writer.startElement ( "", "", rootElement );
      }

      pushNode ( stmt, desc );

      writer.startElement ( "", "", "op" );
      writeCommonAttributes ( desc );
      // attrKeys and attrVals must be the same length, since they are read pairwise.
      for ( int i = 0; i < attrKeys.length; i ++ )
        writer.writeAttribute ( "", attrKeys[i], attrVals[i] );
      if ( stmt != null )
        writer.writeElement ( "query", stmt.toString() );
    }
  }

  private void writeMessage ( String message, TraceCategory category, int sliceNum )
  {
    // Null or empty messages are skipped.
    if ( StringUtil.isNullOrEmpty ( message ) )
      return;

    synchronized ( lock )
    {
      if ( writer == null )
        return;

      if ( category.equals ( TraceCategory.SLICE ) )
      {
        writer.startElement ( "", "", "slice" );
        writer.writeAttribute ( "", "ordinal", StringUtil.toText ( sliceNum ) );
        writer.writeText ( message );
        writer.endElement ();
        return;
      }
  
      String msgType = null;
      if ( category.equals ( TraceCategory.INFO )
          || category.equals ( TraceCategory.COMMENTS ) )
      {
        msgType = "info";
      }
      else if ( category.equals ( TraceCategory.ACTION ) )
      {
        msgType = "action";
      }
      else if ( category.equals ( TraceCategory.WARNING ) )
      {
        msgType = "warning";
      }
      // Categories other than SLICE, INFO, COMMENTS, ACTION and WARNING write nothing.
      if ( msgType != null )
        writer.writeElement ( msgType, message );
    }
  }

  private void writeSchema ( ResultColumn[] metaData )
  {
    try
    {
      // One Column element per result column, each closed in a finally even when a value fails.
      writer.startElement ( "", "", "Schema" );
      for ( int i = 0; i < metaData.length; i ++ )
      {
        ResultColumn md = metaData[i];
        writer.startElement ( "", "", "Column" );
        try
        {
          writer.writeElement ( "TableName", md.getTableName () );
          writer.writeElement ( "TableAlias", md.getTableAlias () );
          writer.writeElement ( "ColumnName", md.getColumnName () );
          writer.writeElement ( "ColumnAlias", md.getColumnAlias () );
        }
        finally
        {
          writer.endElement ();
        }
      }
    }
    finally
    {
      writer.endElement ();
    }
  }

  /**
   * Only the column schema is written, not the rows; a failure is rethrown with trace info
   * attached, and the finally still closes ResultSet.
   */
  private void writeResultSet ( ResultSetInfo rs ) throws Exception
  {
    ResultColumn[] metaData = rs.getColumns ();
    try
    {
      writer.startElement ( "", "", "ResultSet" );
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
      writer.endElement ();
    }
  }

  private void writeUnsupported ( List<Object> elements, HashSet<Object> seen )
      throws Exception
  {
    SqlWriter sqld = SqlWriter.getDefault ();
    Iterator<Object> eit = elements.iterator ();
    while ( eit.hasNext () )
    {
      Object element = eit.next ();
      // An element already written is skipped, as is one for which sqlOf returns null; Object text
      // is left out when terse is set.
      if (seen.contains(element))
        continue;
      seen.add(element);
      
      String sql =
          sqlOf(element, sqld);
      if ( sql == null )
        continue;

      writer.startElement ( "", "", "element" );
      writer.writeElement ( "SQL", sql );
      if (!terse)
        writer.writeElement ( "Object", element.toString() );
      writer.endElement ();
    }
  }

}
