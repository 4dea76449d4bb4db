/*
 * Implements the LDWEEK SQL function, moving a date forward to the end of its week, optionally by
 * whole extra weeks, and returning a DATE value.
 */
package GalriZa;

import java.sql.Types;

public class LastDayOfWeekFunction extends SqlFunction
{
    public LastDayOfWeekFunction()
    {
        super("LDWEEK", Types.DATE, 1, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object parms[])
        throws Exception
    {
        checkArguments(parms);

        DateValue date = toDate(context, parms[0], DateValue.today());
        int nDayOfWeek = date.getDayOfWeek() + 1;
        // A day-of-week value of 2 gives nDayOfWeek 3, so 4 days are added.
        int nDayDelta = 7 - nDayOfWeek;

        date.addDays(nDayDelta);

        if(parms.length >= 2)
            date.addDays(7 * Converter.toInt(parms[1], 0));

        return new DateValue(date.getYear(), date.getMonth(), date.getDay());
    }
}
