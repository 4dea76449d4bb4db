package GalriZa;

/**
 * The server's log; level 0 is an error, 2 a command trace.
 */
interface ServerLog {
    /**
     * Each message carries the id of the connection it concerns.
     */
    void write(int level, long connectionId, String message);
}
