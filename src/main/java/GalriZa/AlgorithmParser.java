/*
 * Reads and writes an ASN.1 algorithm identifier: a SEQUENCE holding an OID followed by optional
 * parameters. Decoding reads the OID first and calls onHeaderBytes once to decide whether
 * parameters follow. It then replaces contentParser with a parser chosen by the OID value and
 * decodes the parameters with it. Encoding writes the OID and, only when parameters were marked
 * present, the parameter element, then wraps both in the sequence tag.
 */
package GalriZa;

class AlgorithmParser extends Asn1Element {
    OidElement algorithmOid;
    public Asn1Element contentParser;
    private boolean headerParsed;

    public AlgorithmParser() {
        algorithmOid = new OidElement();
        contentParser = new Asn1Element();
        headerParsed = false;
        // 48 is 0x30, the DER tag for SEQUENCE.
        tag = 48;
        // The default parameter element accepts any tag, so OIDs without a dedicated parser still
        // have their parameters read generically.
        contentParser.setValidateTag(false);
        contentParser.setLengthKnown(true);
    }

    @Override
    public void encodeTo(Asn1Encoder out) throws ComponentException {
        Asn1Encoder body = new Asn1Encoder();
        algorithmOid.encodeTo(body);
        if (contentParser.isLengthKnown()) {
            contentParser.encodeTo(body);
        }
        body.wrap(tag);
        out.write(body.toBytes());
    }

    @Override
    protected int decodeContent(byte[] buf, int position) {
        int pos = algorithmOid.decodeAt(buf, position);
        // An incomplete OID returns early so decoding can resume on a later call. In indefinite
        // form it also stops when fewer than two bytes remain, because the end-of-contents check
        // reads two.
        if (!algorithmOid.complete || indefinite && pos + 1 >= buf.length) {
            return pos;
        }
        if (!headerParsed) {
            onHeaderBytes(algorithmOid.headerLength + algorithmOid.contentLength, buf, pos);
        }
        if (contentParser.isLengthKnown()) {
            if (algorithmOid.oid.equals("1.2.840.113549.1.1.10")) {
                contentParser = new PssParameters();
            } else if (algorithmOid.oid.equals("1.2.840.10045.2.1")) {
                // For this OID the first parameter byte picks the form: 6, the ASN.1 OBJECT
                // IDENTIFIER tag, gets an OidElement, and anything else gets a SEQUENCE element.
                int firstByte = unsignedByteAt(buf, pos);
                if (firstByte == 6) {
                    contentParser = new OidElement();
                } else {
                    contentParser = new Asn1Element();
                    contentParser.setTag(48);
                }
            } else if (algorithmOid.oid.equals("1.2.840.113549.1.1.7")) {
                contentParser = new OaepParameters();
            } else if (algorithmOid.oid.equals("1.2.840.113549.1.1.9")) {
                contentParser = new PSourceParameters();
            } else if (algorithmOid.oid.equals("1.2.840.113549.3.2")) {
                contentParser = new Rc2Parameters();
            } else if (algorithmOid.oid.equals("2.16.840.1.101.3.4.1.6")
                    || algorithmOid.oid.equals("2.16.840.1.101.3.4.1.26")
                    || algorithmOid.oid.equals("2.16.840.1.101.3.4.1.46")) {
                contentParser = new GcmParameters();
            }
            pos = contentParser.decodeAt(buf, pos);
            if (!contentParser.complete) {
                return pos;
            }
            contentParser.adoptReadTag();
        }
        return skipEndOfContents(buf, pos);
    }

    /**
     * In indefinite form, two zero bytes right after the OID are end-of-contents, so there are no
     * parameters. In definite form, an OID whose header plus content fills the whole length (for
     * example 11 of 11 bytes) leaves none either.
     */
    protected void onHeaderBytes(int oidLength, byte[] buf, int position) {
        if (indefinite) {
            if (unsignedByteAt(buf, position) == 0 && unsignedByteAt(buf, position + 1) == 0) {
                contentParser.setLengthKnown(false);
            }
        } else if (oidLength >= contentLength) {
            contentParser.setLengthKnown(false);
        }
        headerParsed = true;
    }
}
