/*
 * Exposes an Engine through EngineWrapper and adds no behaviour of its own.
 */
package GalriZa;

public class EngineAdapter extends EngineWrapper {
    public EngineAdapter(Engine engine) {
        super(engine);
    }
}
