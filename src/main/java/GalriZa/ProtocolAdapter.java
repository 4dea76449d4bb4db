/*
 * Wraps a ProtocolEngine and relays the ProtocolEvents callbacks it receives to an optional
 * ProtocolListener. The constructor builds the engine with this object as its event target and
 * with the delegated object, or with itself when none is given. It applies defaults while the
 * engine's initializing flag is raised. sendCommand, sendRecord and fetch call into the engine and
 * rethrow its checked ComponentException as ComponentRuntimeException. Each callback passes its
 * arguments unchanged to the listener and does nothing when none is set.
 */
package GalriZa;

public class ProtocolAdapter
implements ProtocolEvents
{
	private ProtocolEngine engine = null;
	private ProtocolListener listener = null;

	public ProtocolAdapter()
	{
		this(null);
	}

	public ProtocolAdapter(ProtocolListener in_Listener)
	{
		this(in_Listener, null);
	}

	public ProtocolAdapter(ProtocolListener in_Listener, Object in_DelegatedObject)
	{
		listener = in_Listener;

		try
		{
			engine = new ProtocolEngine(
				this, (in_DelegatedObject == null ? this : in_DelegatedObject));
			// The flag is lowered after the try block either way. A ComponentException from any
			// setter skips the later defaults, in this order: inactive, port 0, empty local host,
			// local port 0, timeout 60.
			engine.initializing = true;

			// init
			engine.setActive(false);
			engine.setPort(0);
			engine.setLocalHost("");
			engine.setLocalPort(0);
			engine.setTimeout(60);
		}
		catch (ComponentException f)
{			}

		engine.initializing = false;
	}

	/**
	 * Wraps the raw command text in a ProtocolCommand before sending it through the engine.
	 */
	public void sendCommand(String in_Command)
	{
		try
		{
			engine.send(new ProtocolCommand(in_Command));
		}
		catch (ComponentException f)
		{
			throw new ComponentRuntimeException(f);
		}
	}

	/**
	 * Sends a ProtocolCommand built from the numeric code and the three name arguments, in that
	 * order.
	 */
	public void sendRecord(int in_Cmd, String in_SrcRomfsName, String in_SrcRealName, String in_SymLinkPath)
	{
		try
		{
			engine.send(new ProtocolCommand(in_Cmd,
				in_SrcRomfsName, in_SrcRealName, in_SymLinkPath));
		}
		catch (ComponentException f)
		{
			throw new ComponentRuntimeException(f);
		}
	}

	/**
	 * Returns the engine's value for in_Key; failures come out as the unchecked
	 * ComponentRuntimeException.
	 */
	public String fetch(String in_Key)
	{
		try
		{
			return engine.config(in_Key);
		}
		catch (ComponentException f)
		{
			throw new ComponentRuntimeException(f);
		}
	}

	@Override
	public void onError(int in_Offset, String in_Message)
	{
		if (listener != null)
		{
			listener.onError(in_Offset, in_Message);
		}
	}

	@Override
	public void onConnectionStatus(String in_ObjectName, int in_MsgId, String in_Arguments)
	{
		if (listener != null)
		{
			listener.onConnectionStatus(in_ObjectName, in_MsgId, in_Arguments);
		}
	}
	
	@Override
	public void onNotice(int in_IconId, String in_Filename)
	{
		if (listener != null)
		{
			listener.onNotice(in_IconId, in_Filename);
		}
	}

	@Override
	public void onTrace(int in_StartSkip, String in_Text)
	{
		if (listener != null)
		{
			listener.onTrace(in_StartSkip, in_Text);
		}
	}
	
	@Override
	public void onReady(String in_MsgDomain, int in_Language)
	{
		if (listener != null)
		{
			listener.onReady(in_MsgDomain, in_Language);
		}
	}

	@Override
	public void onResponse(int in_EncodingId,
		String in_UserDefined, String in_I18nEncoding)
	{
		if (listener != null)
		{
			listener.onResponse(in_EncodingId, in_UserDefined, in_I18nEncoding);
		}
	}

	/**
	 * in_EncodingHeader reaches the listener as the same array object, so values the listener
	 * stores in it are visible to the caller.
	 */
	@Override
	public void onRequest(String in_EncodingName, int in_EncodingLength,
		String in_EncodingFactoryScheme, int in_TimeStampSkip,
		String in_Buffer, int[] in_EncodingHeader)
	{
		if (listener != null)
		{
			listener.onRequest(in_EncodingName, in_EncodingLength,
				in_EncodingFactoryScheme, in_TimeStampSkip,
				in_Buffer, in_EncodingHeader);
		}
	}
	
	@Override
	public void onPacket(String in_EncodingId, int in_EncodingLength,
		String in_EncodingFactoryScheme, int in_EncodingFlags,
		String in_Buffer)
	{
		if (listener != null)
		{
			listener.onPacket(in_EncodingId, in_EncodingLength,
				in_EncodingFactoryScheme, in_EncodingFlags,
				in_Buffer);
		}
	}	

	@Override
	public void onDatagram(String in_EncodingId, int in_Codepage,
		String in_Platform, int in_TimeStampSkip, String in_Terminal,
		int in_Buffer0, int in_Buffer1)
	{
		if (listener != null)
		{
			listener.onDatagram(in_EncodingId, in_Codepage, in_Platform,
				in_TimeStampSkip, in_Terminal, in_Buffer0, in_Buffer1);
		}
	}	

	/**
	 * in_Buffer is a boolean array shared with the listener, so the listener can set values that
	 * the caller then reads.
	 */
	@Override
	public void onCertificate(byte[] in_EncodingId, String in_EncodingFactoryScheme,
		String in_EncodingSubFactory,
		String in_I18nEncoding, boolean[] in_Buffer)
	{
		if (listener != null)
		{
			listener.onCertificate(in_EncodingId, in_EncodingFactoryScheme,
				in_EncodingSubFactory, in_I18nEncoding, in_Buffer);
		}
	}
	
	@Override
	public void onSecureStatus(String in_Text)
	{
		if (listener != null)
		{
			listener.onSecureStatus(in_Text);
		}
	}

}
