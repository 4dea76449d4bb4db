/*
 * DAY(date): the day-of-month part, returned as INTEGER by DatePartFunction.
 */
package GalriZa;

import java.sql.Types;

public class DayFunction extends DatePartFunction {
    public DayFunction() {
        super("DAY", Types.INTEGER, DateValue.Part.DAY);
    }
}
