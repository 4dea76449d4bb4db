/*
 * Declares the callbacks a file-transfer server engine raises, one method per event, which
 * ServerListener inherits unchanged so that an EventForwarder can pass them on. The interface
 * fixes signatures only: it holds no state and sets no call order. Methods with array parameters
 * let the listener answer the engine by writing into those arrays. Methods with only scalar and
 * String parameters, such as onConnect, onLog and onStatus, carry information one way.
 */
package GalriZa;

/**
 * The events of a file-transfer server engine; array arguments are out-parameters the listener fills.
 */
public interface ServerEvents {
    void onQuery(String vkCode, String text, String skipData, String[] udfs);

    void onConnect(String skipData);

    void onAccept(String text, int primaryId, boolean[] skipWhitespace);

    void onRename(String vkCode, String text, String wsEscape, boolean toStr, int[] line, String[] col);

    void onRemove(String wsEscape, String timerId, boolean skipWhitespace, int[] line, String[] col);

    void onLogin(String id, String name, int code, String text, String detail, String[] values, String[] messages,
            boolean[] accept);

    /**
     * The last four of its eight parameters (objClass, resFile, line and col) are arrays, so the
     * listener can answer through all four in one call.
     */
    void onResolve(String vkCode, String text, String wsEscape, boolean toStr, String[] objClass, String[] resFile,
            int[] line, String[] col);

    void onMakeDirectory(String vkCode, String text, boolean toStr, int[] line, String[] col);

    void onDisconnect(String timerId);

    void onProgress(String vkCode, String text, int primaryId, int imageId, String skipData);

    void onError(String vkCode, int timeStampSkip, String skipData);

    void onRemoveDirectory(String vkCode, String text, boolean toStr, int[] line, String[] col);

    void onTruncate(String vkCode, String text, long layer, boolean wsEscape, String[] objClass, int[] resFile,
            String[] col);

    void onStatRequest(String vkCode, String text, boolean toStr, String[] objClass, int[] resFile, String[] col);

    void onListRequest(String vkCode, String text, boolean toStr, String[] objClass, int[] resFile, String[] col);

    void onCopy(String vkCode, String text, String wsEscape, boolean toStr, int[] line, String[] col);

    void onWrite(String vkCode, String text, long layer, boolean wsEscape, boolean decode, boolean toStr,
            String[] objClass, int[] resFile, String[] col);

    void onCommand(String vkCode, int timeStampSkip, String skipData, String text);

    void onReply(String vkCode, int timeStampSkip, String skipData);

    void onCertificate(String id, byte[] data, String name, String source, String status, boolean[] accept);

    /**
     * Four of its parameters (line, timerId, name and col) are arrays the listener can fill. Here
     * timerId and name are arrays, while elsewhere timerId is a plain String input.
     */
    void onDirectoryEntry(String vkCode, String text, String wsEscape, int[] line, String[] timerId, String[] name,
            String[] col);

    void onLog(String vkCode, String text);

    void onStatus(String vkCode, String text, int state);

    void onTransfer(String vkCode, String text, int timeStampSkip, long skipData, byte[] wsEscape);
}
