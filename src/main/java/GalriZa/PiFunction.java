package GalriZa;

public class PiFunction extends SqlFunction
{
	public PiFunction()
	{
		super("PI", 8, 0, 0);
	}

	@Override
	public Object evaluate(SqlSession session, Object[] parms) throws Exception
	{
		// Validates the argument list before returning the constant. The registration allows zero
		// arguments.
		validateArguments(parms);
		return Math.PI;
	}
}
