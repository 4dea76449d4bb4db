package GalriZa;

/**
 * GCMParameters (RFC 5084): the nonce and the ICV length in bytes (default 12).
 */
class GcmParameters extends Asn1Sequence {
    public byte[] nonce;
    public int icvLength = 12;

    @Override
    void onField(int tag, byte[] value) {
        // Tag 0x04 (OCTET STRING) is the nonce; any other field is read as the ICV length.
        if (tag == 0x04) {
            nonce = value;
        } else {
            icvLength = integer(value, 0);
        }
    }
}
