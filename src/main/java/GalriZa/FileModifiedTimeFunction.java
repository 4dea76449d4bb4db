package GalriZa;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;

/**
 * FILEMODIFIEDTIME(path): when the file was last changed, local time; NULL when there is no such file.
 */
public class FileModifiedTimeFunction extends FileSizeFunction {
    public FileModifiedTimeFunction() {
        super("FILEMODIFIEDTIME", Types.TIMESTAMP);
    }

    @Override
    protected Object read(Path path) throws Exception {
        // The file's instant shown in local time; missing files never reach here.
        return DateValue.local(Files.getLastModifiedTime(path).toInstant());
    }
}
