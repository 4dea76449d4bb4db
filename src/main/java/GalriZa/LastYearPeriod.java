package GalriZa;

/**
 * The period runs from January 1 of last year to January 1 of this year, with the end exclusive of
 * the current year.
 */
class LastYearPeriod extends DatePeriod
{
    public LastYearPeriod(SessionContext context)
    {
        super(context);
    }

    @Override
    public String getName()
    {
        return "LAST_YEAR";
    }

    @Override
    public TypedValue getStart()
    {
        DateValue date = new DateValue();
        date.addYears(-1);
        DateValue lastYear = new DateValue(date.getYear(), 1, 1, 0, 0, 0);
        return new TypedValue(ValueType.DATETIME, context.getDateConverter().convert(lastYear));
    }

    @Override
    public TypedValue getEnd()
    {
        DateValue date = new DateValue();
        DateValue currentYear = new DateValue(date.getYear(), 1, 1, 0, 0, 0);
        return new TypedValue(ValueType.DATETIME, context.getDateConverter().convert(currentYear));
    }
}
