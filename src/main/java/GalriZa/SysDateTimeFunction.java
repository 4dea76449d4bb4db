package GalriZa;

/**
 * SYSDATETIME(): the local date and time now, full precision.
 */
public class SysDateTimeFunction extends CurrentTimestampFunction {
    public SysDateTimeFunction() {
        // Differs from SYSUTCDATETIME only in the first flag, which is false here for local time.
        super("SYSDATETIME", false, true);
    }
}
