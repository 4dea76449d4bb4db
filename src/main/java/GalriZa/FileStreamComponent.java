package GalriZa;

import java.io.InputStream;

public class FileStreamComponent extends ComponentBase implements DataListener
{
	private InputStream inputStream = null;
	private String fileComment = "";
	private String sourcePath = "";

	private byte[] buffer = ComponentBase.DEFAULT_BUFFER;

	public FileStreamComponent(Object in_OwnerProfServer, Object in_PortCfg)
	{
		super(in_PortCfg);
		if (in_OwnerProfServer instanceof OwnerComponent)
		{
			owner = (OwnerComponent)in_OwnerProfServer;
		}
	}

	@Override
	public void onData(byte[] in_InputStream, int in_Result, int in_ResultLength)
	{
		forwardData(in_InputStream, in_ResultLength, dataTarget, progressEnabled);
	}

	public void setSourcePath(String in_ImplUrl) throws ComponentException
	{
		// Changing the path is refused with error 125 while state is 2.
		if (state == 2)
		{
			raiseError(125, "Component is busy.");
		}

		sourcePath = resolvePath(in_ImplUrl);
	}
	
	@Override
	protected String config(ConfigOption in_Prop) throws ComponentException
	{
		if (in_Prop.is("writetoprogressevent"))
		{
			// A query returns the current setting as text. A set changes it and returns an empty
			// string.
			if(in_Prop.isQuery())
			{
				return ""+ getWriteToProgressEvent();
			}
			setWriteToProgressEvent(in_Prop.booleanValue());
			return "";
		}
		else if (in_Prop.is("FileComment"))
		{
			if (in_Prop.isQuery())
			{
				return fileComment;
			}
			else
			{
				fileComment = in_Prop.stringValue();
				return "";
			}
		}
		// Other property names go to the base component.
		return super.config(in_Prop);
	}
	
	@Override
	protected void cleanup() {}
}
