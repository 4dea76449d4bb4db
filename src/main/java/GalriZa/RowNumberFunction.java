package GalriZa;

import java.sql.Types;

/**
 * _ROW_NUMBER_(): the number of the row being evaluated, from 1.
 */
public class RowNumberFunction extends SqlFunction {
    public RowNumberFunction() {
        super("_ROW_NUMBER_", Types.BIGINT, 0, 0);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // Takes no arguments. The value is the context's current row number.
        checkArguments(args);
        return context.getRowNumber();
    }
}
