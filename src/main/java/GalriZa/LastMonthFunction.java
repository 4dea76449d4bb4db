/*
 * Implements the SQL function LAST_MONTH, which takes no arguments and returns a date value built
 * from today's year, month and day and moved back one month.
 */
package GalriZa;

import java.sql.Types;

public class LastMonthFunction extends SqlFunction {
  public LastMonthFunction() {
    // Returns a TIMESTAMP and takes no arguments.
    super("LAST_MONTH", Types.TIMESTAMP, 0, 0);
  }

  @Override
  public Object evaluate(EvaluationContext context, Object[] params)
      throws Exception {
    checkArguments(params);
    DateValue now = DateValue.now();
    DateValue lastMonth = new DateValue(now.getYear(), now.getMonth(), now.getDay());
    lastMonth.addMonths(-1);
    return lastMonth;
  }
}
