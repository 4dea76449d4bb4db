package GalriZa;

import java.sql.Types;
import java.util.regex.Pattern;

/** SPLIT(s, delimiter, n): the n-th (1-based) piece of s cut at the delimiter; NULL when there is none. */
public class SplitFunction extends SqlFunction {
    public SplitFunction() {
        super("SPLIT", Types.VARCHAR, 3, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        // Pattern.quote makes the delimiter literal, so "." or "|" are not regex; limit -1 keeps
        // trailing empty pieces.
        String[] pieces = StringUtil.toText(args[0]).split(Pattern.quote(StringUtil.toText(args[1])), -1);
        int n = Converter.toInt(args[2], 0);
        // e.g. SPLIT('a,,b', ',', 2) is '' and n = 4 is NULL.
        return n >= 1 && n <= pieces.length ? pieces[n - 1] : null;
    }
}
