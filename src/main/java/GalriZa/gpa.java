package GalriZa;

/**
 * Receives typed messages.
 */
interface gpa {
    void a(int type, String text);
}
