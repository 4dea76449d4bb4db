package GalriZa;

import java.sql.Types;

/**
 * DATETIME2FROMPARTS(year, month, day, hour, minute, seconds, fractions, precision).
 */
public class DateTime2FromPartsFunction extends DateFromPartsFunction {
    public DateTime2FromPartsFunction() {
        // Eight arguments fill every slot of parts, the precision included.
        super("DATETIME2FROMPARTS", Types.TIMESTAMP, 8);
    }
}
