package GalriZa;

/**
 * The names of the connector's settings (ConnectorConfig.settings).
 */
public enum SettingKey {
    /**
     * The constants' names are the setting names, so their spelling matters.
     */
    SQLCapabilityCriteria, QueryEvaluation, NormalizationOptions, PreferredDateFormats, ADOOpsTableAliasAsPrefix,
    AllowListExtraColumns, ReportTimeCheckColumn, CreateSchemaProcedures, KeyProperties, PseudoColumns, AssumeColumnsAreStandard
}
