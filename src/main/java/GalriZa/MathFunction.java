package GalriZa;

import java.sql.Types;
import java.util.function.DoubleUnaryOperator;

/**
 * A function of one number, computed on its double value (DOUBLE); NULL gives NULL.
 */
public class MathFunction extends SqlFunction {
    private final DoubleUnaryOperator op;

    MathFunction(String name, DoubleUnaryOperator op) {
        super(name, Types.DOUBLE, 1, 1);
        this.op = op;
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // The argument becomes a double, so decimals beyond double precision are rounded before op
        // runs.
        return checkArguments(args, true) ? op.applyAsDouble(Converter.toDouble(args[0])) : null;
    }
}
