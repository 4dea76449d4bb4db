/*
 * Collects each arriving record by adding it to the records list of the context the processor was
 * built with.
 */
package GalriZa;

/**
 * Processes records into its context.
 */
class RecordProcessor {
    private final HandlerContext context;

    RecordProcessor(HandlerContext context) {
        this.context = context;
    }

    void process(RecordEvent event) throws Exception {
        context.records.add(event.record);
    }
}
