package GalriZa;

/**
 * Extra options of a table; the parsed grammar has none.
 */
public class TableOptions {
}
