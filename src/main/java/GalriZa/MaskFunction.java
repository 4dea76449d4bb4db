package GalriZa;

import java.sql.Types;

/** MASK(s[, keep[, mask]]): every character but the last keep (4) replaced by mask ('X'). */
public class MaskFunction extends SqlFunction {
    public MaskFunction() {
        super("MASK", Types.VARCHAR, 1, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        // n counts the characters to mask: "123456789" with keep 4 gives n = 5 and "XXXXX6789". A
        // keep of at least the length masks nothing; a negative keep masks all.
        int n = Math.max(0, s.length() - Math.max(0, Converter.toInt(arg(args, 1), 4)));
        // The mask text repeats once per masked character, so "ab" over 2 characters gives "abab"
        // and the result grows.
        return (args.length > 2 ? StringUtil.toText(args[2]) : "X").repeat(n) + s.substring(n);
    }
}
