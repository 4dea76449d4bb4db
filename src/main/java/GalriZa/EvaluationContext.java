package GalriZa;

import java.util.logging.Logger;

/**
 * What a scalar function may ask of the statement it runs in.
 */
public class EvaluationContext {
    private final Logger logger;
    private final long rowNumber;

    /** logger may be null; rowNumber counts from 1. */
    public EvaluationContext(Logger logger, long rowNumber) {
        this.logger = logger;
        this.rowNumber = rowNumber;
    }

    public Logger getLogger() {
        // Null when none was given, so callers must check before logging.
        return logger;
    }

    public long getRowNumber() {
        return rowNumber;
    }
}
