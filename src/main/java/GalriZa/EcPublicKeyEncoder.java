/*
 * Encodes publicKey as ASN.1: an outer sequence holds an algorithm-identifier sequence (a fixed
 * algorithm OID, then curveName as a second OID), followed by publicKey as an element with tag 3.
 * Both fields must be set before encodeTo.
 */
package GalriZa;

class EcPublicKeyEncoder extends Asn1Element {
    String curveName = null;
    byte[] publicKey = null;

    public EcPublicKeyEncoder() {
        tag = 0x30;
    }

    @Override
    public void encodeTo(Asn1Encoder out) throws ComponentException {
        Asn1Encoder algoIdSequence = new Asn1Encoder();
        algoIdSequence.beginSequence();
        algoIdSequence.writeOid("1.2.840.10045.2.1");
        algoIdSequence.writeOid(curveName);
        Asn1Encoder publicKeySequence = new Asn1Encoder();
        publicKeySequence.beginSequence();
        publicKeySequence.write(algoIdSequence.toBytes());
        publicKeySequence.writeElement(publicKey, 3);
        out.write(publicKeySequence.toBytes());
    }
}
