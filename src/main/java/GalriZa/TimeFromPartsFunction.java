/*
 * Reuses DateFromPartsFunction.parts with 3 and keeps only the time of day of the date-time it
 * builds; rejected arguments give null.
 */
package GalriZa;

import java.sql.Types;

/**
 * TIMEFROMPARTS(hour, minute, seconds, fractions, precision) as a java.time.LocalTime.
 */
public class TimeFromPartsFunction extends SqlFunction {
    public TimeFromPartsFunction() {
        super("TIMEFROMPARTS", Types.TIME, 5, 5);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? DateFromPartsFunction.parts(args, 3).toLocalTime() : null;
    }
}
