/*
 * Builds a timestamp from five parts: DateFromPartsFunction does the work, given this name and
 * count.
 */
package GalriZa;

import java.sql.Types;

/**
 * SMALLDATETIMEFROMPARTS(year, month, day, hour, minute).
 */
public class SmallDateTimeFromPartsFunction extends DateFromPartsFunction {
    public SmallDateTimeFromPartsFunction() {
        super("SMALLDATETIMEFROMPARTS", Types.TIMESTAMP, 5);
    }
}
