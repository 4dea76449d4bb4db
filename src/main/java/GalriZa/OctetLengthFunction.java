package GalriZa;

import java.sql.Types;

/** OCTET_LENGTH(s): the number of UTF-8 bytes (of a byte[]: its length). */
public class OctetLengthFunction extends SqlFunction {
    public OctetLengthFunction() {
        super("OCTET_LENGTH", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // When checkArguments answers false the result is NULL, not a length.
        return checkArguments(args, true) ? Converter.toBytes(args[0], null).length : null;
    }
}
