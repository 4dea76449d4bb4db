package GalriZa;

import java.util.Hashtable;
import java.util.List;

/**
 * What a pushdown evaluation left unsupported: per range (PushdownLevel -> List), or one list.
 */
class PushdownEvaluation {
    /**
     * Both arguments are kept as passed, not copied, so later changes by the creator show here.
     */
    private final Hashtable byRange;
    private final List unsupported;

    PushdownEvaluation(Hashtable byRange, List unsupported) {
        this.byRange = byRange;
        this.unsupported = unsupported;
    }

    Hashtable getUnsupportedByRange() {
        return byRange;
    }

    List getUnsupported() {
        return unsupported;
    }
}
