/*
 * A callback interface of twelve methods; onMessage has the same signature as MessageListener's,
 * though this interface does not extend it, and a and b are each overloaded.
 */
package GalriZa;

/**
 * A listener of load and task messages.
 */
interface LoadListener {
    void q_(String message);

    void c(String message);

    void a(String messageCode, String catCode, String caption, boolean sliceBreak);

    void x_(String message);

    void a_(String messageCode, String messageText);

    void onMessage(int type, String text);

    void a(String machineName, String[] taskStates);

    void b(String eventCode, String eventText, String timestamp, boolean sliceBreak);

    void b(String messageCode, String messageText);

    void r_(String loadName);

    void f(String loadKey);

    void g(String msgText);
}
