package GalriZa;

/**
 * Utility class for holding a pair.
 */
public class Asn1Pair extends ObjectPair {
    public Asn1Pair(Object a, Object b) {
        super(a, b);
        // Marks this pair with kind 2.
        setKind(2);
    }
}
