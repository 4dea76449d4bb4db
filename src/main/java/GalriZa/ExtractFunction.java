package GalriZa;

import java.sql.Types;

/**
 * EXTRACT(unit FROM date), given as (unit, date); the units are DATEPART's, so WEEK counts as DATEPART does.
 */
public class ExtractFunction extends DatePartFunction {
    public ExtractFunction() {
        // No fixed part: the unit comes from the first argument at call time.
        super("EXTRACT", Types.INTEGER, null);
    }
}
