package GalriZa;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Gets connections from the JDBC driver class getDriverClassName() names, called directly (DriverManager ignores a
 * driver from another class loader).
 */
abstract class JdbcDriverFactory extends DriverFactory {
    public abstract String getDriverClassName();

    @Override
    public Connection connect(String url, Properties props) throws SQLException {
        Driver driver;
        try {
            // A new driver instance is created on every connect.
            driver = (Driver) Class.forName(getDriverClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new SQLException("Cannot load the driver " + getDriverClassName(), e);
        }
        // Following JDBC rules, a driver returns null for a URL it does not handle.
        return driver.connect(url, props);
    }
}
