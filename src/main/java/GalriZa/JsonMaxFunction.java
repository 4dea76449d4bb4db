package GalriZa;

import java.util.DoubleSummaryStatistics;

/**
 * JSON_MAX(json, path): the maximum of the numbers found, NULL when there are none.
 */
public class JsonMaxFunction extends JsonAvgFunction {
    public JsonMaxFunction() {
        super("JSON_MAX");
    }

    @Override
    protected double figure(DoubleSummaryStatistics numbers) {
        // Only called when at least one number was found, so it is never -Infinity.
        return numbers.getMax();
    }
}
