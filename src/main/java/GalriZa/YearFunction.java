/*
 * YEAR: the INTEGER year part of a date, through DatePartFunction.
 */
package GalriZa;

import java.sql.Types;

public class YearFunction extends DatePartFunction {
    public YearFunction() {
        super("YEAR", Types.INTEGER, DateValue.Part.YEAR);
    }
}
