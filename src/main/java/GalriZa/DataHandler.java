package GalriZa;

/**
 * A handler of records in a chain: each knows the handler before it.
 */
abstract class DataHandler {
    protected final DataHandler parent;

    protected DataHandler(DataHandler parent) {
        // The parent is fixed at construction; a handler's place in the chain never changes.
        this.parent = parent;
    }

    protected abstract void handle(DataRecord data) throws Exception;
}
