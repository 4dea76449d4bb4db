package GalriZa;

/**
 * A record passed along a handler chain.
 */
class DataRecord {
}
