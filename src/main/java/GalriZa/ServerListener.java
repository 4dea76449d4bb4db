package GalriZa;

/**
 * Receives the events an EventForwarder passes on.
 */
public interface ServerListener extends ServerEvents {
}
