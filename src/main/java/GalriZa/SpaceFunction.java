/*
 * SPACE(n): a NULL argument gives NULL. Otherwise n goes through Converter.toInt with default 0,
 * so SPACE(3) gives three spaces and SPACE(0) gives "".
 */
package GalriZa;

import java.sql.Types;

/** SPACE(n): n spaces; a negative n gives NULL. */
public class SpaceFunction extends SqlFunction {
    public SpaceFunction() {
        super("SPACE", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        int n = Converter.toInt(args[0], 0);
        return n < 0 ? null : " ".repeat(n);
    }
}
