package GalriZa;

import java.sql.Types;
import java.time.LocalTime;

/**
 * CURRENT_TIME: the local time of day now, to the second.
 */
public class CurrentTimeFunction extends SqlFunction {
    public CurrentTimeFunction() {
        super("CURRENT_TIME", Types.TIME, 0, 0);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        // Zeroing the nanos cuts to whole seconds: 10:15:30.789 gives 10:15:30. The time is the
        // system zone's.
        return LocalTime.now().withNano(0);
    }
}
