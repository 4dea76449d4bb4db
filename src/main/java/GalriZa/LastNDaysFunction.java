package GalriZa;

/**
 * LAST_N_DAYS(n) function: the range from midnight N days ago to midnight today.
 */
class LastNDaysFunction extends DateRangeFunction {
	/**
	 * Constructor
	 * 
	 * @param context the defining expression
	 */
	public LastNDaysFunction(FilterContext context) {
		super(context);
	}

	/**
	 * Returns the name of the operator or function represented by this object.
	 * 
	 * @return the operator name
	 */
	@Override
	public String getName() {
		return "LAST_N_DAYS";
	}

	/**
	 * Returns the date N days back with time being set to midnight.
	 * 
	 * @return the result
	 */
	@Override
	public ValueNode getStart() {
		DateValue start = new DateValue();
		// Steps back count days from now. For example, with a count of 7 on the 10th at 15:00,
		// this gives the 3rd at 15:00.
		start.addDays(-1 * this.count);
		// Dropping the time gives midnight at the start of that day.
		DateValue truncatedDate = new DateValue(start.getYear(), start.getMonth(),
				start.getDay(), 0, 0, 0);
		return new ValueNode(ValueType.DATETIME, context.getDateFormatter().format(truncatedDate));
	}

	/**
	 * Returns the current date with time being set to midnight.
	 * 
	 * @return the result
	 */
	@Override
	public ValueNode getEnd() {
		// The end is midnight at the start of today, so the range excludes today.
		DateValue now = new DateValue();
		DateValue truncatedDate = new DateValue(now.getYear(), now.getMonth(),
				now.getDay(), 0, 0, 0);
		return new ValueNode(ValueType.DATETIME, context.getDateFormatter().format(truncatedDate));
	}
}
