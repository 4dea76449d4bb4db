package GalriZa;

/**
 * An entry of an EntryList.
 */
class ListEntry {
}
