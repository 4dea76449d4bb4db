package GalriZa;

/**
 * RC2CBCParameter (RFC 3370): rc2ParameterVersion as written (RFC 2268 maps it to the effective
 * key bits: 160 is 40, 120 is 64, 58 is 128, 256 and above stand for themselves) and the IV.
 */
class Rc2Parameters extends Asn1Sequence {
    public int version;
    public byte[] iv;

    @Override
    void onField(int tag, byte[] value) {
        // The INTEGER field (tag 0x02) is the version. Any other field is taken as the IV.
        if (tag == 0x02) {
            version = integer(value, 0);
        } else {
            iv = value;
        }
    }
}
