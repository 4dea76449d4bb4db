package GalriZa;

/**
 * Told of an error.
 */
interface pse {
    void a(Exception e);
}
