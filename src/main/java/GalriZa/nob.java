package GalriZa;

import java.util.Hashtable;
import java.util.List;

/**
 * What a pushdown evaluation left unsupported: per range (rpb -> List), or one list.
 */
class nob {
    private final Hashtable byRange;
    private final List unsupported;

    nob(Hashtable byRange, List unsupported) {
        this.byRange = byRange;
        this.unsupported = unsupported;
    }

    Hashtable c() {
        return byRange;
    }

    List b() {
        return unsupported;
    }
}
