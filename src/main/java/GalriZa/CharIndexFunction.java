package GalriZa;

import java.sql.Types;

/** CHARINDEX(find, s[, start]): the 1-based place of find in s from start on, ignoring case; 0 if absent. */
public class CharIndexFunction extends SqlFunction {
    public CharIndexFunction() {
        this("CHARINDEX", 3);
    }

    CharIndexFunction(String name, int maxArgs) {
        super(name, Types.INTEGER, 2, maxArgs);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String find = StringUtil.toText(args[0]).toLowerCase();
        // start is 1-based, so indexOf begins at start - 1; a match at index 4 gives 5, and
        // indexOf's -1 gives 0.
        return StringUtil.toText(args[1]).toLowerCase().indexOf(find, Converter.toInt(arg(args, 2), 1) - 1) + 1;
    }
}
