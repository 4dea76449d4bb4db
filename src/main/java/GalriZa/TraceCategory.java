package GalriZa;

/**
 * The kinds of trace messages.
 */
enum TraceCategory {
    /**
     * logMessage tags each message with one of these kinds.
     */
    SLICE, INFO, COMMENTS, ACTION, WARNING
}
