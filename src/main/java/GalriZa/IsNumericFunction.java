package GalriZa;

import java.sql.Types;

/** ISNUMERIC(x): 1 if x is or reads as a number, else 0 (NULL too). */
public class IsNumericFunction extends SqlFunction {
    public IsNumericFunction() {
        super("ISNUMERIC", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        try {
            // Only NumberFormatException means 0; any other failure still propagates.
            Converter.toNumber(args[0]);
            return 1;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
