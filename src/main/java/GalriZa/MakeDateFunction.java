package GalriZa;

import java.sql.Types;
import java.time.LocalDate;

/**
 * MySQL MAKEDATE(year, dayofyear); a day past the year's end runs on into the next, a day below 1 gives NULL.
 */
public class MakeDateFunction extends SqlFunction {
    public MakeDateFunction() {
        super("MAKEDATE", Types.DATE, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // A day below 1, or one that is no number and so reads as 0, gives NULL.
        if (!checkArguments(args, true) || Converter.toInt(args[1], 0) < 1) {
            return null;
        }
        LocalDate first = LocalDate.of(Converter.toInt(args[0], 0), 1, 1);
        // Day n is n - 1 days after January 1, so day 366 of a 365-day year is January 1 of the
        // next year.
        return new DateValue(first.plusDays(Converter.toInt(args[1], 0) - 1).atStartOfDay(), DateValue.UNSPECIFIED);
    }
}
