package GalriZa;

/**
 * What the host asks of the provider ConnectorConfig.createHandler builds: DECORATED gives the
 * chain with a ProviderDecorator on top.
 */
public enum CapabilityCriteria {
    /**
     * The only criterion; nothing else can be asked for.
     */
    DECORATED
}
