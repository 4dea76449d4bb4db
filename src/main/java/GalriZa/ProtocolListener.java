package GalriZa;

/**
 * Receives the events a ProtocolAdapter passes on.
 */
public interface ProtocolListener extends ProtocolEvents {
}
