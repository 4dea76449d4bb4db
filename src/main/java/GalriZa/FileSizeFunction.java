/*
 * FILESIZE(path): evaluate turns the one argument into a Path and, when something exists there,
 * returns read(path); otherwise it returns NULL.
 */
package GalriZa;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;

/**
 * FILESIZE(path): the file's size in bytes; NULL when there is no such file.
 */
public class FileSizeFunction extends SqlFunction {
    public FileSizeFunction() {
        this("FILESIZE", Types.BIGINT);
    }

    protected FileSizeFunction(String name, int returnType) {
        super(name, returnType, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // If checkArguments(args, true) returns false, path stays null, so evaluate returns NULL.
        Path path = checkArguments(args, true) ? Path.of(args[0].toString()) : null;
        return path != null && Files.exists(path) ? read(path) : null;
    }

    /**
     * Subclasses override this to read other file attributes.
     */
    protected Object read(Path path) throws Exception {
        return Files.size(path);
    }
}
