package GalriZa;

import java.io.IOException;

/**
 * An error answer; the ERR packet is sent when the response is made.
 */
final class ErrorResponse implements CommandResult {
    ErrorResponse(ServerConnection connection, byte[] payload) throws IOException {
        // Sending happens in the constructor, so building one is the reply.
        connection.send(payload);
    }
}
