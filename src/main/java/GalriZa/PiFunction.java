/*
 * SQL function PI: checks its arguments with checkArguments, then returns Math.PI.
 */
package GalriZa;

import java.sql.Types;

public class PiFunction extends SqlFunction
{
	public PiFunction()
	{
		super("PI", Types.DOUBLE, 0, 0);
	}

	@Override
	public Object evaluate(EvaluationContext session, Object[] parms) throws Exception
	{
		checkArguments(parms);
		return Math.PI;
	}
}
