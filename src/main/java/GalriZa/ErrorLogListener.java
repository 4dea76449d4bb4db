package GalriZa;

public class ErrorLogListener implements pse
{
  private gtc context;

  public ErrorLogListener ( gtc context )
  {
    this.context = context;
  }

  @Override
  public void a ( Exception e )
  {
    logError ( "error", e.getMessage () );
  }

  public void logError ( String errorCode, String errorMessage )
  {
    // A null context name is logged as an empty string.
    context.m.a ( context.d.a == null ? "" : context.d.a, errorCode,
        errorMessage );
  }
}
