package GalriZa;

import java.sql.Types;
import java.time.LocalDateTime;

/**
 * DATEFROMPARTS(year, month, day); the functions that extend it take hour, minute, second and a
 * fraction of the given precision (milliseconds when no precision is given). An invalid date is an error.
 */
public class DateFromPartsFunction extends SqlFunction {
    public DateFromPartsFunction() {
        this("DATEFROMPARTS", Types.DATE, 3);
    }

    protected DateFromPartsFunction(String name, int returnType, int parts) {
        super(name, returnType, parts, parts);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // A NULL argument gives NULL. An invalid date makes LocalDateTime.of throw
        // DateTimeException.
        return checkArguments(args, true) ? new DateValue(parts(args, 0), DateValue.UNSPECIFIED) : null;
    }

    /** The arguments as year, month, day, hour, minute, second, fraction, precision, from the one at first on. */
    static LocalDateTime parts(Object[] args, int first) {
        // Defaults for parts not given: January 1, midnight, no fraction, precision 3.
        int[] p = { 1, 1, 1, 0, 0, 0, 0, 3 };
        for (int i = 0; i < args.length; i++) {
            p[first + i] = Converter.toInt(args[i], 0);
        }
        // The fraction is scaled to nanoseconds by its precision. 5 at precision 3 is 5,000,000
        // ns; 5 at precision 7 is 500 ns.
        return LocalDateTime.of(p[0], p[1], p[2], p[3], p[4], p[5], p[6] * (int) Math.pow(10, 9 - p[7]));
    }
}
