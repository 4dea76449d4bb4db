package GalriZa;

/**
 * SMALLDATETIMEFROMPARTS(year, month, day, hour, minute).
 */
public class SmallDateTimeFromPartsFunction extends DateFromPartsFunction {
    public SmallDateTimeFromPartsFunction() {
        super("SMALLDATETIMEFROMPARTS", 93, 5);
    }
}
