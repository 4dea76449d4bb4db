package GalriZa;

/**
 * A bean-side listener of a protocol engine's events, as ProxyEventHandler forwards them.
 */
public interface ComponentListener extends ComponentEventSink {
    /**
     * A text naming this listener; nothing else is added to ComponentEventSink.
     */
    String getDescription();
}
