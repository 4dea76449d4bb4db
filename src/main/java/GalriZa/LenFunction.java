package GalriZa;

import java.sql.Types;

/** LEN(s): the length of s without its trailing spaces. */
public class LenFunction extends SqlFunction {
    public LenFunction() {
        super("LEN", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // Only trailing spaces go, not tabs or leading spaces: "ab  " gives 2, "  ab" gives 4.
        return checkArguments(args, true) ? StringUtil.toText(args[0]).replaceFirst(" +$", "").length() : null;
    }
}
