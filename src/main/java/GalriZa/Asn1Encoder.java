package GalriZa;

import java.io.ByteArrayOutputStream;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * Builds DER bytes, element after element. After beginSequence(), toBytes() wraps all that was
 * written in a SEQUENCE.
 */
class Asn1Encoder extends ByteArrayOutputStream {
    private boolean sequence;

    /** Appends bytes that are already encoded. */
    @Override
    public void write(byte[] raw) {
        // Unlike OutputStream.write(byte[]), this declares no IOException.
        writeBytes(raw);
    }

    /** Appends the tag, the DER length (short or long form) and the content. */
    void writeElement(byte[] content, int tag) {
        write(tag);
        int n = content.length;
        if (n < 0x80) {
            write(n);
        } else {
            // k is the byte count of n. For n = 200: 0x81 0xC8; for n = 0x1234: k = (39 - 19) / 8
            // = 2, giving 0x82 0x12 0x34.
            int k = (39 - Integer.numberOfLeadingZeros(n)) / 8;
            write(0x80 | k);
            while (k > 0) {
                // write(int) keeps the low 8 bits, so the length goes out most significant byte
                // first.
                write(n >>> 8 * --k);
            }
        }
        writeBytes(content);
    }

    /** Appends an OBJECT IDENTIFIER given in dotted form. */
    void writeOid(String dotted) {
        try {
            // getDER() gives the whole element, tag and length included, so nothing is added
            // around it.
            writeBytes(new Oid(dotted).getDER());
        } catch (GSSException e) {
            throw new ComponentException(446, e.getMessage());
        }
    }

    void beginSequence() {
        sequence = true;
    }

    /** Replaces what was written by one element of the given tag holding it. */
    void wrap(int tag) {
        byte[] body = toByteArray();
        reset();
        writeElement(body, tag);
    }

    byte[] toBytes() {
        if (sequence) {
            // Cleared first so a second toBytes() returns the same bytes instead of wrapping them
            // again.
            sequence = false;
            wrap(0x30);
        }
        return toByteArray();
    }

    Asn1Encoding toEncoded() {
        return new Asn1Encoding(toBytes());
    }
}
