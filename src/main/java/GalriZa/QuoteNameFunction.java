/*
 * Wraps the text in a quote pair chosen from a table of opening and closing characters, doubling
 * each closing character inside it, so a]b gives [a]]b].
 */
package GalriZa;

import java.sql.Types;

/**
 * QUOTENAME(s[, quote]): s between [ ] (or the pair of ' " ` ( ) < > { } given), its closing
 * character doubled; over 128 characters gives NULL.
 */
public class QuoteNameFunction extends SqlFunction {
    public QuoteNameFunction() {
        super("QUOTENAME", Types.NVARCHAR, 1, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        String quote = args.length > 1 ? StringUtil.toText(args[1]) : "[";
        String pairs = "[]()<>{}\"\"''``";
        // Masking the low bit maps either character of a pair to its opening index: ')' at 3 gives
        // 2, while an unknown character gives -1 & ~1 = -2 and so NULL.
        int i = quote.length() == 1 ? pairs.indexOf(quote) & ~1 : -1;
        if (i < 0 || s.length() > 128) {
            return null;
        }
        String close = pairs.substring(i + 1, i + 2);
        return pairs.charAt(i) + s.replace(close, close + close) + close;
    }
}
