package GalriZa;

/**
 * RSAES-OAEP-params (RFC 4055): [0] hash and [1] mask generation as in PSS (saltLength and
 * trailerField stay unused), [2] pSourceFunc, whose pSpecified OCTET STRING is the label
 * (default empty).
 */
class OaepParameters extends PssParameters {
    /**
     * Stays empty when field [2] is absent, the default label.
     */
    public byte[] label = new byte[0];

    @Override
    void onField(int tag, byte[] value) {
        // 0xA2 is the DER tag of the context-specific constructed field [2]; all other tags go to
        // the PSS parsing.
        if (tag == 0xA2) {
            // pSourceFunc is an AlgorithmIdentifier, and the content of its parameters is the
            // label bytes.
            label = algorithm(value).contentParser.content;
        } else {
            super.onField(tag, value);
        }
    }
}
