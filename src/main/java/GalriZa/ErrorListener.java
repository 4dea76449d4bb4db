package GalriZa;

/**
 * Told of an error.
 */
interface ErrorListener {
    /**
     * Given any Exception, not only a ProviderException.
     */
    void onError(Exception e);
}
