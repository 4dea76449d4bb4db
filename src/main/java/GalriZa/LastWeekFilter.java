package GalriZa;

class LastWeekFilter extends DateRangeFunction
{
	public LastWeekFilter(FilterContext context)
	{
		super(context);
	}
	@Override
	public String getName()
	{
		return "LAST_WEEK";
	}
	@Override
	public ValueNode getStart()
	{
		DateValue today = new DateValue();
		// Steps back to the same weekday one week earlier than the end date, i.e. seven days
		// before the value computed in getEnd.
		today.addDays(-1 * (today.getDayOfWeek() + 7));
		DateValue start = new DateValue(today.getYear(), today.getMonth(), today.getDay(), 0, 0, 0);
		return new ValueNode(ValueType.DATETIME, context.getDateFormatter().format(start));
	}
	@Override
	public ValueNode getEnd()
	{
		DateValue today = new DateValue();
		// Moves back by the day-of-week value, so the end date lands on the first day of the
		// current week.
		today.addDays(-1 * today.getDayOfWeek());
		// Rebuilt at midnight so the range boundary drops the current time of day.
		DateValue end = new DateValue(today.getYear(), today.getMonth(), today.getDay(), 0, 0, 0);
		return new ValueNode(ValueType.DATETIME, context.getDateFormatter().format(end));
	}
}
