package GalriZa;

/**
 * A table hint; the parsed grammar has none.
 */
public class TableHint {
}
