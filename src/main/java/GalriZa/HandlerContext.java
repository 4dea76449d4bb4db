package GalriZa;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the records a handler chain processes end up.
 */
class HandlerContext {
    /**
     * Records in the order handlers add them; the list is never null.
     */
    final List<DataRecord> records = new ArrayList<DataRecord>();
}
