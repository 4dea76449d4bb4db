package GalriZa;

import java.sql.Types;

/**
 * DATEPART(datepart, date) as SQL Server counts (weekday 1 = Sunday); the functions that extend it
 * fix the part and take the date alone.
 */
public class DatePartFunction extends SqlFunction {
    private final DateValue.Part part;

    public DatePartFunction() {
        this("DATEPART", Types.INTEGER, null);
    }

    protected DatePartFunction(String name, int returnType, DateValue.Part part) {
        // A fixed part takes the date alone; otherwise datepart then date.
        super(name, returnType, part == null ? 2 : 1, part == null ? 2 : 1);
        this.part = part;
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        // The date is always last, so both forms read it the same way.
        DateValue date = toDate(context, args[args.length - 1], null);
        // A NULL date gives NULL. An unknown part name throws ProviderException from Part.of.
        return date == null ? null : value(date, part != null ? part : DateValue.Part.of(args[0]));
    }

    protected Object value(DateValue date, DateValue.Part part) {
        return date.get(part);
    }
}
