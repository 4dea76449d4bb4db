package GalriZa;

/**
 * The parameter of id-pSpecified (RFC 4055): an OCTET STRING whose content is the OAEP label.
 */
class PSourceParameters extends Asn1Element {
    PSourceParameters() {
        // 0x04 is the universal OCTET STRING tag; the label is its content.
        tag = 0x04;
    }
}
