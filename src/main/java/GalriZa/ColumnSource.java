/*
 * Enumerates three column sources: FROM_DATA, FROM_COLUMNS and FROM_SCRIPTINFO.
 */
package GalriZa;

public enum ColumnSource { FROM_DATA, FROM_COLUMNS, FROM_SCRIPTINFO }
