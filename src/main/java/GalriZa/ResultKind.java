package GalriZa;

/**
 * What a StatusResult reports; None: no result.
 */
public enum ResultKind {
    /**
     * The only constant, so no other kind can be reported.
     */
    None
}
