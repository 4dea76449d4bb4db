package GalriZa;

import java.util.List;

/**
 * The answer to a query: its column names and its rows.
 */
public interface QueryResult {
    String[] getColumnNames();

    /**
     * Reading the rows may fail with a ProviderException.
     */
    List<PropertySet> getRows() throws ProviderException;
}
