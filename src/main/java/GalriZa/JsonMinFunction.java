/*
 * SQL function JSON_MIN. It returns null when checkArguments rejects the input, and otherwise the
 * smallest number among the values gathered by JsonFunctionHelper.collectValues. It also returns
 * null when every value is empty. For "3", "", "-1.5" the result is -1.5.
 */
package GalriZa;

import java.sql.Types;
import java.util.Vector;

public class JsonMinFunction extends SqlFunction
{
	public JsonMinFunction()
	{
		super("JSON_MIN", Types.DOUBLE, 2, 2);
	}

	@Override
	public Object evaluate(EvaluationContext session, Object[] parms)
		throws Exception
	{
		if (!checkArguments(parms, true))
		{
			return null;
		}

		Vector <String> values = JsonFunctionHelper.collectValues(parms);
		Double min = null;
		
		for (String data : values)
		{
			if (StringUtil.isNullOrEmpty(data))
			{
				continue;
			}
			// Any exception while parsing or comparing is rethrown as a Function error naming the
			// value.
			try
			{
				
				double value = NumberParser.parseDouble(data, 0.0);
				
				if (min == null)
				{
					min = value;
				}
				else if (value < min)
				{
					min = value;
				}
			}
			catch(Exception err)
			{
				throw ErrorFactory.create("Function",
						ErrorFactory.format("The value {0} is not a numeric.",
						new Object[]{data}), new Object[0]);
			}
			
		}

		return min;
	}
}
