/*
 * Component that keeps a source path and a file comment and relays incoming data chunks through
 * forwardData. Its config override reads or sets two named options and passes every other option
 * to ComponentBase.config.
 */
package GalriZa;

import java.io.InputStream;

public class FileStreamComponent extends ComponentBase implements DataListener
{
	private InputStream inputStream = null;
	private String fileComment = "";
	private String sourcePath = "";

	private byte[] buffer = ComponentBase.DEFAULT_BUFFER;

	public FileStreamComponent(Object in_Owner, Object in_Parent)
	{
		super(in_Parent);
		if (in_Owner instanceof OwnerComponent)
		{
			owner = (OwnerComponent)in_Owner;
		}
	}

	@Override
	public void onData(byte[] in_Data, int in_Result, int in_Length)
	{
		forwardData(in_Data, in_Length, dataTarget, progressEnabled);
	}

	public void setSourcePath(String in_Path) throws ComponentException
	{
		if (state == 2)
		{
			raiseError(125, "Component is busy.");
		}

		sourcePath = resolvePath(in_Path);
	}
	
	@Override
	protected String config(ConfigOption in_Prop) throws ComponentException
	{
		if (in_Prop.is("writetoprogressevent"))
		{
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
		return super.config(in_Prop);
	}
	
	@Override
	protected void cleanup() {}
}
