/*
 * SQL function JSON_EXTRACT with a VARCHAR result, taking a JSON document, given as a JSON value
 * or as text, and a path; a null document gives null.
 */
package GalriZa;

import java.sql.Types;

public class JsonExtractFunction extends SqlFunction
{

  public JsonExtractFunction () 
  {
    super("JSON_EXTRACT", Types.VARCHAR, 2, 2);
  }

  @Override
  public Object evaluate ( EvaluationContext session, Object[] args ) throws Exception
  {
    checkArguments ( args );
    try
    {
      JsonDocument document;
      if ( args[0] instanceof JsonValue )
        document = JsonDocument.of( (JsonValue) args[0]);
      else if (args[0] == null)
        return null;
      else
         document = JsonDocument.parse( (String) args[0]);
      return document.extract( (String) args[1]);
    }
    catch ( Exception e )
    {
      // Any failure, whether in a cast, the parse or the extraction, is logged at FINE when a
      // logger exists and yields null instead of an error.
      if (session.getLogger() != null)
        session.getLogger().log(java.util.logging.Level.FINE, "{0}: {1}", new Object[]{"JSON_EXTRACT", e.getMessage()});
    }
    return null;
  }
}
