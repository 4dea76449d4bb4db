package GalriZa;

import java.math.BigDecimal;

/**
 * An Aggregator that also keeps the running mean of the values folded in so far.
 */
public class MeanAggregator extends Aggregator {
    /**
     * Zero until a mean is set.
     */
    private Value mean = new NumericValue(BigDecimal.ZERO);

    public Value getMean() {
        return mean;
    }

    public void setMean(Value mean) {
        this.mean = mean;
    }
}
