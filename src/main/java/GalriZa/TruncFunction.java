package GalriZa;

import java.math.RoundingMode;
import java.sql.Types;

/**
 * TRUNC(x[, decimals]): a number cut toward zero after the decimals (0 by default); a date
 * cut to midnight.
 */
public class TruncFunction extends SqlFunction {
    public TruncFunction() {
        super("TRUNC", Types.DOUBLE, 1, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        if (args[0] instanceof DateValue) {
            // A date keeps its day and loses its time of day.
            DateValue date = toDate(context, args[0], null);
            date.truncate(DateValue.Part.DAY, null);
            return date;
        }
        int decimals = Converter.toInt(arg(args, 1), 0);
        // RoundingMode.DOWN cuts toward zero: with 2 decimals 2.789 gives 2.78 and -2.789 gives
        // -2.78. Negative decimals zero whole digits, so 1234.5 with -2 ends as 1200 after the
        // second setScale.
        return Converter.keepClass(args[0], v -> v.setScale(decimals, RoundingMode.DOWN).setScale(Math.max(decimals, 0)));
    }
}
