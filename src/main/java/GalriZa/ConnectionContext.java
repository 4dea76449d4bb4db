package GalriZa;

/**
 * The connection a table hierarchy is read over.
 */
public class ConnectionContext {
}
