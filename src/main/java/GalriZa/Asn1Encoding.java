package GalriZa;

/**
 * The DER bytes of an encoded element.
 */
class Asn1Encoding {
    public final byte[] bytes;

    Asn1Encoding(byte[] bytes) {
        // The array is kept as given and exposed publicly, so changes to it show through.
        this.bytes = bytes;
    }
}
