package GalriZa;

import java.util.DoubleSummaryStatistics;

/**
 * JSON_SUM(json, path): the sum of the numbers found, NULL when there are none.
 */
public class JsonSumFunction extends JsonAvgFunction {
    public JsonSumFunction() {
        super("JSON_SUM");
    }

    /**
     * Everything but this figure comes from JSON_AVG; the sum is a double, so integers beyond 2^53
     * lose exactness.
     */
    @Override
    protected double figure(DoubleSummaryStatistics numbers) {
        return numbers.getSum();
    }
}
