package GalriZa;

/**
 * How JsonWriter writes a value: as a string, a number, a boolean, or as JSON text (RAW).
 */
public class JsonValueTypes {
    /**
     * JsonWriter compares kinds with ==; any number other than these four is written as a string.
     */
    public static final int STRING = 0;
    public static final int NUMBER = 1;
    public static final int BOOLEAN = 2;
    public static final int RAW = 3;
}
