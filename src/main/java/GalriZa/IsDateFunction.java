package GalriZa;

import java.sql.Types;

/**
 * ISDATE(value): 1 when the value reads as a date, else 0 (NULL too).
 */
public class IsDateFunction extends SqlFunction {
    public IsDateFunction() {
        super("ISDATE", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        try {
            // Any RuntimeException during conversion counts as "not a date" rather than an error.
            return Converter.toDate(args[0], null) != null ? 1 : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
