package GalriZa;

import java.sql.Types;

/** ATN2(y, x): the angle of the point (x, y), as Math.atan2. */
public class Atn2Function extends SqlFunction {
    public Atn2Function() {
        this("ATN2");
    }

    Atn2Function(String name) {
        super(name, Types.DOUBLE, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // Arguments go y first, then x, as Math.atan2 takes them; results range from -pi to pi.
        return checkArguments(args, true) ? Math.atan2(Converter.toDouble(args[0]), Converter.toDouble(args[1])) : null;
    }
}
