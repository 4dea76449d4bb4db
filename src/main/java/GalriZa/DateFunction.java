/*
 * Implements DATE. A DateValue argument is taken as is and anything else is converted. The result
 * is a new date built from only the year, month and day, or null when no date can be obtained.
 */
package GalriZa;

import java.sql.Types;

 public class DateFunction extends SqlFunction
{
  public DateFunction()
  {
    super("DATE", Types.DATE, 1, 1);
  }

  @Override
  public Object evaluate(EvaluationContext ec, Object[] computedParams)
    throws Exception
  {
    checkArguments(computedParams);
    DateValue inputDate = null;
    if ((computedParams[0] instanceof DateValue)) {
      inputDate = (DateValue)computedParams[0];
    } else {
      try {
        // A failed conversion is swallowed, which leaves inputDate null.
        inputDate = Converter.toDate(computedParams[0], null);
      } catch (Exception e) {
      }
    }
    if (inputDate == null) return null;
    DateValue utcDate = new DateValue(inputDate.getYear(), inputDate.getMonth(), inputDate.getDay());

    // The result is marked as UTC.
    utcDate.setKind(DateValue.UTC);
    return utcDate;
  }
}
