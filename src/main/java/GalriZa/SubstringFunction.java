package GalriZa;

import java.sql.Types;

/**
 * SUBSTRING(s, start[, length]): from the 1-based start on, to the end without a length; a start
 * below 1 eats into the length.
 */
public class SubstringFunction extends SqlFunction {
    public SubstringFunction() {
        super("SUBSTRING", Types.VARCHAR, 2, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        int start = Converter.toInt(args[1], 1);
        // The end is start-1+length, so SUBSTRING("abcdef", 0, 3) gives "ab": the start of 0 uses
        // up one of the three characters.
        return cut(s, start - 1, args.length > 2 ? start - 1 + Converter.toInt(args[2], 0) : s.length());
    }

    /** s from index from to index to, both kept inside s. */
    static String cut(String s, int from, int to) {
        // from is held to 0..length and to is held to from..length, so out-of-range bounds give
        // empty text instead of an exception.
        from = Math.max(0, Math.min(from, s.length()));
        return s.substring(from, Math.max(from, Math.min(to, s.length())));
    }
}
