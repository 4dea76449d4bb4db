/*
 * Declares eleven callbacks a protocol engine raises; ProtocolListener extends it without adding
 * any, so a listener implements exactly these. Each returns void, so information flows only from
 * the engine to the handler.
 */
package GalriZa;

/**
 * The events of a protocol engine.
 */
public interface ProtocolEvents {
    void onError(int offset, String message);

    void onConnectionStatus(String objectName, int msgId, String arguments);

    void onNotice(int iconId, String filename);

    void onTrace(int startSkip, String text);

    void onReady(String msgDomain, int language);

    void onResponse(int encodingId, String userDefined, String i18nEncoding);

    void onRequest(String encodingName, int encodingLength, String encodingFactoryScheme, int timeStampSkip,
            String buffer, int[] encodingHeader);

    void onPacket(String encodingId, int encodingLength, String encodingFactoryScheme, int encodingFlags,
            String buffer);

    void onDatagram(String encodingId, int codepage, String platform, int timeStampSkip, String terminal,
            int buffer0, int buffer1);

    void onCertificate(byte[] encodingId, String encodingFactoryScheme, String encodingSubFactory,
            String i18nEncoding, boolean[] buffer);

    void onSecureStatus(String text);
}
