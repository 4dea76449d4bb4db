package GalriZa;

import java.sql.Types;

/** INDEXOF(s, find[, from]) (as String.indexOf): the 0-based place of find in s, -1 if absent. */
public class IndexOfFunction extends SqlFunction {
    public IndexOfFunction() {
        super("INDEXOF", Types.INTEGER, 2, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        // The start defaults to 0. String.indexOf treats a negative start as 0, and a start past
        // the end gives -1.
        return StringUtil.toText(args[0]).indexOf(StringUtil.toText(args[1]), Converter.toInt(arg(args, 2), 0));
    }
}
