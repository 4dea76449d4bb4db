package GalriZa;

/**
 * GETDATE(): the local date and time now, to the millisecond.
 */
public class GetDateFunction extends CurrentTimestampFunction {
    public GetDateFunction() {
        // Differs from GETUTCDATE only in the first flag being false.
        super("GETDATE", false, false);
    }
}
