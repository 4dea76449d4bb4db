/*
 * DAYOFYEAR(date): reads the DAYOFYEAR part through DatePartFunction, returned as INTEGER.
 */
package GalriZa;

import java.sql.Types;

/**
 * DAYOFYEAR(date): 1 to 366.
 */
public class DayOfYearFunction extends DatePartFunction {
    public DayOfYearFunction() {
        super("DAYOFYEAR", Types.INTEGER, DateValue.Part.DAYOFYEAR);
    }
}
