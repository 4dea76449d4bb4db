/*
 * Passes errors to the context's error log, tagging each entry with the context info name, or an
 * empty string when that name is null; onError logs under the code "error" with the exception's
 * message.
 */
package GalriZa;

public class ErrorLogListener implements ErrorListener
{
  private ErrorContext context;

  public ErrorLogListener ( ErrorContext context )
  {
    this.context = context;
  }

  @Override
  public void onError ( Exception e )
  {
    logError ( "error", e.getMessage () );
  }

  public void logError ( String errorCode, String errorMessage )
  {
    context.errorLog.log ( context.info.name == null ? "" : context.info.name, errorCode,
        errorMessage );
  }
}
