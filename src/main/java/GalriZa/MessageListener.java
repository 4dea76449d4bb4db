package GalriZa;

/**
 * Receives typed messages.
 */
interface MessageListener {
    /**
     * Receives each message together with its type code.
     */
    void onMessage(int type, String text);
}
