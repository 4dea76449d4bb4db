package GalriZa;

/**
 * Puts the connection's address and credentials into request properties under the names the
 * request handler reads: hosturl (without a trailing "/"), username, password.
 */
public class ConnectionConfigurer {
    public static void configure(PropertySet properties, ServiceConnection connection) {
        properties.set("hosturl", StringUtil.replaceAll(connection.getProperty("HostURL"), "/+$", ""));
        properties.set("username", connection.getProperty("User"));
        properties.set("password", connection.getProperty("Password"));
    }
}
