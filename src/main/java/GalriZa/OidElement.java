package GalriZa;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * An OBJECT IDENTIFIER; once decoded, oid holds it in dotted form.
 */
class OidElement extends Asn1Element {
    public String oid;

    OidElement() {
        tag = 0x06;
    }

    @Override
    protected void onDecodeComplete() {
        try {
            // A value Oid cannot parse surfaces as ComponentException 446 with the GSS message.
            oid = new Oid(getEncoded()).toString();
        } catch (GSSException e) {
            throw new ComponentException(446, e.getMessage());
        }
    }
}
