package GalriZa;

/**
 * SYSUTCDATETIME(): the UTC date and time now, full precision.
 */
public class SysUtcDateTimeFunction extends CurrentTimestampFunction {
    public SysUtcDateTimeFunction() {
        // Same as SYSDATETIME except that the first flag is true, for UTC.
        super("SYSUTCDATETIME", true, true);
    }
}
