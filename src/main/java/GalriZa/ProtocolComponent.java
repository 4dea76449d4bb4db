/*
 * Stores HTTP request settings as text in one map and answers or overwrites them through config
 * options, while entries are collected separately in the order added.
 */
package GalriZa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The HTTP settings of a request (user, password, authentication scheme, proxy, timeout in
 * seconds, start byte, local host, extra headers) and the entries passed to it; config(name)
 * answers a setting as text. RestHttpClient does the transfer.
 */
public class ProtocolComponent extends ComponentBase {
    /**
     * The map ignores case, so an option named timeout finds the Timeout key; a name absent here
     * has never been set by a setter.
     */
    private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Package access lets other code of the package read the entries directly; nothing here
     * removes or reorders them.
     */
    final List<ComponentEntry> entries = new ArrayList<ComponentEntry>();

    public ProtocolComponent(ComponentEventSink sink, Object parent) {
        super(parent);
    }

    public void setEnabled(boolean enabled) {
        values.put("Enabled", StringUtil.toText(enabled));
    }

    public void setUser(String user) {
        values.put("User", user);
    }

    public void setPassword(String password) {
        values.put("Password", password);
    }

    public void setAuthScheme(int scheme) {
        values.put("AuthScheme", StringUtil.toText(scheme));
    }

    public void setProxyAuthScheme(int scheme) {
        values.put("ProxyAuthScheme", StringUtil.toText(scheme));
    }

    public void setProxyServer(String server) {
        values.put("ProxyServer", server);
    }

    public void setProxyUser(String user) {
        values.put("ProxyUser", user);
    }

    public void setProxyPassword(String password) {
        values.put("ProxyPassword", password);
    }

    public void setProxyPort(int port) {
        values.put("ProxyPort", StringUtil.toText(port));
    }

    public void setTimeout(int seconds) {
        values.put("Timeout", StringUtil.toText(seconds));
    }

    public void setStartByte(long start) {
        values.put("StartByte", Long.toString(start));
    }

    public void setLocalHost(String host) {
        values.put("LocalHost", host);
    }

    public void setOtherHeaders(String headers) {
        values.put("OtherHeaders", headers);
    }

    public void addEntry(ComponentEntry entry) {
        entries.add(entry);
    }

    @Override
    protected String config(ConfigOption option) throws ComponentException {
        // Only names already stored are handled here; any other name, even one the base class
        // knows, falls through to super.config unchanged.
        if (!values.containsKey(option.getName())) {
            return super.config(option);
        }
        // A query returns the stored text; otherwise the option's value replaces it and ""
        // acknowledges the write, e.g. after setTimeout(30) a Timeout query gives "30".
        if (option.isQuery()) {
            return values.get(option.getName());
        }
        values.put(option.getName(), option.stringValue());
        return "";
    }
}
