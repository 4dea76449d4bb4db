package GalriZa;

/**
 * RSASSA-PSS-params (RFC 4055): [0] hash algorithm, [1] mask generation (MGF1 and its hash),
 * [2] salt length, [3] trailer field. An absent field keeps its default: SHA-1, MGF1 with SHA-1,
 * 20, 1.
 */
class PssParameters extends Asn1Sequence {
    public String hashOid = "1.3.14.3.2.26";
    /**
     * This copies the default at construction, so a later [0] leaves mgfHashOid unchanged.
     */
    public String mgfHashOid = hashOid;
    public int saltLength = 20;
    public int trailerField = 1;

    /** Explicit tags [0] to [3]; the INTEGER inside [2] and [3] has a two-byte header. */
    @Override
    void onField(int tag, byte[] value) {
        if (tag == 0xA0) {
            hashOid = algorithm(value).algorithmOid.oid;
        } else if (tag == 0xA1) {
            // [1] is an AlgorithmIdentifier whose parameters are another one; that inner OID is
            // MGF1's hash.
            mgfHashOid = algorithm(algorithm(value).contentParser.getEncoded()).algorithmOid.oid;
        } else if (tag == 0xA2) {
            saltLength = integer(value, 2);
        } else {
            // Any tag besides A0 to A2 is read as the trailer field.
            trailerField = integer(value, 2);
        }
    }
}
