package GalriZa;

/**
 * GETUTCDATE(): the UTC date and time now, to the millisecond.
 */
public class GetUtcDateFunction extends CurrentTimestampFunction {
    public GetUtcDateFunction() {
        // Differs from GETDATE only in the first flag being true.
        super("GETUTCDATE", true, false);
    }
}
