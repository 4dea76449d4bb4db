package GalriZa;

import java.security.MessageDigest;
import java.sql.Types;

/**
 * SQL Server HASHBYTES(algorithm, input): MD2, MD5, SHA, SHA1, SHA2_256 or SHA2_512 of the bytes
 * (text as UTF-8); an algorithm the JDK lacks (MD4) is an error.
 */
public class HashBytesFunction extends SqlFunction {
    public HashBytesFunction() {
        super("HASHBYTES", Types.VARBINARY, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        // SHA2_256 and SHA2_512 become SHA-256 and SHA-512 as MessageDigest names them; an unknown
        // name throws NoSuchAlgorithmException.
        MessageDigest digest = MessageDigest.getInstance(args[0].toString().toUpperCase().replace("SHA2_", "SHA-"));
        return digest.digest(Converter.toBytes(args[1], null));
    }
}
