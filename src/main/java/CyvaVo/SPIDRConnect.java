package CyvaVo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The connection to the SPIDR database of scalings (tables stations and saoData), shared by the
 * dialogs that list its locations and records.
 */
public class SPIDRConnect
{
  /**
   * One shared connection; every method holds the class lock.
   */
  private static Connection connection;

  /** Opens the connection; the transaction is committed by dbCommit. */
  public static synchronized void connect(String url, String user, String password) throws SQLException
  {
    // A previous connection is closed before the new one replaces it.
    disconnect();
    connection = DriverManager.getConnection(url, user, password);
    // With auto-commit off, queries run in one transaction until dbCommit ends it.
    connection.setAutoCommit(false);
  }

  public static synchronized void disconnect() throws SQLException
  {
    if (connection != null) connection.close();
    connection = null;
  }

  /** Ends the current transaction so that the next queries see the newest data. */
  public static synchronized void dbCommit() throws SQLException
  {
    if (connection != null) connection.commit();
  }

  public static synchronized ResultSet executeQuery(String queryStr) throws SQLException
  {
    if (connection == null) throw new SQLException("Not connected to the SPIDR database");
    return connection.createStatement().executeQuery(queryStr);
  }
}
