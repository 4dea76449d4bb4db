/*
 * SECOND(date): the seconds part, as an INTEGER, through DatePartFunction.
 */
package GalriZa;

import java.sql.Types;

public class SecondFunction extends DatePartFunction {
    public SecondFunction() {
        super("SECOND", Types.INTEGER, DateValue.Part.SECOND);
    }
}
