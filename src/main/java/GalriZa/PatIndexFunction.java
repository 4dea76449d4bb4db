/*
 * Turns a LIKE pattern into a case-insensitive regular expression and reports the 1-based start of
 * its first match.
 */
package GalriZa;

import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PATINDEX(pattern, s): the 1-based place where s matches the LIKE pattern (% _ [..] [^..]),
 * ignoring case; 0 if it does not.
 */
public class PatIndexFunction extends SqlFunction {
    public PatIndexFunction() {
        super("PATINDEX", Types.INTEGER, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String pattern = StringUtil.toText(args[0]);
        // A leading % is dropped and leaves the start unanchored, so find reports the first place
        // the rest matches; otherwise ^ pins the match to the start, giving only 1 or 0.
        boolean anywhere = pattern.startsWith("%");
        StringBuilder regex = new StringBuilder(anywhere ? "" : "^");
        boolean inSet = false;
        for (char c : pattern.substring(anywhere ? 1 : 0).toCharArray()) {
            // Inside [..] characters pass through unquoted so ranges and ^ keep their regex
            // meaning; outside, % and _ become .* and . and all else is quoted.
            if (c == '[' || c == ']') {
                inSet = c == '[';
                regex.append(c);
            } else if (inSet) {
                regex.append(c);
            } else {
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
            }
        }
        // The trailing $ makes the match reach the end of s; e.g. %b_ on abc gives \Qb\E.$, found
        // at index 1, result 2.
        Matcher m = Pattern.compile(regex.append('$').toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                .matcher(StringUtil.toText(args[1]));
        return m.find() ? m.start() + 1 : 0;
    }
}
