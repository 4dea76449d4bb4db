/*
 * Keeps a running mean and a running sum of deviation products per aggregator, using a
 * Welford-style update. Each item moves the mean by (item - mean) / count. The first item always
 * adds 0, so after n items the total is the sum of squared deviations from their mean. getResult
 * returns that total unchanged, and sqrt takes its root.
 */
package GalriZa;

import java.math.BigDecimal;

public class ProductAggregate extends AggregateFunction {
    public ProductAggregate(Expression parent, FunctionExpression node, FormatSettings settings) {
        super(parent, node, settings);
    }

    @Override
    protected Aggregator createAggregator(AggregatorList factories, int index, boolean distinct) {
        // A new MeanAggregator is used when no factory is registered at index.
        return factories.size() <= index ? new MeanAggregator() : (Aggregator) factories.getAt(index);
    }

    @Override
    protected Value accumulate(Aggregator aggregator, Value item) throws Exception {
        MeanAggregator meanAggregator = (MeanAggregator) aggregator;
        long count = meanAggregator.getCount() + 1L;
        Value oldmean = meanAggregator.getMean();
        // For example, with mean 2 after one item and a new item 4: count is 2, diff is 2, the new
        // mean is 3, diff2 is 1, and 2 is added to the total.
        Value diff = Arithmetic.subtract(item, oldmean, getSettings());
        Value newmean = Arithmetic.add(oldmean, Arithmetic.divide(diff, count), getSettings());
        meanAggregator.setMean(newmean);
        Value diff2 = Arithmetic.subtract(item, newmean, getSettings());
        // Adds (item - previous mean) * (item - updated mean) to the running total
        Object x = diff.getValue();
        Object y = diff2.getValue();
        Value product;
        // Exact BigDecimal multiplication is used only when both differences are BigDecimal;
        // otherwise both are taken as double.
        if ((x instanceof BigDecimal) && (y instanceof BigDecimal)) {
            product = new NumericValue(((BigDecimal) x).multiply((BigDecimal) y));
        } else {
            double dx = (x instanceof BigDecimal) ? ((BigDecimal) x).doubleValue() : ((Double) x).doubleValue();
            double dy = (y instanceof BigDecimal) ? ((BigDecimal) y).doubleValue() : ((Double) y).doubleValue();
            product = new NumericValue(Double.valueOf(dx * dy));
        }
        x = aggregator.isNull() ? product.getValue() : Arithmetic.add(aggregator, product, getSettings()).getValue();

        aggregator.setValue(x);
        aggregator.incrementCount();
        return aggregator;
    }

    @Override
    protected Object getResult(Value item) {
        return item.getValue();
    }

    protected Object sqrt(Value item) {
        if (item.isNull()) {
            return null;
        }
        Object sumsq = item.getValue();
        if (sumsq instanceof BigDecimal) {
            // The BigDecimal case goes through double, so the root has only double precision.
            return new BigDecimal(Math.sqrt(((BigDecimal) sumsq).doubleValue()));
        } else {
            return Math.sqrt((Double) sumsq);
        }
    }
}
