package GalriZa;

/**
 * The operator of a CompositeCriteria; Unknown stands for "none yet".
 */
public enum LogicalOperator { And, Or, Unknown }
