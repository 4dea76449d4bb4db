package GalriZa;

import java.sql.Types;
import java.util.DoubleSummaryStatistics;

/**
 * JSON_AVG(json, path): the average of the numbers found, NULL when there are none; the functions
 * that extend it take another figure.
 */
public class JsonAvgFunction extends SqlFunction {
    public JsonAvgFunction() {
        this("JSON_AVG");
    }

    protected JsonAvgFunction(String name) {
        super(name, Types.DOUBLE, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        DoubleSummaryStatistics numbers = JsonFunctionHelper.collectNumbers(args);
        // No numbers gives NULL, rather than the statistics' empty values (0.0 average, -Infinity
        // max).
        return numbers.getCount() == 0 ? null : figure(numbers);
    }

    /**
     * Called only when at least one number was found.
     */
    protected double figure(DoubleSummaryStatistics numbers) {
        return numbers.getAverage();
    }
}
