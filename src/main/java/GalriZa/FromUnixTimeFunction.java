package GalriZa;

import java.sql.Types;
import java.time.Instant;

/**
 * MySQL FROM_UNIXTIME(seconds[, format]): the local date and time, or its text in DATE_FORMAT's format.
 */
public class FromUnixTimeFunction extends SqlFunction {
    public FromUnixTimeFunction() {
        super("FROM_UNIXTIME", Types.TIMESTAMP, 1, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        // Fractional seconds are kept to the millisecond: 1.0005 seconds gives 1001 ms.
        DateValue date = DateValue.local(Instant.ofEpochMilli(Math.round(Converter.toDouble(args[0]) * 1000)));
        // The format follows DATE_FORMAT's rules; with no format the DateValue itself is returned.
        return args.length > 1 ? DateFormatFunction.formatter(args[1].toString()).format(date.toLocalDateTime()) : date;
    }
}
