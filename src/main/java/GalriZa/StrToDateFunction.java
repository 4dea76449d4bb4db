/*
 * Parses the text with the formatter DateFormatFunction builds from the format, then joins the
 * parsed date and optional time into a DateValue of unspecified kind.
 */
package GalriZa;

import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;

/**
 * MySQL STR_TO_DATE(text, format) with DATE_FORMAT's specifiers; text that does not match, or
 * holds no date, gives NULL.
 */
public class StrToDateFunction extends SqlFunction {
    public StrToDateFunction() {
        super("STRTODATE", Types.TIMESTAMP, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        TemporalAccessor parsed;
        try {
            // Only a parse failure is turned into NULL; any other exception from building the
            // formatter reaches the caller.
            parsed = DateFormatFunction.formatter(args[1].toString()).parse(args[0].toString());
        } catch (DateTimeParseException e) {
            return null;
        }
        LocalDate date = parsed.query(TemporalQueries.localDate());
        LocalTime time = parsed.query(TemporalQueries.localTime());
        // With no time fields the result falls at midnight of the parsed date; without a date it
        // is null even if a time parsed.
        return date == null ? null : new DateValue(date.atTime(time == null ? LocalTime.MIDNIGHT : time), DateValue.UNSPECIFIED);
    }
}
