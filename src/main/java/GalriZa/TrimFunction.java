/*
 * Removes characters from either end of a text: each character of the optional second argument
 * counts, a lone space by default, and the start and end flags pick which ends are scanned.
 */
package GalriZa;

import java.sql.Types;

/** TRIM(s[, characters]): s without the spaces, or the characters given, at both ends. */
public class TrimFunction extends SqlFunction {
    private final boolean start;
    private final boolean end;

    public TrimFunction() {
        this("TRIM", true, true);
    }

    TrimFunction(String name, boolean start, boolean end) {
        super(name, Types.VARCHAR, 1, 2);
        this.start = start;
        this.end = end;
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        String characters = args.length > 1 ? StringUtil.toText(args[1]) : " ";
        int from = 0;
        int to = s.length();
        while (start && from < to && characters.indexOf(s.charAt(from)) >= 0) {
            from++;
        }
        // The scan stops at from, so a text made only of those characters gives ''; e.g. 'xxabx'
        // with 'x' gives 'ab'.
        while (end && to > from && characters.indexOf(s.charAt(to - 1)) >= 0) {
            to--;
        }
        return s.substring(from, to);
    }
}
