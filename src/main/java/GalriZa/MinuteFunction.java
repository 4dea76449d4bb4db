/*
 * MINUTE(date): the minute part as an INTEGER, read by DatePartFunction.
 */
package GalriZa;

import java.sql.Types;

public class MinuteFunction extends DatePartFunction {
    public MinuteFunction() {
        super("MINUTE", Types.INTEGER, DateValue.Part.MINUTE);
    }
}
