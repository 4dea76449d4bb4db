/*
 * Implements QUARTER by asking the date-part base class for the QUARTER part.
 */
package GalriZa;

import java.sql.Types;

/**
 * QUARTER(date): the quarter, 1 to 4.
 */
public class QuarterFunction extends DatePartFunction {
    public QuarterFunction() {
        super("QUARTER", Types.INTEGER, DateValue.Part.QUARTER);
    }
}
