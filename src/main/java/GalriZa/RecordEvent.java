package GalriZa;

/**
 * A record as it arrives at a processor.
 */
class RecordEvent {
    final DataRecord record;

    /**
     * The record is kept as given.
     */
    RecordEvent(DataRecord record) {
        this.record = record;
    }
}
