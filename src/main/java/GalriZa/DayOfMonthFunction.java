/*
 * DAYOFMONTH(date): the same DAY part as DAY, returned as INTEGER.
 */
package GalriZa;

import java.sql.Types;

public class DayOfMonthFunction extends DatePartFunction {
    public DayOfMonthFunction() {
        super("DAYOFMONTH", Types.INTEGER, DateValue.Part.DAY);
    }
}
