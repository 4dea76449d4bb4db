/*
 * Wraps a ServerEngine and relays the ServerEvents callbacks it receives to an optional
 * ServerListener. The constructor builds the engine with this object as its event target and with
 * the given event source, or with itself when none is given. It applies default settings while the
 * engine's initializing flag is raised. Each callback passes its arguments unchanged to the
 * listener and does nothing when no listener is set. fetch reads a configuration value from the
 * engine and turns the checked ComponentException into the unchecked ComponentRuntimeException.
 */
package GalriZa;

public class EventForwarder
implements ServerEvents
{
	private ServerEngine engine = null;
	/**
	 * Set only in the constructor; when null, every event is dropped.
	 */
	private ServerListener listener = null;
	
	/**
	 * Builds a forwarder with no listener, so its callbacks have no effect.
	 */
	public EventForwarder()
	{
		this(null);
	}
	
	public EventForwarder(ServerListener in_Listener)
	{
		this(in_Listener, null);
	}
	
	/**
	 * in_EventSource is handed to the engine as its event source; a null source is replaced by
	 * this forwarder.
	 */
	public EventForwarder(ServerListener in_Listener, Object in_EventSource)
	{
		listener = in_Listener;

		try
		{
			engine = new ServerEngine(
				this, (in_EventSource == null ? this : in_EventSource));
			// The flag is raised before the defaults and lowered after the try block, so it is
			// cleared even after a swallowed setter failure. A ComponentException from any setter
			// skips the defaults after it, in this order: inactive, mode 0, port 21, passive off,
			// log level 3.
			engine.initializing = true;
			
			// Init
			engine.setActive(false);
			engine.setMode(0);
			engine.setPort(21);
			engine.setPassive(false);
			engine.setLogLevel(3);
		}
		catch (ComponentException f)
		{}
		
		engine.initializing = false;
	}
	
	/**
	 * Returns what engine.config reports for in_Key; the unchecked wrapper lets callers omit a
	 * throws clause.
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

	/**
	 * This and every callback below follow one pattern: the listener gets the exact arguments in
	 * the same order, and with no listener nothing happens.
	 */
	@Override
	public void onQuery(String in_VkCode, String in_Text, String in_SkipData,
		String[] in_UDFs)
	{
		if (listener != null)
			listener.onQuery(in_VkCode, in_Text, in_SkipData, in_UDFs);
	}

	@Override
	public void onConnect(String in_SkipData)
	{
		if (listener != null)
			listener.onConnect(in_SkipData);
	}

	
	/**
	 * in_SkipWhitespace is passed on as the same array object, so values the listener stores in it
	 * are seen by whoever raised the event.
	 */
	@Override
	public void onAccept(String in_Text, int in_PrimaryId,
		boolean[] in_SkipWhitespace)
	{
		if (listener != null)
			listener.onAccept(in_Text, in_PrimaryId, in_SkipWhitespace);
	}

	@Override
	public void onRename(String in_VkCode, String in_Text,
		String in_WsEscape, boolean in_ToStr, int[] in_Line, String[] in_Col)
	{
		if (listener != null)
			listener.onRename(in_VkCode, in_Text, in_WsEscape, in_ToStr, in_Line,
				in_Col);
	}

	@Override
	public void onRemove(String in_WsEscape, String in_TimerId,
		boolean in_SkipWhitespace, int[] in_Line, String[] in_Col)
	{
		if (listener != null)
			listener.onRemove(in_WsEscape, in_TimerId, in_SkipWhitespace, in_Line,
				in_Col);
	}

	/**
	 * The array parameters, in_Accept included, are handed over without copying, so a listener can
	 * answer through them.
	 */
	@Override
	public void onLogin(String in_Id, String in_Name, int in_Code,
		String in_Text, String in_Detail,
		String[] in_Values, String[] in_Messages, boolean[] in_Accept)
	{
		if (listener != null)
			listener.onLogin(in_Id, in_Name, in_Code, in_Text,
				in_Detail, in_Values, in_Messages,
				in_Accept);
	}

	@Override
	public void onResolve(String in_VkCode, String in_Text, String in_WsEscape,
		boolean in_ToStr, String[] in_ObjClass, String[] in_ResFile,
		int[] in_Line, String[] in_Col)
	{
		if (listener != null)
			listener.onResolve(in_VkCode, in_Text, in_WsEscape, in_ToStr,
				in_ObjClass, in_ResFile, in_Line, in_Col);
	}

	@Override
	public void onMakeDirectory(String in_VkCode, String in_Text, boolean in_ToStr,
		int[] in_Line, String[] in_Col)
	{
		if (listener != null)
			listener.onMakeDirectory(in_VkCode, in_Text, in_ToStr, in_Line, in_Col);
	}
	
	@Override
	public void onDisconnect(String in_TimerId)
	{
		if (listener != null)
			listener.onDisconnect(in_TimerId);
	}

	@Override
	public void onProgress(String in_VkCode, String in_Text, int in_PrimaryId,
		int in_ImageId, String in_SkipData)
	{
		if (listener != null)
			listener.onProgress(in_VkCode, in_Text, in_PrimaryId, in_ImageId,
				in_SkipData);
	}

	@Override
	public void onError(String in_VkCode, int in_TimeStampSkip, String in_SkipData)
	{
		if (listener != null)
			listener.onError(in_VkCode, in_TimeStampSkip, in_SkipData);
	}
	
	@Override
	public void onRemoveDirectory(String in_VkCode, String in_Text, boolean in_ToStr,
		int[] in_Line, String[] in_Col)
	{
		if (listener != null)
			listener.onRemoveDirectory(in_VkCode, in_Text, in_ToStr, in_Line, in_Col);
	}

	@Override
	public void onTruncate(String in_VkCode, String in_Text,
		long in_Layer, boolean in_WsEscape, String[] in_ObjClass,
		int[] in_ResFile, String[] in_Col)
	{
		if (listener != null)
			listener.onTruncate(in_VkCode, in_Text, in_Layer, in_WsEscape,
				in_ObjClass, in_ResFile, in_Col);
	}

	@Override
	public void onStatRequest(String in_VkCode, String in_Text,
		boolean in_ToStr, String[] in_ObjClass,
		int[] in_ResFile, String[] in_Col)
	{
		if (listener != null)
			listener.onStatRequest(in_VkCode, in_Text, in_ToStr, in_ObjClass,
				in_ResFile, in_Col);
	}

	@Override
	public void onListRequest(String in_VkCode, String in_Text,
		boolean in_ToStr, String[] in_ObjClass,
		int[] in_ResFile, String[] in_Col)
	{
		if (listener != null)
			listener.onListRequest(in_VkCode, in_Text, in_ToStr, in_ObjClass,
				in_ResFile, in_Col);
	}

	@Override
	public void onCopy(String in_VkCode, String in_Text,
		String in_WsEscape, boolean in_ToStr, int[] in_Line, String[] in_Col)
	{
		if (listener != null)
			listener.onCopy(in_VkCode, in_Text, in_WsEscape, in_ToStr, in_Line,
				in_Col);
	}

	@Override
	public void onWrite(String in_VkCode, String in_Text,
		long in_Layer, boolean in_WsEscape, boolean in_Decode,
		boolean in_ToStr, String[] in_ObjClass, int[] in_ResFile,
		String[] in_Col)
	{
		if (listener != null)
			listener.onWrite(in_VkCode, in_Text, in_Layer, in_WsEscape,
				in_Decode, in_ToStr, in_ObjClass, in_ResFile, in_Col);
	}
	
	@Override
	public void onCommand(String in_VkCode, int in_TimeStampSkip,
		String in_SkipData, String in_Text)
	{
		if (listener != null)
			listener.onCommand(in_VkCode,
				in_TimeStampSkip, in_SkipData, in_Text);
	}
	
	@Override
	public void onReply(String in_VkCode, int in_TimeStampSkip,
		String in_SkipData)
	{
		if (listener != null)
			listener.onReply(in_VkCode,
				in_TimeStampSkip, in_SkipData);
	}

	/**
	 * in_Data and in_Accept reach the listener as the same objects, so a value the listener stores
	 * in in_Accept is visible to the event's caller.
	 */
	@Override
	public void onCertificate(String in_Id, byte[] in_Data, String in_Name,
		String in_Source, String in_Status, boolean[] in_Accept)
	{
		if (listener != null)
			listener.onCertificate(in_Id, in_Data, in_Name, in_Source,
				in_Status, in_Accept);
	}

	@Override
	public void onDirectoryEntry(String in_VkCode, String in_Text, String in_WsEscape,
		int[] in_Line, String[] in_TimerId, String[] in_Name, String[] in_Col)
	{
		if (listener != null)
			listener.onDirectoryEntry(in_VkCode, in_Text, in_WsEscape, in_Line, in_TimerId,
				in_Name, in_Col);
	}

	@Override
	public void onLog(String in_VkCode, String in_Text)
	{
		if (listener != null)
			listener.onLog(in_VkCode, in_Text);
	}
	
	@Override
	public void onStatus(String in_VkCode, String in_Text, int in_State)
	{
		if (listener != null)
			listener.onStatus(in_VkCode, in_Text, in_State);
	}
	
	/**
	 * in_WsEscape is a byte array passed through as the same object, so the listener sees the
	 * caller's buffer.
	 */
	@Override
	public void onTransfer(String in_VkCode, String in_Text,
		int in_TimeStampSkip, long in_SkipData, byte[] in_WsEscape)
	{
		if (listener != null)
			listener.onTransfer(in_VkCode, in_Text, in_TimeStampSkip,
				in_SkipData, in_WsEscape);
	}
}
