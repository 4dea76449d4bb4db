/*
 * Converts the argument to a DateValue and adds EPOCH_DAYS to its epoch day.
 */
package GalriZa;

import java.sql.Types;

/**
 * MySQL TO_DAYS(date): the days since year 0.
 */
public class ToDaysFunction extends SqlFunction {
    /** TO_DAYS of 1970-01-01. */
    static final long EPOCH_DAYS = 719528;

    public ToDaysFunction() {
        super("TO_DAYS", Types.BIGINT, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        DateValue date = toDate(context, args[0], null);
        // The epoch start, day 0, gives 719528 and each later day adds 1; the time of day is
        // dropped.
        return date == null ? null : date.toLocalDateTime().toLocalDate().toEpochDay() + EPOCH_DAYS;
    }
}
