package GalriZa;

import java.util.Hashtable;

/**
 * Base class for a class representing ASN.1 encoding elements.
 */
class Asn1Element {

    /**
     * Shared by all elements and filled once in the static block below; keys are dotted OID
     * strings, values are short attribute names.
     */
    public static final Hashtable oidNames = new Hashtable();

    /**
     * ASN.1 tag for this element. This reflects the expected tag. Not
     * the *actual* tag that was read.
     */
    int tag = 0x05;
    /**
     * Actual content of this element.
     */
    byte[] content = new byte[0];
    /**
     * Whether we should validate the tag. This will throw an error if
     * the actual tag does not match the expected tag.
     */
    boolean validateTag = true;
    /**
     * Length-known flag, set when decoding from a complete encoding.
     */
    boolean lengthKnown = true;

    /**
     * The number of bytes it took to encode the header of this element.
     */
    int headerLength = 0;
    /**
     * The actual tag, as read.
     */
    int readTag = 0;
    /**
     * The length of the content to be read in.
     */
    int contentLength = 0;
    /**
     * Whether we are in "indefinite" length mode.
     */
    boolean indefinite = false;
    /**
     * Whether we have parsed the length already or not.
     */
    boolean lengthParsed = false;
    /**
     * Whether we have fully decoded this element or not.
     */
    boolean complete = false;
    /**
     * Start offset of bytes read
     */
    private int start = 0;
    /**
     * End offset of bytes read
     */
    private int end = 0;

    /**
     * Known attribute type OIDs and their short names.
     */
    static {
        Tables.put(oidNames, "1.2.840.113549.1.9.1", "E");
        Tables.put(oidNames, "2.5.4.3", "CN");
        Tables.put(oidNames, "2.5.4.6", "C");
        Tables.put(oidNames, "2.5.4.7", "L");
        Tables.put(oidNames, "2.5.4.8", "S");
        Tables.put(oidNames, "2.5.4.9", "STREET");
        Tables.put(oidNames, "2.5.4.10", "O");
        Tables.put(oidNames, "2.5.4.11", "OU");
        Tables.put(oidNames, "2.5.4.12", "T");
        Tables.put(oidNames, "2.5.4.17", "PostalCode");
        Tables.put(oidNames, "2.5.4.20", "Phone");
        Tables.put(oidNames, "2.5.4.4", "SN");
        Tables.put(oidNames, "2.5.4.42", "G");
        Tables.put(oidNames, "2.5.4.43", "I");
        Tables.put(oidNames, "0.9.2342.19200300.100.1.25", "DC");
        Tables.put(oidNames, "0.9.2342.19200300.100.1.1", "UID");
        Tables.put(oidNames, "2.5.4.5", "SERIALNUMBER");
    }

    /**
     * Return the name associated with this oid, if known.
     * @param oid oid to lookup.
     * @return name if known.
     */
    public static String lookupOidName(String oid) {
        // Returns null when the OID is not in the table; callers must handle that case.
        return (String)Tables.get(oidNames, oid);
    }

    /**
     * Decode this element from bytes.
     *
     * @param bytes Bytes to decode.
     */
    public void decodeFrom(byte[] bytes) {
        // set final, tag, and length.
        setLengthKnown(true);
        // Only the low-tag form is handled here: the tag is taken from the first byte, and the
        // length starts at the second.
        setTag(bytes[0] & 0xFF);
        int len = bytes[1] & 0xFF;
        // Short form: a length byte below 0x80 is the length itself, so the content starts at
        // offset 2.
        if (len < 0x80) {
            content = ByteArrays.copy(bytes, 2, bytes.length - 2);
        }
        else {
            // Long form: the low seven bits give the number of length bytes that follow. For
            // example, 0x82 means two length bytes, so the content starts at offset 4. The content
            // runs to the end of the array, and the decoded length value is not used.
            len = len & 0x7F;
            content = ByteArrays.copy(bytes, 2 + len, bytes.length - 2 - len);
        }
    }

    /**
     * Set the expected tag.
     *
     * @param tag Tag (ASN.1 standard)
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Configure validation of the tag.
     * @param v Whether to validate.
     */
    public void setValidateTag(boolean v) {
        validateTag = v;
    }

    /**
     * Set the length-known flag.
     * @param v new flag value.
     */
    public void setLengthKnown(boolean v) {
        lengthKnown = v;
    }

    public boolean isLengthKnown() {
        return lengthKnown;
    }

    /**
     * When encoding, implementors should call out to the Asn1Encoder to write
     * their data out to the stream in ASN. This is the mechanism for encoding
     * various elements which are more interesting than the standard text
     * values.
     *
     * @param out Asn1Encoder to be encoded to.
     * @throws ComponentException If we detect an error in the encoding.
     */
    public void encodeTo(Asn1Encoder out) throws ComponentException {
        /**
         * The standard behavior writes the basic content + tag
         */
        out.writeElement(content, tag);
    }

    /**
     * Semantic wrapper for requiring a full parse of the input.
     *
     * @param data input data to use.
     * @throws ComponentException If we detect an error in the parsed data.
     */
    public void decodeStrict(byte[] data) throws ComponentException {
        // A single pass from offset 0. If the element is still incomplete afterwards, the input
        // was truncated.
        decodeAt(data, 0);
        if (!complete) {
            throw new ComponentException(447, "No more data.");
        }
    }

    /**
     * Decode ASN from the passed bytes at the specified offset.
     *
     * @param bytes  Bytes to decode.
     * @param offset to decode at.
     * @return offset we're at.
     */
    public int decodeAt(byte[] bytes, int offset) throws ComponentException {
        // Calling this again after completion has no effect, so callers can keep passing the same
        // buffer.
        if (complete) {
            return offset;
        }
        if (!lengthParsed) {
            // Remembers where the header began so that slice() and hasMoreContent() can measure
            // from it.
            start = offset;
            offset = decodeHeader(bytes, offset);
            // There were not enough bytes to read the header; the caller must supply more input
            // and call again.
            if (!lengthParsed) {
                return offset;
            }
            if (indefinite) {
                // keep reading.
            }
            else {
                // A zero-length definite element has no content, so it is finished without
                // checking its tag and without calling onDecodeComplete.
                if (contentLength == 0) {
                    // signal complete: nothing left to read.
                    complete = true;
                    end = offset;
                    return offset;
                }
            }
            // have the tag, check it if we should.
            if (validateTag) {
                checkTagMatch();
            }
        }
        // The content is consumed only once the whole declared length is available; until then the
        // offset is returned unchanged.
        offset = decodeContent(bytes, offset);
        if (complete) {
            onDecodeComplete();
        }
        return offset;
    }

    /**
     * Handles decoding of the "content" for this element.
     *
     * @param bytes  Bytes to decode.
     * @param offset offset to start at.
     * @return offset we're at.
     */
    protected int decodeContent(byte[] bytes, int offset) {
        if (indefinite) {
            // Subclasses that accept indefinite-length content must override this method.
            throw new ComponentException(702, "Not implemented.");
        }
        // If the content is only partly available, nothing is consumed, so a later call can retry
        // from the same offset.
        if (!lengthParsed || (offset + contentLength > bytes.length)) {
            return offset;
        }
        content = ByteArrays.copy(bytes, offset, contentLength);
        // we're all done.
        offset += contentLength;
        complete = true;
        // Also records the end offset; for indefinite lengths it consumes the two zero bytes that
        // close the content.
        return skipEndOfContents(bytes, offset);
    }

    /**
     * Allows subclasses to do some additional work once we are complete.
     */
    protected void onDecodeComplete() {
    }

    /**
     * Grows the content by copying the whole array each time, so appending n chunks copies O(n²)
     * bytes in total.
     */
    protected void appendContent(byte[] source, int offset, int length) {
        byte[] dest = new byte[this.content.length + length];
        System.arraycopy(this.content, 0, dest, 0, this.content.length);
        System.arraycopy(source, offset, dest, this.content.length, length);
        this.content = dest;
    }

    /**
     * Get back the bytes that mark the position of this element.
     *
     * @param bytes Input bytes.
     * @return bytes
     */
    public byte[] slice(byte[] bytes) {
        // Only meaningful after decoding has finished, because that is when the end offset is set;
        // before that it returns the span start..0.
        return ByteArrays.copy(bytes, start, end - start);
    }

    /**
     * Handle decoding the header.
     *
     * @param bytes     input bytes to decode.
     * @param inOffset Offset to decode at.
     * @return actual offset where we're left after decoding.
     */
    public int decodeHeader(byte[] bytes, int inOffset) {
        int offset = inOffset;
        // At least the tag byte and the first length byte are needed before anything is consumed.
        if (bytes.length - offset < 2) {
            // can't do anything.
            return offset;
        }
        readTag = unsignedByteAt(bytes, offset++);
        int headerBytes = 1;
        if ((readTag & 0x1F) == 0x1F) {
            // High-tag-number form (low five bits all set) is rejected, because the tag must fit
            // in one byte.
            throw new ComponentException(305, "Unsupported version.");
        }
        int l = unsignedByteAt(bytes, offset++);
        headerBytes++;
        // A zero tag with a zero length (ignoring the constructed bit 0x20) is an end-of-contents
        // marker and is treated as a complete element.
        complete = ((readTag & (~0x20)) == 0x0) &&
            ((l & (~0x20)) == 0x0);
        if (complete) {
            return offset;
        }
        if ((l & 0x80) > 0) {
            // In the long form the low seven bits give the number of length bytes. A value of 0x80
            // with no count means indefinite length.
            byte lengthByteCount = (byte)(l & (~0x80));
            indefinite = (lengthByteCount == 0);
            if (indefinite) {
                lengthParsed = true;
                return offset;
            }
            // More than four length bytes cannot fit in an int.
            if (lengthByteCount > 4) {
                // really!? No way we can handle this.
                throw new ComponentException(446,
                    "Error decoding.");
            }
            // we now know the expected length.
            contentLength = 0;
            /*
             * The length bytes must all be available; otherwise rewind
             * to the start of the header so it can be parsed again later.
             */
            if ((offset + lengthByteCount) > bytes.length) {
                // Rewinds past the tag and first length byte so the whole header is parsed again
                // once more data arrives.
                return offset - 2;
            }
            for (int i = 0; i < lengthByteCount; i++) {
                // Big-endian accumulation: for example, the bytes 0x01 0x2C give a length of 300.
                contentLength = contentLength << 8 | (unsignedByteAt(bytes, offset++));
                headerBytes++;
            }
        }
        else {
            // Short form: a value below 0x80 is the content length itself.
            contentLength = l;
        }
        lengthParsed = true;
        headerLength = headerBytes;
        return offset;
    }

    /**
     * Get the byte at the offset as an unsigned byte.
     *
     * @param bytes  Bytes to access.
     * @param offset offset to access.
     * @return unsigned byte (masked into an int) at the position.
     */
    protected int unsignedByteAt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF);
    }

    /**
     * Get back the bytes that represent the full encoding of
     * this element.
     *
     * @return encoded bytes.
     */
    public byte[] getEncoded() {
        // class return value will have content & tag.
        return encodeToObject().bytes;
    }

    /**
     * Encode this element into an Asn1Encoding.
     *
     * @return Asn1Encoding holding data for this value.
     */
    public Asn1Encoding encodeToObject() throws ComponentException {
        Asn1Encoder out = new Asn1Encoder();
        encodeTo(out);
        return out.toEncoded();
    }

    /**
     * Determine whether the tag read matches the tag we expect.
     *
     * @throws ComponentException if they don't match.
     */
    protected void checkTagMatch() throws ComponentException
    {
        // Compares the tags with the constructed bit (0x20) masked off, so primitive and
        // constructed forms of the same tag are both accepted.
        if ((readTag & (~0x20)) != (tag & (~0x20))) {
            throw new ComponentException(222,
                "ASN type mismatch. Expected: " + tag +
                    " Found: " + readTag);
        }
    }

    /**
     * Sets the expected tag of this element to the tag that was read.
     */
    public void adoptReadTag() {
        // Used when any tag should be accepted; after this call, checkTagMatch always passes.
        tag = readTag;
    }

    /**
     * Skip the "end of contents" marker if we are in indefinite mode.
     *
     * @param bytes input bytes.
     * @param inOffset offset in the reading of those bytes.
     * @return offset at new reading position.
     */
    public int skipEndOfContents(byte[] bytes, int inOffset) {
        int offset = inOffset;
        if (indefinite) {
            // Both end-of-contents bytes must be present; otherwise the offset is returned
            // unchanged and the element stays incomplete.
            if (offset + 1 >= bytes.length) {
                return offset;
            }
            int b1 = unsignedByteAt(bytes, offset++);
            int b2 = unsignedByteAt(bytes, offset++);
            // An indefinite-length element must end with two zero bytes; anything else is a
            // decoding error.
            if ((b1 != 0x0) || (b2 != 0x0)) {
                throw new ComponentException(446,
                    "Error decoding.");
            }
        }
        complete = true;
        end = offset;
        return offset;
    }

    /**
     * Whether there is more content, i.e., we need to handle
     * an indefinite EOC.
     *
     * @param bytes input bytes.
     * @param offset current offset.
     * @return whether there is more content to be read.
     */
    public boolean hasMoreContent(byte[] bytes, int offset) {
        // For indefinite lengths, this returns true until the two zero bytes that end the content
        // are at the offset.
        if (indefinite) {
            // look for ending.
            return !((offset + 1 < bytes.length) &&
                (bytes[offset] & 0xFF) == 0x0 &&
                (bytes[offset + 1] & 0xFF) == 0x0);
        }
        // within header plus content of this element.
        return offset < (start + headerLength + contentLength);
    }
}
