package GalriZa;

final class ChainedHandler extends DataHandler {
    private HandlerContext context;

    public ChainedHandler(DataHandler parent, HandlerContext context) {
        super(parent);
        this.context = context;
    }

    @Override
    protected void handle(DataRecord data) throws Exception {
        // Each record goes through a fresh processor bound to the context
        new RecordProcessor(context).process(new RecordEvent(data));
    }
}
