package GalriZa;

import java.math.BigInteger;

/**
 * A SEQUENCE whose elements are handed to onField one by one once it is decoded; its bytes are
 * encoded again as they were read.
 */
abstract class Asn1Sequence extends Asn1Element {

    Asn1Sequence() {
        tag = 0x30;
    }

    @Override
    protected void onDecodeComplete() {
        for (int pos = 0; pos < content.length; ) {
            Asn1Element field = new Asn1Element();
            // Fields may carry any tag, so none is checked against an expected one.
            field.setValidateTag(false);
            pos = field.decodeAt(content, pos);
            // A field that runs past the end of the content is an error, not a silent stop.
            if (!field.complete) {
                throw new ComponentException(447, "No more data.");
            }
            onField(field.readTag, field.content);
        }
    }

    /** One element of the sequence: the tag read and its content. */
    abstract void onField(int tag, byte[] value);

    /** The INTEGER whose content starts at off of value. */
    static int integer(byte[] value, int off) {
        // Reads two's complement from off to the end; intValue keeps only the low 32 bits of a
        // longer number.
        return new BigInteger(value, off, value.length - off).intValue();
    }

    /** Decodes an AlgorithmIdentifier. */
    static AlgorithmParser algorithm(byte[] der) {
        AlgorithmParser parser = new AlgorithmParser();
        parser.decodeStrict(der);
        return parser;
    }
}
