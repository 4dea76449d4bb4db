package GalriZa;

/**
 * EXTRACT(unit FROM date), given as (unit, date); the units are DATEPART's, so WEEK counts as DATEPART does.
 */
public class ExtractFunction extends DatePartFunction {
    public ExtractFunction() {
        super("EXTRACT", 4, null);
    }
}
