/*
 * Defines the LAST_YEAR range. getStart formats 1 January 00:00:00 of the year before that of a
 * new DateValue(), and getEnd formats 1 January 00:00:00 of that DateValue's own year, both
 * through the context's date formatter.
 */
package GalriZa;

class LastYearPeriod extends DateRangeFunction
{
    public LastYearPeriod(FilterContext context)
    {
        super(context);
    }

    @Override
    public String getName()
    {
        return "LAST_YEAR";
    }

    @Override
    public ValueNode getStart()
    {
        DateValue date = new DateValue();
        date.addYears(-1);
        DateValue lastYear = new DateValue(date.getYear(), 1, 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, context.getDateFormatter().format(lastYear));
    }

    @Override
    public ValueNode getEnd()
    {
        DateValue date = new DateValue();
        DateValue currentYear = new DateValue(date.getYear(), 1, 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, context.getDateFormatter().format(currentYear));
    }
}
