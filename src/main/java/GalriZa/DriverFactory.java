/*
 * An abstract source of JDBC connections; subclasses supply both the copy and the connect step.
 */
package GalriZa;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Gets database connections.
 */
abstract class DriverFactory {
    public abstract DriverFactory createCopy();

    public abstract Connection connect(String url, Properties props) throws SQLException;
}
