package GalriZa;

import java.math.BigDecimal;

public class NegateFunction extends SqlFunction {
    public NegateFunction() {
        super("NEGATE", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Converter.keepClass(args[0], BigDecimal::negate) : null;
    }
}
