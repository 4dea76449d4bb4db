package GalriZa;

/**
 * A connection a MetadataConnection can be set on.
 */
public interface DataConnection {
}
