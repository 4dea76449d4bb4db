/*
 * Supplies the MariaDB JDBC driver class name; each copy is a fresh instance.
 */
package GalriZa;

class MariaDbDriverFactory
  extends JdbcDriverFactory
{
  @Override
  public String getDriverClassName()
  {
    return "org.mariadb.jdbc.Driver";
  }

  @Override
  public DriverFactory createCopy()
  {
    return new MariaDbDriverFactory();
  }
}
