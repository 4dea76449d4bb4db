package GalriZa;

/**
 * DATETIME2FROMPARTS(year, month, day, hour, minute, seconds, fractions, precision).
 */
public class DateTime2FromPartsFunction extends DateFromPartsFunction {
    public DateTime2FromPartsFunction() {
        super("DATETIME2FROMPARTS", 93, 8);
    }
}
