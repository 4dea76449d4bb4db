/*
 * Joins its arguments' text in order, with one class serving both CONCAT and the || operator.
 */
package GalriZa;

/** CONCAT(a, ...) counts a NULL as ''; CONCAT_OR, the || operator, gives NULL for one. */
public class ConcatFunction extends SqlFunction {
    private final boolean nullYieldsNull;

    public ConcatFunction(boolean nullYieldsNull) {
        super(nullYieldsNull ? "CONCAT_OR" : "CONCAT", 12, 1, -1);
        this.nullYieldsNull = nullYieldsNull;
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // With nullYieldsNull set, a NULL argument ends here with NULL; otherwise it is appended
        // as text, so CONCAT('a', NULL, 'b') gives 'ab'.
        if (!checkArguments(args, nullYieldsNull)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(StringUtil.toText(arg));
        }
        return sb.toString();
    }
}
