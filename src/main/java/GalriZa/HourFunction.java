/*
 * HOUR(date) is the HOUR part of a date, as an INTEGER.
 */
package GalriZa;

import java.sql.Types;

public class HourFunction extends DatePartFunction {
    public HourFunction() {
        super("HOUR", Types.INTEGER, DateValue.Part.HOUR);
    }
}
