/*
 * CURRENT_DATE takes no arguments.
 */
package GalriZa;

import java.sql.Types;

public class CurrentDateFunction extends SqlFunction {
    public CurrentDateFunction() {
        super("CURRENT_DATE", Types.DATE, 0, 0);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        // Local midnight of today, so its time part is zero.
        return DateValue.today();
    }
}
