package GalriZa;

import java.sql.Types;
import java.util.Random;

/** RAND([seed]): a number in [0, 1); the same seed gives the same number. */
public class RandFunction extends SqlFunction {
    public RandFunction() {
        super("RAND", Types.DOUBLE, 0, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        // A fresh Random per call, so a seed always repeats its number. Without a seed,
        // Math.random is used.
        return arg(args, 0) == null ? Math.random() : new Random(Converter.toInt(args[0], 0)).nextDouble();
    }
}
