/*
 * MONTH(date): the month part as an INTEGER, read by DatePartFunction.
 */
package GalriZa;

import java.sql.Types;

public class MonthFunction extends DatePartFunction {
    public MonthFunction() {
        super("MONTH", Types.INTEGER, DateValue.Part.MONTH);
    }
}
