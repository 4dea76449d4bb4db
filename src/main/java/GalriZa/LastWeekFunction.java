package GalriZa;

import java.sql.Types;

/**
 * LAST_WEEK(): today, time dropped, a week back; LAST_YEAR extends it with a year.
 */
public class LastWeekFunction extends SqlFunction {
    private final DateValue.Part step;

    public LastWeekFunction() {
        this("LAST_WEEK", DateValue.Part.WEEK);
    }

    /**
     * Subclasses pass their own name and the unit to step back by one.
     */
    protected LastWeekFunction(String name, DateValue.Part step) {
        super(name, Types.TIMESTAMP, 0, 0);
        this.step = step;
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // Takes no arguments: the minimum and maximum counts are both zero.
        checkArguments(args);
        DateValue date = DateValue.today();
        // One unit back from today: a week here, a year for LAST_YEAR.
        date.add(step, -1);
        return date;
    }
}
