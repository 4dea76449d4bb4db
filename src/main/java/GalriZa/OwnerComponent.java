package GalriZa;

/**
 * The owner of a component, told of the data the component forwards.
 */
public interface OwnerComponent {
    /**
     * length is passed apart from data, so don't assume it equals data.length.
     */
    void onProgress(byte[] data, int length);
}
