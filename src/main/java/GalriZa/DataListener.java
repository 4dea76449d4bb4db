package GalriZa;

/**
 * Receives data as it arrives.
 */
public interface DataListener {
    void onData(byte[] data, int result, int length);
}
