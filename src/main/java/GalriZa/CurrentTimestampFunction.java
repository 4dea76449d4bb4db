package GalriZa;

import java.sql.Types;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

/**
 * CURRENT_TIMESTAMP: the local date and time now, to the millisecond; the functions that extend it
 * take UTC or the clock's full precision.
 */
public class CurrentTimestampFunction extends SqlFunction {
    private final boolean utc;
    private final boolean precise;

    public CurrentTimestampFunction() {
        this("CURRENT_TIMESTAMP", false, false);
    }

    /**
     * Subclasses choose name, zone and precision; the arity stays 0 for all.
     */
    protected CurrentTimestampFunction(String name, boolean utc, boolean precise) {
        super(name, Types.TIMESTAMP, 0, 0);
        this.utc = utc;
        this.precise = precise;
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        // UTC wall time when utc is set, the system zone's otherwise; the kind passed below
        // records which.
        LocalDateTime now = LocalDateTime.now(utc ? ZoneOffset.UTC : ZoneId.systemDefault());
        // Truncation drops digits below the millisecond: .123456789 becomes .123.
        return new DateValue(precise ? now : now.truncatedTo(ChronoUnit.MILLIS), utc ? DateValue.UTC : DateValue.LOCAL);
    }
}
