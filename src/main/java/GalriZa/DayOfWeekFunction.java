/*
 * DAYOFWEEK(date): reads the WEEKDAY part, as DAYNAME does, but returns an INTEGER.
 */
package GalriZa;

import java.sql.Types;

/**
 * DAYOFWEEK(date): 1 = Sunday to 7 = Saturday.
 */
public class DayOfWeekFunction extends DatePartFunction {
    public DayOfWeekFunction() {
        super("DAYOFWEEK", Types.INTEGER, DateValue.Part.WEEKDAY);
    }
}
