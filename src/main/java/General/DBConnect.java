package General;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>Класс, содержащий средства для подключения к бд и отключения от нее </p>
 */
public class DBConnect 
{
/** дескриптор для JDBC соединения */
  protected Connection       connect;
/** имя SQL-роли */
  protected String           roleName;
/** имя пользователя */
  protected String           user;
/** пароль пользователя */
  protected String           password;
/** имя загруженного SQL-драйвера */
  protected String           driverName; 
/** имя URL базы данных */
  protected String           databaseURL; 
/** объект, содержащий информацию, которую можно получить по метаданным */
  protected DatabaseMetaData dbMetaData = null;
  /**
   * массив названий таблиц, инициализируется при первом обращении
   * к методам работы с метаданными и потом используется по мере необходимости
   */ 
  protected String[]         tables = null;

  /**
   * Parameter key looked for in a JDBC URL query string, both after '?' and after '&'; see
   * getSQLRole.
   */
  private static final  String URL_SQL_ROLE_NAME           = "sql_role_name";

/**
	 * <p>Создает объект без подключения к базе данных</p>
   */
	public DBConnect() {
    connect = null;
  }

/**
   * <p>Соединяет с БД с названием databaseURL, дополнительно устанавливает
   * имена пользователя (user) и пароля (password)</p>
   * @param user         - имя пользователя
   * @param password     - пароль
   * @param driverName   - имя SQL-драйвера
   * @param databaseURL  - имя базы данных
   */
  public DBConnect( String user, String password, String driverName, String databaseURL ) 
                                                         throws SQLException {
    // A null role means open() adds no roleName property, so the role can still come from the URL.
    this( user, password, driverName, databaseURL, null );
  }

/**
   * <p>Соединяет с БД с названием databaseURL, дополнительно устанавливает
   * имена пользователя (user), пароля (password) и роль (roleName)</p>
   * @param user         - имя пользователя
   * @param password     - пароль
   * @param driverName   - имя SQL-драйвера
   * @param databaseURL  - имя базы данных
   * @param roleName     - имя SQL-роли
   */
  public DBConnect( String user, String password, String driverName, 
                    String databaseURL, String roleName ) throws SQLException {
    // Any failure leaves connect null, and isConnected() then returns false.
    open( driverName, databaseURL, user, password, roleName );
  }

/**
	 * <p>Проверяет, подключился ли к БД. </p>
	 */
	public boolean isConnected() {
    // A SQLException from isClosed() is printed and the connection is reported as not connected.
    boolean connected =  false;
    if (connect != null) {
      try {
        connected = !connect.isClosed();
      }
      catch (SQLException e) {
        System.out.println( e.toString() );
      }
    }
    return connected;
  }
/**
	 * <p>Отсоединяется от базы данных.</p>
	 */
	public void close() {
    if ( connect != null ) {
      try {
        connect.close();
      }
      catch ( SQLException e ) {
        Util.printThreadStackTrace( e );
      }
      // The fields are cleared even when close() threw, so this object never keeps a half-closed
      // handle. The tables cache, user, password and roleName are kept.
      connect     = null;
      dbMetaData  = null;
      driverName  = null;
      databaseURL = null;
    }
  }
/**
   * <p>Выполняет COMMIT до связанной с этим экземпляром класса базы данных.</p>
   * */
  public void commit() throws SQLException {
    if (connect != null) {
      connect.commit();
    }
  }
/**
   * <p>Выполняет ROLLBACK до связанной с этим экземпляром класса базы данных.</p>
   * */
  public void rollback() throws SQLException {
    if (connect != null) {
      connect.rollback();
    }
  }

  /**
   * Returns null instead of throwing when there is no connection, so callers must check the
   * result.
   */
  public Statement createStatement() throws SQLException {
    Statement stmt = null;
    if ( connect != null ) {
      stmt = connect.createStatement();
    }
    return stmt;
  }

  /**
   * Returns null when there is no connection; the SQL text is not checked here.
   */
  public PreparedStatement prepareStatement( String sqlString ) 
                                                       throws SQLException{
    PreparedStatement pstmt = null;
    if ( connect != null ) {
      pstmt = connect.prepareStatement( sqlString );
    }
    return pstmt;
  }

  /**
   * Runs a script where statements end with the current separator, ';' at the start. "SET TERM x"
   * changes the separator, so blocks with inner ';' can run. Lines are trimmed, and only a line
   * that ends with the separator ends a statement. The lines read since the previous statement
   * are joined and run as one statement; text left at the end of the file is run as well.
   */
  public void runSQLScript( String filename )
                                          throws SQLException, IOException {
    Statement stmt = null;
    BufferedReader in = null;
    String line;
    String sep = ";";
    int sepLen = sep.length();
    boolean endOfSQLStr = false;
    boolean eof = false;
    StringBuilder sqlBuf = new StringBuilder();
    try {
      stmt = connect.createStatement();
       in = new BufferedReader( new FileReader( filename ), 4000 );
      do {
        // When ready() is false the input is treated as ended, and any text left is run as the
        // last statement.
        if ( ! in.ready() ) {
          line = null;
        }
        else {
          line = in.readLine();
        }
        if ( line == null ) {
          eof = true;
          endOfSQLStr = true;
        }
        else {
          line = line.trim();
          if ( line.endsWith( sep ) ) {
            // The separator is taken off before the SET TERM check, so in "SET TERM ^ ;" the new
            // separator is "^".
            line = line.substring( 0, line.length()-sepLen );
            line = line.trim();
            endOfSQLStr = true;
          }
          sqlBuf.append( line ).append( '\n' );
        }
        if ( endOfSQLStr ) {
          line = sqlBuf.toString().trim();
          sqlBuf.setLength( 0 );
          if ( !line.equals( "" ) ) {
            // Only a single space after SET is matched. Each part must have a trailing space, so
            // "SET TERM^" is run as plain SQL.
            if ( line.toUpperCase().startsWith( "SET " ) &&
                 line.substring(4).toUpperCase().startsWith( "TERM " ) ) {
              sep = line.substring(4).trim();
              // Drops "TERM" plus the space, e.g. "TERM ^" gives "^" (5 characters removed).
              sep = sep.substring(5).trim();
              sepLen = sep.length();
            }
            else if ( line.toUpperCase().startsWith( "SELECT " ) ) {
              // The result set is not read; the SELECT only has to run without error.
              stmt.executeQuery( line );
            }
            else if ( line.toUpperCase().startsWith( "UPDATE " ) ||
                      line.toUpperCase().startsWith( "INSERT " ) ||
                      line.toUpperCase().startsWith( "DELETE " ) ) {
              stmt.executeUpdate( line );
            }
            else if ( line.trim().toUpperCase().equals( "COMMIT" ) ) {
              connect.commit();
            }
            else if ( line.trim().toUpperCase().equals( "ROLLBACK" ) ) {
              connect.rollback();
            }
            else {
              stmt.execute( line );
            }
          }
          // Reset so that the next line starts a new statement.
          endOfSQLStr = false;
        }
      } while ( !eof );
    }
    finally {
      if ( in != null ) {
        try {
          in.close();
        }
        catch ( IOException ex ) {
          Util.printThreadStackTrace( ex );
        }
      }
      // Closing the statement here also closes any result set from executeQuery.
      close( stmt );
    }
  }
/**
   * <p>Возвращает массив названий таблиц, содержащихся в базе.
   * Каждый элемент массива является именем соответствующей таблицы.
   * при возникновении ошибки возвращает null</p>
   * @return      массив названий таблиц, содержащихся в базе
   */
  public String[] getTblNames() {
    // Local variable that hides the field; this.tables below is the cache.
    String[] tables = (String[]) null;
    
    // Returns null when there is no connection or when metadata could not be read.
    if (( connect != null ) && ( dbMetaData != null )) {
      initTableNames();
      if ( this.tables != null ) {
        // дале по тексту выполняется поверхностное клонирование массива:
        // возвращается копия набора ссылок, а не самих объектов:
        tables = this.tables.clone();
      }
    }
    return tables;
  }

/**
   * <p>Проверяет присутствует ли таблица в базе </p>
   * @param table         - имя таблицы
   * @return      true - если таблица присутствует в базе
   */
  public boolean isTableExist( String table ) {
    // No connection check here. If dbMetaData is null, readTableNames fails with a
    // NullPointerException.
    initTableNames();
    // Search.scan is assumed to return a negative value when the name is missing. The match is on
    // the exact string, so case counts.
    return ( tables == null ) ? false : Search.scan( tables, table ) >= 0;
  }

/**
   * <p>Производит поиск имени уникального индекса на одно поле в таблице table</p>
   * @param table        - имя таблицы 
   * @param column       - имя поля 
   * @return  - Если такой индекс существует, то возвращается его имя, 
   *            иначе - null 
   */
  public String getUniIndName( String table, String column ) {
    return getUniIndName( table, new String[]{column} );
  }
/**
   * <p>Производит поиск уникального индекса на указанные поля таблицы table</p>
   * @param table        - имя таблицы 
   * @param columns        - имя полей в виде массива строк 
   * @return  - Если такой индекс существует, то возвращается его имя, 
   *            иначе - null 
   */
  public String getUniIndName( String table, String[] columns ) {
    return getIndName( table, columns, true );
  }
/**
   * <p>Производит поиск имени индекса на одно поле в таблице table</p>
   * @param table        - имя таблицы 
   * @param column       - имя поля 
   * @return  - Если такой индекс существует, то возвращается его имя, 
   *            иначе - null 
   */
  public String getIndName( String table, String column ) {
    return getIndName( table, new String[]{column} );
  }
/**
   * <p>Производит поиск индекса на указанные поля таблицы table</p>
   * @param table        - имя таблицы 
   * @param columns        - имя полей в виде массива строк 
   * @return  - Если такой индекс существует, то возвращается его имя, 
   *            иначе - null 
   */
  public String getIndName( String table, String[] columns ) {
    return getIndName( table, columns, false );
  }

/**
   * <p>Автовызов деструктора объекта</p>
   * @throws Throwable    классу Object делает возможным выбрасывать исключения
   */
  protected void finalize() throws Throwable {
    // Finalization can run on any thread and at any time after the last reference. Callers should
    // call close() themselves.
    close();
    super.finalize();
  }

/**
	 * <p>Устанавливает соединение с БД с названием databaseURL и устанавливает
   * имена пользователя (user), пароля (password)</p>
	 * @param driverName    имя устанавливаемого драйвера
	 * @param databaseURL   имя базы данных к которой произойдет соединение
   * @param user          имя пользователя
   * @param password      пароль пользователя
   * @param roleName      имя роли
	 */
  protected void open( String driverName, String databaseURL, 
                       String user, String password, String roleName )
                                                          throws SQLException { 
    Properties properties = new Properties();
    if ( user != null ) {
      properties.put( "user", user );
    }
    if ( password != null ) {
      properties.put( "password", password );
    }
    if ( roleName != null ) {
      // A role given both as a parameter and in the URL must be the same. If not, an error is
      // shown and the URL value wins, because no roleName property is added.
      String roleNameFromURL = getSQLRole(databaseURL);
      if ( roleNameFromURL == null ) {
        properties.put( "roleName", roleName );
      }
      else { 
        if ( !roleName.equals(roleNameFromURL) ) {
          Util.showError( "DBConnect.open(): " +
                          "SQL role name supplied in both, as a parameter roleName " 
                         + C.EOL +
                          "and as " + URL_SQL_ROLE_NAME + " in databaseURL, "+
                          "and they have different values, "+ " "
                         + roleName + " and " + roleNameFromURL );
        }
      }
    }
    // With no driver name, the driver is picked from the drivers already registered for this URL.
    if ( driverName != null ) {
      open( driverName, databaseURL, properties );
    }
    else {
      open( databaseURL, properties );
    }
  }
/**
	 * <p>Соединяется с драйвером и БД с названием databaseURL. 
   * Правильность драйвера не проверяется.</p>
	 * @param driverName  имя драйвера
   * @param databaseURL имя базы данных
   * @param properties свойства подключения 
	 */
  private void open( String driverName, String databaseURL, 
                     Properties properties ) throws SQLException {
    // loadDriver prints to the console and returns null if the class is missing. That case becomes
    // an unchecked exception here.
    Driver driver = loadDriver( driverName );
    if ( driver == null ) {
      throw new IllegalArgumentException( "Can not find driver " + driverName );
    }
    open( driver, databaseURL, properties );
  }
/**
	 * <p>Соединяется с базой данных по databaseURL. 
   * Соответствующий databaseURL драйвер должен 
   * быть предварительно загружен, иначе 
   * подключение не удастся, </p>
   * @param databaseURL имя базы данных к которой произойдет соединение
   * @param properties свойства подключения 
	 */
  private void open( String databaseURL, Properties properties )
                                                     throws SQLException { 
    // DriverManager.getDriver throws SQLException when no driver accepts the URL, so the null
    // check is a second guard.
    Driver driver = DriverManager.getDriver( databaseURL );
    if ( driver == null ) {
      throw new IllegalArgumentException( "Can't associate string '"
                                        + databaseURL  
                                        +"' with SQL driver" );
    }
    open( driver, databaseURL, properties );
  }
/**
	 * <p>Соединяется с драйвером driver и БД с названием databaseURL. </p>
	 * @param driver  драйвер
   * @param databaseURL имя базы данных
   * @param properties свойства подключения 
	 */
  private void open( Driver driver, String databaseURL, 
                     Properties properties ) throws SQLException {
    // Driver.connect returns null when the driver does not accept this URL kind; that case is
    // turned into an exception.
    Connection conn = driver.connect(databaseURL, properties);
    if (conn != null) {
      connect = conn;
    }
    else {
      throw new IllegalArgumentException( "wrong driver, " + driver + ", "
        + "to connect to database " + databaseURL );
    }
    // Autocommit is off for every connection opened here, so changes stay until commit() is
    // called.
    connect.setAutoCommit( false );
    user = (String) properties.get( "user" );
    password = (String) properties.get( "password" );
    Object obj = properties.get( "roleName" );
    if ( obj != null ) {
      roleName = (String) obj;
    }
    else { 
      // Without a roleName property, the role is read from the URL, or null if the URL has none.
      roleName = getSQLRole( databaseURL );
    }
    this.databaseURL = databaseURL;
    driverName = driver.getClass().getName();
    // Metadata is read once per open. On failure dbMetaData stays null, and the table and index
    // lookups then return nothing.
    readMetaData();
  }

  /**
   * <p>Returns SQL Role from a JDBC URL</p>
   * @param databaseURL JDBC URL
   * @return name of the role
   */
  public static String getSQLRole( String databaseURL ) {
    String sqlRoleName = null;
    int pos = -1;
    
    String mask = "?" + URL_SQL_ROLE_NAME + "=";
    // lastIndexOf is used, so when the key appears more than once, the last one wins.
    pos = databaseURL.lastIndexOf( mask );
    if ( pos < 0 ) {
      mask = "&" + URL_SQL_ROLE_NAME + "=";
      pos = databaseURL.lastIndexOf( mask );
    }
    if ( pos >= 0 ) {
      int startOfValue = pos + mask.length();
      // The search starts one character past the value, so a value of one character followed by
      // '&' still ends correctly. An empty value such as "...=&x" takes the rest of the URL.
      // Example: "db?sql_role_name=ADM&x=1" gives "ADM".
      int endOfValue = databaseURL.indexOf( '&', startOfValue + 1 );
      if ( endOfValue < 0 ) {
        sqlRoleName = databaseURL.substring( startOfValue );
      }
      else {
        sqlRoleName = databaseURL.substring( startOfValue, endOfValue );
      }
    }
    return sqlRoleName;
  }
  /**
   * <p>Подключается к базе данных с указанными параметрами.
   * При ошибке возвращает null.</p>
   * @param driverName    имя устанавливаемого драйвера
   * @param databaseURL   имя базы данных к которой произойдет соединение
   * @param user          имя пользователя
   * @param password      пароль пользователя
   * @return      дескриптор для JDBC соединения
   */
  protected static Connection getConnection( String driverName, 
                                             String databaseURL, String user,
                                             String password ) {
    // Static helper that does not touch any instance; on failure it prints to the console and
    // returns null.
    Connection tmpConnect = null;
    Properties properties = null;

    Driver driver = loadDriver( driverName );

    if ( driver != null ) {
      try {
        properties = new Properties();
        // Properties.put throws NullPointerException on a null user or password, and that
        // exception is not caught here.
        properties.put( "user", user );
        properties.put( "password", password );
      
        int oldLoginTimeout = DriverManager.getLoginTimeout();
        // The login timeout of DriverManager is global to the JVM. It is put back only on success,
        // so after a failure it stays at 30 seconds.
        DriverManager.setLoginTimeout( 30 );
// попытка соединиться
        tmpConnect = DriverManager.getConnection( databaseURL, properties );
        DriverManager.setLoginTimeout( oldLoginTimeout );
      }
      catch (SQLException ex) {
          System.out.println("Database is unreachable or shut down.");
          System.out.println(ex.toString());
        return tmpConnect;
      }
    }
    return tmpConnect;
  }

/**
	 * <p>Загружает драйвер, имя котрого  указанно в параметре</p>
	 * @param driverName  имя загружаемого драйвера
	 */
  private static synchronized Driver loadDriver( String driverName ) {
    // вначале проверить, загружен ли драйвер 
    Driver driver = getDriver( driverName );
    if ( driver != null ) {
      return driver;
    }
    // пока проверка не выдала драйвер, загрузить его
    try {
      // Loading the class lets the driver register itself with DriverManager. Then the lookup by
      // class name runs again.
      Class.forName( driverName );
    // и опять проверить, загрузился ли драйвер 
      driver = getDriver( driverName );
    }
    catch (ClassNotFoundException e) {
      System.out.println( "Class " + driverName + " not found in class path" );
      System.out.println( e.toString() );
    }
    return driver;
  }
  
/**
	 * <p>Ищет драйвер, имя котрого  указанно в параметре среди уже загруженных
   * драйверов. Если такой драйвер не обнаружен, возвращает null.</p>
	 * @param driverName  имя искомого драйвера
	 */
  private static synchronized Driver getDriver( String driverName ) 
  {
    Driver driver = null;
    for ( Enumeration<Driver> enumer = DriverManager.getDrivers();
          enumer.hasMoreElements(); ) 
    {
      driver = enumer.nextElement();
      // The match is on the fully qualified class name of the driver, not on the URL.
      if ( driver.getClass().getName().equals( driverName ) ) 
      {
        return driver;
      }
    }
    return null;
  }
/**
   * <p>Получает информацию о конфигурации драйвера метода
   * getMetaData объекта Connection</p>
   */
	private void readMetaData() {
    if ( connect != null ) {
      try {
        // DatabaseMetaData - содержит информацию о возможностях драйвера
        dbMetaData = connect.getMetaData();
      }
      catch (SQLException e) {
        Util.printThreadStackTrace( e );
      }
    }
  }

/**
   * <p>Инициализация имен таблиц.</p>
   */
  private void initTableNames() {
    // The cache is filled once and is not refreshed by later changes to the schema or by a
    // reconnect.
    if ( tables == null ) {
      readTableNames();
    }
  }
/**
   * <p>Получение из метаданных и занесение в массив имен таблиц базы (если
   * таблицы доступны).</p>
   */
  private void readTableNames() {
    int qty;
    qty = 0;
    ResultSet rs = null;
    try {
      // The first pass only counts rows so the array can get its exact size. The second pass fills
      // it.
      rs = dbMetaData.getTables( null, null, null,
                                 new String[] { "TABLE" } );
      while ( rs.next() ) qty++;
      rs.close();

      // If tables are added between the two passes, writing to the array throws
      // ArrayIndexOutOfBoundsException.
      tables = new String[qty];

      qty = 0;
      rs = dbMetaData.getTables( null, null, null, new String[] { "TABLE" } );
      while ( rs.next() ) {
        tables[qty] = rs.getString( "TABLE_NAME" );
        qty++;
      }
      rs.close();
      rs = null;
    }
    catch (SQLException e) {
        metaDataError(e);
    }
    finally {
      close( rs );
    }
  }
/**
   * <p>Вывод информации об ошибке метаданных базы (если возможно).</p>
   * @param e         - исключение
   */
  private void metaDataError( SQLException e ) {
    System.out.println( "Error during reading metadata!" );
    e.printStackTrace();
  }
/**
   * <p>Производит поиск индекса (уникального, если unique) по массиву имен полей
   * и возвращает имя найденного индекса или null.</p>
   * @param table        - имя таблицы 
   * @param columns        - имена полей
   * @param unique       - искать только уникальные индексы
   * @return  - Если такой индекс существует, то возвращается его имя, 
   *            иначе - null 
   */
  private String getIndName( String table, String[] columns, boolean unique ) {
    String indexName = null;
    if ( (dbMetaData != null) && (connect != null) ) {
      String index = null;
      int ordPos = -1;
      boolean check = false;
      String found = null;
      ResultSet rs = null;
      try {
        // approximate=false asks for exact statistics. Rows come in index order and then by
        // ORDINAL_POSITION.
        rs = dbMetaData.getIndexInfo( null, null, table, unique, false );
        while(rs.next()) {
          ordPos = rs.getShort( "ORDINAL_POSITION" );
          // A row with position 0 or 1 starts a new index. Position 0 (statistic rows) turns off
          // matching until the next index.
          if ( ordPos<=1 ) {
            if ( found != null ) {
              indexName = found;
              break;
            }
            check     = false;
            index     = rs.getString( "INDEX_NAME" );
            if ( ordPos==1 ) check = true;
          }
          else if ( ( found != null ) && ( ordPos > columns.length ) ) {
            found = null;
          }
          if (check) {
            String column = rs.getString( "COLUMN_NAME" ).toUpperCase();
            // Compared without regard to case. A multi-column index that is longer than columns
            // throws ArrayIndexOutOfBoundsException.
            check = column.equals( columns[ordPos-1].toUpperCase() );
            // A non-unique search matches on a prefix: an index on (A,B,C) is accepted for the
            // columns {A,B}. A unique index must have exactly these columns.
            if ( check && ( ordPos == columns.length ) ) {
              if ( !unique ) {
                indexName = index;
                break;
              }
              found = index;
              check = false;
            }
          }
        };
        if ( indexName == null ) {
          indexName = found;
        }
      }
      catch (SQLException e) {
        metaDataError( e );
      }
      finally {
        close( rs );
      }
    }
    return indexName;
  }
/**
   * <p>Закрытие Statement'а.</p>
   * @param st         - Statement
   */
  public static void close( Statement st ) {
    if ( st != null ) {
      try {
        st.close();
      }
      catch ( SQLException e ) {
        e.printStackTrace();
      }
    }
  }
/**
   * <p>Закрытие ResultSet'а.</p>
   * @param rs         - ResultSet
   */
  public static void close( ResultSet rs ) {
    if ( rs != null ) {
      try {
        rs.close();
      }
      catch ( SQLException e ) {
        e.printStackTrace();
      }
    }
  }
}
