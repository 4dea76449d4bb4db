/*
 * Declares the callbacks a protocol engine raises: status and errors, headers, progress, file
 * records, messages, counts, named values and data chunks. None has a default body, so an
 * implementation must define all fourteen, even ones it ignores.
 */
package GalriZa;

/**
 * The events a protocol engine raises; onData with event 1 carries body data.
 */
public interface ComponentEventSink {
    void onStatus(int code, String message);

    void onHeaderValue(String name, int index, String value);

    void onWarning(int code, String message);

    void onProgress(int percentage);

    void onErrorStatus(int code, String message);

    void onHeader(String name, String value);

    void onDetail(int type, String event, String details);

    void onFlags(String name, boolean[] flags);

    void onRecord(String path, String relativePath, String name, String extension, String timeStamp, boolean isDir);

    void onBinaryRecord(byte[] buffer, String path, String relativePath, String name, boolean[] flags);

    void onMessage(String text);

    void onCount(int count);

    void onNamedValue(String name, int ordinal, String value);

    void onData(int event, long offset, int totalLength, byte[] data);
}
