/*
 * Wraps a ProtocolComponent whose events come back to this object, which passes each one to an
 * optional ComponentListener and drops it when none is set. The constructors chain down to the
 * three-argument form, which creates the component with this object as its event sink and applies
 * default settings while the component's initializing flag is set. The text, entry and value
 * methods call the component and turn its checked ComponentException into the unchecked
 * ComponentRuntimeException. JsonRestDataHandler implements ComponentListener and so can serve as
 * the listener.
 */
package GalriZa;

/**
 * Proxy-style event handler
 */
public class ProxyEventHandler implements ComponentEventSink
{
    private ProtocolComponent delegate = null;
    private ComponentListener handler = null;

    public ProxyEventHandler()
    {
        this(null);
    }

    public ProxyEventHandler(ComponentListener handler)
    {
        this(handler, null);
    }

    public ProxyEventHandler(ComponentListener handler, Object parent)
    {
        this.handler = handler;

        // A ComponentException from any setter is ignored and leaves the remaining defaults unset,
        // while the initializing flag is still cleared afterwards.
        try
        {
            // With no parent given, this object is passed in its place.
            this.delegate = new ProtocolComponent(this, parent == null ? this : parent);

            // Default settings
            this.delegate.initializing = true;
            // The component is disabled before any other default is applied.
            this.delegate.setEnabled(false);

            this.delegate.setUser("");
            this.delegate.setPassword("");
            this.delegate.setAuthScheme(0);
            this.delegate.setProxyAuthScheme(0);
            this.delegate.setProxyServer("");
            this.delegate.setProxyUser("");
            this.delegate.setProxyPassword("");
            this.delegate.setProxyPort(0);
            // Timeout defaults to 60, and every credential, proxy and header setting to empty or
            // zero.
            this.delegate.setTimeout(60);
            this.delegate.setStartByte(0L);
            this.delegate.setLocalHost("");
            this.delegate.setOtherHeaders("");
        }
        catch (ComponentException e)
        {
            // Ignore
        }

        // Reset to false
        this.delegate.initializing = false;
    }

    /**
     * Passes a text entry to the component.
     * @param text
     */
    public void appendText(String text)
    {
        try
        {
            delegate.addEntry(new ComponentEntry(text));
        }
        catch (ComponentException e)
        {
            // Wrapping keeps appendText free of a throws clause, so callers see the unchecked
            // exception instead.
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * Passes an entry to the component.
     *
     * @param type Event type
     * @param event Event value, if any
     * @param details Event details, if any
     * @param args Event arguments, if any
     */
    public void appendEntry(int type, String event, String details, String args)
    {
        try
        {
            // The four values go into one ComponentEntry in the same order as the parameters.
            delegate.addEntry(new ComponentEntry(type, event, details, args));
        }
        catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * Returns the component's value for the given name.
     *
     * @param id Parameter name
     * @return Parameter value
     */
    public String getValue(String id)
    {
        try
        {
            return delegate.config(id);
        }
        catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * Every callback below follows one rule: forward unchanged to handler when one is set,
     * otherwise do nothing.
     */
    @Override public void onStatus(int statusCode, String statusMessage)
    {
        if (handler != null)
            handler.onStatus(statusCode, statusMessage);
    }

    @Override public void onHeaderValue(String methodName, int index, String value)
    {
        if(handler != null)
            handler.onHeaderValue(methodName, index, value);
    }

    @Override public void onWarning(int code, String message)
    {
        if(handler != null)
            handler.onWarning(code, message);
    }

    @Override public void onProgress(int percentage)
    {
        if(handler != null)
            handler.onProgress(percentage);
    }

    @Override public void onErrorStatus(int code, String message)
    {
        if(handler != null)
            handler.onErrorStatus(code, message);
    }

    @Override public void onHeader(String name, String value)
    {
        if(handler != null)
            handler.onHeader(name, value);
    }

    @Override public void onDetail(int type, String event, String details)
    {
        if(handler != null)
            handler.onDetail(type, event, details);
    }

    @Override public void onFlags(String name, boolean[] flags)
    {
        if(handler != null)
            handler.onFlags(name, flags);
    }

    @Override public void onRecord(String path, String relativePath, String name, String extension, String timeStamp, boolean isDir)
    {
        if(handler != null)
            handler.onRecord(path, relativePath, name, extension, timeStamp, isDir);
    }

    @Override public void onBinaryRecord(byte[] pBuffer, String path, String relativePath, String name, boolean[] pFlags)
    {
        if(handler != null)
            handler.onBinaryRecord(pBuffer, path, relativePath, name, pFlags);
    }

    /**
     * Forwards a message event to the handler.
     * @param data Message text
     */
    @Override
    public void onMessage(String data)
    {
        if (handler != null)
            handler.onMessage(data);
    }

    @Override public void onCount(int count)
    {
        if(handler != null)
            handler.onCount(count);
    }

    @Override public void onNamedValue(String name, int ordinal, String value)
    {
        if(handler != null)
            handler.onNamedValue(name, ordinal, value);
    }

    @Override public void onData(int event, long offset, int totalLength, byte[] data)
    {
        // Body chunks reach the listener with their event code, offset and total length unchanged,
        // so a listener such as JsonRestDataHandler sees the same event values the component
        // raised.
        if(handler != null)
            handler.onData(event, offset, totalLength, data);
    }
}
