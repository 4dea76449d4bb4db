package GalriZa;

/**
 * Takes the item href of a table whose placeholders a query could not fill.
 */
public interface HrefConsumer {
    /**
     * Called once for each table whose href still has unfilled placeholders.
     */
    void accept(String href);
}
