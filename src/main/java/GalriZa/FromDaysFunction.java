/*
 * Turns a MySQL day number into a date at midnight with an unspecified zone.
 */
package GalriZa;

import java.sql.Types;
import java.time.LocalDate;

/**
 * MySQL FROM_DAYS(n), the inverse of TO_DAYS; n below 366 gives NULL.
 */
public class FromDaysFunction extends SqlFunction {
    public FromDaysFunction() {
        super("FROM_DAYS", Types.DATE, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        // A NULL argument counts as day 0, which falls below 366 and so yields NULL.
        long days = args[0] == null ? 0 : Converter.toNumber(args[0]).longValue();
        // Subtracting ToDaysFunction.EPOCH_DAYS moves the MySQL day count onto java.time's
        // epoch-day count.
        return days < 366 ? null
                : new DateValue(LocalDate.ofEpochDay(days - ToDaysFunction.EPOCH_DAYS).atStartOfDay(), DateValue.UNSPECIFIED);
    }
}
