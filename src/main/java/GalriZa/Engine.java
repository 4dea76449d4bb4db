package GalriZa;

/**
 * An engine an EngineWrapper holds.
 */
public interface Engine {
}
