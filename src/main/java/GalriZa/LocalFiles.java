package GalriZa;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Local files.
 */
public class LocalFiles {
    /** Opens the file at location; mode 2 reads it (the one mode called). */
    static InputStream open(ExecutionContext context, String location, int mode) throws ProviderException {
        // The caller owns the returned stream and must close it.
        try {
            return Files.newInputStream(Path.of(location));
        } catch (IOException e) {
            // The message names only the exception class; the IOException stays attached as the
            // cause.
            throw new ProviderException(0, ErrorCategory.DATA_SOURCE, "Could not open " + location + ": " + e.getClass().getSimpleName(), e);
        }
    }
}
