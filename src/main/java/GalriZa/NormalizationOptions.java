package GalriZa;

/**
 * How a provider normalizes the SQL it is given; the connector uses the default.
 */
public class NormalizationOptions {
    /**
     * One shared instance that holds no settings.
     */
    public static final NormalizationOptions DEFAULT = new NormalizationOptions();
}
