package GalriZa;

import java.sql.Types;

/**
 * DATETIMEFROMPARTS(year, month, day, hour, minute, seconds, milliseconds).
 */
public class DateTimeFromPartsFunction extends DateFromPartsFunction {
    public DateTimeFromPartsFunction() {
        // Seven arguments leave the precision at its default 3, so the fraction is milliseconds.
        super("DATETIMEFROMPARTS", Types.TIMESTAMP, 7);
    }
}
