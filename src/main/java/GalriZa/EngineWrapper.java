/*
 * Holds one Engine, set once at construction, for subclasses and the package.
 */
package GalriZa;

/**
 * Holds an engine.
 */
public class EngineWrapper {
    protected final Engine engine;

    public EngineWrapper(Engine engine) {
        this.engine = engine;
    }
}
