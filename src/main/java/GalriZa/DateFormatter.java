package GalriZa;

/**
 * Writes the datetime literals of the date-range filters as plain SQL text, "yyyy-MM-dd HH:mm:ss";
 * QueryBuilder turns such text into the service's ISO form when it sends a filter.
 */
public class DateFormatter {
    public String format(DateValue date) {
        // No fraction or offset is written; whole seconds are the finest unit kept.
        return date.format("yyyy-MM-dd HH:mm:ss");
    }
}
