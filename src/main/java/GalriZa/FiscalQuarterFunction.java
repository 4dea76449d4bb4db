/*
 * Returns the first day of the quarter that holds the date argument, after first shifting that
 * date by the optional second argument, counted in quarters.
 */
package GalriZa;

import java.sql.Types;

public class FiscalQuarterFunction extends SqlFunction
{
    public FiscalQuarterFunction()
    {
        super("FDQUARTER", Types.DATE, 1, 2);
    }

    @Override
    public Object evaluate(EvaluationContext ec, Object[] computedParams)
            throws Exception
    {
        checkArguments(computedParams);
        DateValue date = toDate(ec, computedParams[0], DateValue.today());

        if (computedParams.length >= 2)
        {
            int increment = Converter.toInt(computedParams[1], 0);
            increment *= 3;

            date.addMonths(increment);
        }

        int month = date.getMonth();
        // Java's % keeps the sign, so month 5 gives -4 % 3 = -1 and month 6 gives -5 % 3 = -2;
        // both land on month 4.
        date.addMonths(-1 * (month - 1) % 3);

        return new DateValue(date.getYear(), date.getMonth(), 1);
    }
}
