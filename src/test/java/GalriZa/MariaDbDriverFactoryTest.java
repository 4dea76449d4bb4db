/*
 * An integration check that the driver from MariaDbDriverFactory.createCopy() connects through a
 * jdbc:mariadb URL built from environment variables and runs parameterised statements against a
 * real server.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import org.junit.Assume;
import org.junit.Test;

/** Needs a MariaDB server: .ci/run starts one and sets MARIADB_HOST, _PORT, _USER, _PASSWORD and _DATABASE. */
public class MariaDbDriverFactoryTest {
    @Test
    public void connectsAndAParameterisedSelectReturnsTheInsertedRow() throws Exception {
        String host = System.getenv("MARIADB_HOST");
        // When no host is configured, Assume marks the test as skipped instead of failing it.
        Assume.assumeNotNull(host);
        Properties props = new Properties();
        props.setProperty("user", System.getenv("MARIADB_USER"));
        props.setProperty("password", System.getenv("MARIADB_PASSWORD"));
        String url = "jdbc:mariadb://" + host + ":" + System.getenv("MARIADB_PORT") + "/" + System.getenv("MARIADB_DATABASE");
        try (Connection c = new MariaDbDriverFactory().createCopy().connect(url, props)) {
            // A temporary table lasts only as long as this connection, so nothing is left behind
            // once try-with-resources closes it.
            c.createStatement().execute("CREATE TEMPORARY TABLE people (id INT, name VARCHAR(40))");
            // One prepared statement is reused for both rows, and its two parameters are bound
            // again before each executeUpdate.
            PreparedStatement insert = c.prepareStatement("INSERT INTO people VALUES (?, ?)");
            for (Object[] row : new Object[][] { { 1, "Ada" }, { 2, "Grace" } }) {
                insert.setInt(1, (Integer) row[0]);
                insert.setString(2, (String) row[1]);
                insert.executeUpdate();
            }
            PreparedStatement select = c.prepareStatement("SELECT name FROM people WHERE id = ?");
            select.setInt(1, 2);
            ResultSet rs = select.executeQuery();
            // Exactly one row must match id 2: next() is true once and then false.
            assertTrue(rs.next());
            assertEquals("Grace", rs.getString(1));
            assertFalse(rs.next());
        }
    }
}
