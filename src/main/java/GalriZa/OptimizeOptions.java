package GalriZa;

/**
 * What a rewrite works under; nothing is read from it yet, so the statement it is made for is not kept.
 */
public class OptimizeOptions {
    /**
     * Each call gives a new options object; statement is never read.
     */
    public static OptimizeOptions forQuery(SqlStatement statement) {
        return new OptimizeOptions();
    }
}
