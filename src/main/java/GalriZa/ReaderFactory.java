package GalriZa;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Opens text readers on byte streams.
 */
public class ReaderFactory {
    /** A reader in the encoding, UTF-8 when it is empty. */
    public static BufferedReader create(InputStream in, String encoding) {
        // A null or empty name falls back to UTF-8. An unknown name makes Charset.forName throw.
        return new BufferedReader(new InputStreamReader(in,
                StringUtil.isNullOrEmpty(encoding) ? StandardCharsets.UTF_8 : Charset.forName(encoding)));
    }
}
