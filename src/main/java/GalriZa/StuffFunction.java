package GalriZa;

import java.sql.Types;

/**
 * STUFF(s, start, length, insert): length characters from the 1-based start replaced by insert; a
 * start outside s or a negative length gives NULL.
 */
public class StuffFunction extends SqlFunction {
    public StuffFunction() {
        super("STUFF", Types.VARCHAR, 4, 4);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        int start = Converter.toInt(args[1], 0);
        int length = Converter.toInt(args[2], 0);
        // start may be the last character's position. One past it gives NULL, unlike SUBSTRING.
        if (start < 1 || start > s.length() || length < 0) {
            return null;
        }
        // cut clips the tail, so STUFF("abcdef", 2, 3, "XY") gives "a" + "XY" + "ef", which is
        // "aXYef". A length past the end drops the rest.
        return s.substring(0, start - 1) + StringUtil.toText(args[3])
                + SubstringFunction.cut(s, start - 1 + length, s.length());
    }
}
