/*
 * Replaces regex matches in a string from a start position, either every match or only the n-th,
 * compiling the pattern with flags read from the match-type letters.
 */
package GalriZa;

import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * REGEXP_REPLACE(s, pattern, replacement[, position[, occurrence[, matchType]]]) as MySQL has it:
 * occurrence 0 (the default) replaces all; matchType c i m n u; case counts unless 'i'.
 */
public class RegexpReplaceFunction extends SqlFunction {
    public RegexpReplaceFunction() {
        super("REGEXP_REPLACE", Types.VARCHAR, 3, 6);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String s = StringUtil.toText(args[0]);
        String type = StringUtil.toText(arg(args, 5));
        // Whichever of i and c comes last wins: "ci" ignores case, "ic" does not.
        int flags = (type.lastIndexOf('i') > type.lastIndexOf('c') ? Pattern.CASE_INSENSITIVE : 0)
                | (type.contains("m") ? Pattern.MULTILINE : 0) | (type.contains("n") ? Pattern.DOTALL : 0)
                | (type.contains("u") ? Pattern.UNIX_LINES : 0);
        Matcher m = Pattern.compile(StringUtil.toText(args[1]), flags).matcher(s);
        // Position is 1-based, so the search starts at index position - 1, and the default of 1
        // searches the whole string.
        m.region(Converter.toInt(arg(args, 3), 1) - 1, s.length());
        int occurrence = Converter.toInt(arg(args, 4), 0);
        StringBuilder sb = new StringBuilder();
        for (int n = 1; m.find(); n++) {
            // Skipped matches stay in place: the next append copies them as plain text.
            if (occurrence == 0 || n == occurrence) {
                m.appendReplacement(sb, StringUtil.toText(args[2]));
            }
        }
        return m.appendTail(sb).toString();
    }
}
