package GalriZa;

/**
 * The kinds of trace messages.
 */
enum cje {
    SLICE, INFO, COMMENTS, ACTION, WARNING
}
