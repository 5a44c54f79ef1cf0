/*
 * Stores ionogram and scaling files as blobs in the DIDB database, keyed by a measurement ID, and
 * keeps the rows they depend on: location, antenna, equipment, sounding program, measurement,
 * scaler and per-parameter values. Most lookups follow a seek, then insert, then seek-again
 * pattern, so that a missing row is created on demand and its generated Ident is read back. Nearly
 * every method runs SQL on a Statement the caller supplies and never commits, so the caller owns
 * the transaction. Blob writes instead prepare statements on the inherited connect field. The
 * constructor resolves the logged-in user's scaler identity. sendApplicationInfo records host and
 * application details over its own short-lived connection.
 */
package CyvaVo;

import General.DBConnect;
import General.DBUtil;
import General.FC;
import General.Interbase;
import General.PartOfFileInputStream;
import General.TimeScale;
import General.Util;
import General.constants.ZipStatus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
Implements connection to DIDB and provides utility methods associated with DIDB.
*/
public class DIDBConnect extends DBConnect
{
  /**
   * Credentials for the separate connection that sendApplicationInfo opens to write USERREG. They
   * do not depend on the user and password this object was built with.
   */
  private static final String UCONNECT_USER = "UCONNECT",
    UCONNECT_PASSWORD = "UCONNECT";

  /**
   * Codes returned by saveIonogram and saveScaling. INSERT means a new record was written. UPDATE
   * means an existing one was replaced. EXIST means a record was present and replace was false, so
   * nothing was written. ERROR means the blob writer returned 0.
   */
  public static final int RESULT_ERROR=-1;
  public static final int RESULT_NONE=0;
  public static final int RESULT_INSERT=1;
  public static final int RESULT_UPDATE=2;
  public static final int RESULT_EXIST=3;

  /**
   * JDBC driver class name that callers can pass as driverName to the constructor.
   */
  public static final String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";
  /**
   * Role names compared with roleName by isCommonRole and isAdres. Only COMMON skips the scaler
   * lookup in defineScaler. Every other role, ADRES included, makes isScaler true.
   */
  public static final String ROLE_COMMON="COMMON";
  public static final String ROLE_SCALER="EXPERT";
  public static final String ROLE_ADRES="ADRES";
  
  //------------------------------------------------------
  private static final String VIOLATES_CONSTRAINT
    = "Operation violates CHECK constraint".toUpperCase();
  //------------------------------------------------------

  public String appName="";
  /**
   * appName and appVersion are written into USERREG by sendConnectionInformation, so set them
   * before calling sendApplicationInfo. Together with the host address, appName selects which
   * USERREG row is updated.
   */
  public String appVersion="";

  /**
   * Stays -1 for the COMMON role, or when no Scaler row has a LOGNAME equal to the upper-cased
   * user. Otherwise it holds that row's Ident.
   */
  public int scalerIdent=-1;
  /**
   * These stay null until defineScaler runs. They become empty strings for the COMMON role, and
   * remain null if the Scaler lookup finds no row.
   */
  private String scalerFirstName=null, scalerLastName=null;
  
  //------------------------------------------------------
  
  public DIDBConnect( String user, String password, String roleName,
    String driverName, String databaseURL ) throws SQLException {
    
    // Init JDBC driver and connect to the database
    super( user, password, driverName, databaseURL, roleName );

    // Define some information for scaler
    if(connect != null) {
      // defineScaler needs a live connection, so when the base constructor leaves connect null the
      // scaler fields keep their defaults.
      defineScaler();
    }
  }

  //------------------------------------------------------

  // Doubles single quotes so the text can sit inside an SQL string literal
  private static String toSqlText( String str ) {
    // Example: the value O'Neil becomes O''Neil. A null argument is returned as null, and string
    // concatenation then inserts the text null between the quotes.
    return (str == null) ? null : str.replace( "'", "''" );
  }

  //------------------------------------------------------

  public void sendApplicationInfo( ) {
    // Connect to the database
    int pos=driverName.lastIndexOf('?');
    // Everything from the last '?' onward is dropped, so a driver name such as a.b.Driver?opt=1
    // becomes a.b.Driver. A '?' at index 0 is not treated as a separator, and the name is used
    // unchanged.
    String drvName=(pos > 0) ? driverName.substring(0,pos) : driverName;
    
    // This is a second connection with the fixed UCONNECT credentials, so its commit is
    // independent of any transaction open on connect. A null result (no connection available) ends
    // the method silently.
    Connection tmpConnect=getConnection(drvName,
      databaseURL,UCONNECT_USER,UCONNECT_PASSWORD );

    // Exit if there is no connection available now
    if( tmpConnect == null )
      return;

    // Temporary flag for transaction
    boolean error=true;
    // Auto-commit is switched off and the connection committed at once, so the registration runs
    // inside its own explicit transaction. That transaction is then committed after
    // sendConnectionInformation.
    try {
      // Use explicit transaction
      tmpConnect.setAutoCommit(false);
      tmpConnect.commit();

      sendConnectionInformation(tmpConnect );
      // error becomes false only after this commit succeeds. Any SQLException before that point
      // leaves it true, and the finally block rolls back.
      tmpConnect.commit();

      error=false;
    } catch( SQLException ex ) {
      DBUtil.showSQLError(ex);
    } finally {
      // Exceptions from rollback or close are swallowed, and SQL errors are only shown through
      // DBUtil, so sendApplicationInfo never throws to its caller.
      try {
        if( error == true )
          tmpConnect.rollback();
        tmpConnect.close();
      } catch( SQLException e ) {
          ;
      }
    }
  }

  /**
   * Upserts one USERREG row per pair of host address and appName. It selects by that pair, then
   * runs an UPDATE when a row exists or an INSERT otherwise, and returns the text of the SQL it
   * executed. Every string value is truncated to its column width where one is defined and
   * quote-escaped through toSqlText.
   */
  private String sendConnectionInformation( Connection tmpConnect )
    throws SQLException {
    // Column widths used for truncation. For example, a 55-character host name keeps only its
    // first 50 characters, and a 30-character OS name keeps 20.
    int userNameFieldLength=40,osUserNameFieldLength=40,
      hostNameFieldLength=50,osNameFieldLength=20;

    ResultSet rs=null;
    Statement statement=null;

    String osUserName="",osName="",osVersion="";
    InetAddress ipAddress=null;
    String hostName="",hostAddress="";

    // Build all information needed for connection
    // User Name: CHAR(osUserNameFieldLength)
    osUserName=System.getProperty("user.name");
    // Missing system properties are stored as UNRECOGNIZED instead of null. OS version is the only
    // value here that is never truncated.
    if( osUserName == null )
      osUserName="UNRECOGNIZED";
    if( osUserName.length() > osUserNameFieldLength )
      osUserName=osUserName.substring(0,osUserNameFieldLength);

    // OS Name: CHAR(osNameFieldLength)
    osName=System.getProperty( "os.name" );
    if( osName == null )
      osName="UNRECOGNIZED";
    if( osName.length() > osNameFieldLength )
      osName=osName.substring(0,osNameFieldLength);

    // OS Version
    osVersion=System.getProperty( "os.version" );
    if( osVersion == null )
      osVersion="UNRECOGNIZED";

    // Host Address
    // Host Name: CHAR(hostNameFieldLength)
    String tmpStr="";
    // If the local host cannot be resolved for any reason, ipAddress stays null. hostName and
    // hostAddress then keep their initial empty strings, and the row is matched on that empty
    // address.
    try {
      ipAddress = InetAddress.getLocalHost( );
    } catch (Exception e) {
        ipAddress=null;
    }
    if( ipAddress != null ) {
      hostName = ipAddress.getHostName( );
      if( hostName == null )
        hostName = "UNRECOGNIZED";
      if( hostName.length() > hostNameFieldLength )
        hostName = hostName.substring(0,hostNameFieldLength );
      hostAddress = ipAddress.getHostAddress( );
      if( hostAddress == null )
        hostAddress="UNRECOGNIZED";
    }

    statement=tmpConnect.createStatement( );

    // Search for host name
    tmpStr="SELECT HOST_ADDR FROM USERREG WHERE HOST_ADDR='"
      +toSqlText(hostAddress)+"'"+" AND APP_NAME='"+toSqlText(appName)+"'";

    // Execute query
    rs=statement.executeQuery( tmpStr );
    // For an existing row, every descriptive column and TIME_UT (from a new TimeScale) is
    // overwritten, and COUNT_ACT is left unchanged. A new row gets IDENT 0 and COUNT_ACT 1.
    if(rs.next()) {
      // Host information already exists
      tmpStr="UPDATE USERREG SET U_NAME='"+toSqlText(osUserName)+"',dbUserName='"+toSqlText(user)
        +"',OS_NAME='"+toSqlText(osName)+"',OS_VERSION='"+toSqlText(osVersion)
        +"',HOST_NAME='"+toSqlText(hostName)
        +"',TIME_UT='"+new TimeScale( ).toTimestamp()
        +"',APP_VERSION='"+toSqlText(appVersion)+"'"
        +" WHERE HOST_ADDR='"+toSqlText(hostAddress)+"'"
        +" AND APP_NAME='"+toSqlText(appName)+"'";
    } else {
      //  There are no host information yet
      tmpStr="INSERT INTO USERREG "
        +"(IDENT,COUNT_ACT,HOST_ADDR,TIME_UT,U_NAME,dbUserName,OS_NAME,OS_VERSION"
        +",HOST_NAME,APP_NAME,APP_VERSION) VALUES ("
        +"0,1,'"
        +toSqlText(hostAddress)+"','"+new TimeScale().toTimestamp()+"','"
        +toSqlText(osUserName)+"','"+toSqlText(user)+"','"+toSqlText(osName)+"',"
        +"'"+toSqlText(osVersion)+"','"+toSqlText(hostName)+"','"+toSqlText(appName)+"','"
        +toSqlText(appVersion)+"')";
    }

    // The same Statement both ran the SELECT and now runs the UPDATE or INSERT. The result set and
    // statement are released only after the write.
    statement.executeUpdate( tmpStr );
    rs.close( ); rs=null;
    statement.close( ); statement=null;

    return tmpStr;
  }

  //------------------------------------------------------

  public void disconnect( ) throws SQLException {
    // Commits pending work on connect before closing it, so a normal shutdown keeps everything
    // written since the last commit. commit and close come from DBConnect.
    commit( );
    close( );
  }

  //------------------------------------------------------

  public String getUser( ) { return user; }

  /**
   * Values set by defineScaler: empty for the COMMON role, or null when no matching Scaler row was
   * found.
   */
  public String getScalerFirstName() { return scalerFirstName; }
  
  public String getScalerLastName() { return scalerLastName; } 
  
  //------------------------------------------------------

  private void defineScaler( ) throws SQLException {
    // The COMMON role never queries the Scaler table. It gets the "no scaler" identity, -1 with
    // empty names.
    if( isCommonRole( ) ) {
      scalerIdent=-1;
      scalerFirstName="";
      scalerLastName="";
      return;
    }

    Statement statement=null;
    ResultSet rs=null;
    // Committing first ends the current transaction on connect, so the lookup starts in a fresh
    // one.
    commit();

    statement=connect.createStatement( );

    // LOGNAME is compared with the user name in upper case, so a login of abc matches the stored
    // value ABC. Only the first matching row is used.
    rs=statement.executeQuery(
      "SELECT Ident,FName,LName FROM Scaler WHERE LOGNAME='"
        +toSqlText(user.toUpperCase())+"'");
    if( rs.next() ) {
      // Ident is read as a short and widened to int. The names are trimmed because CHAR columns
      // come back padded with spaces.
      scalerIdent=rs.getShort(1);
      scalerFirstName=rs.getString(2).trim();      
      scalerLastName=rs.getString(3).trim();      
    }
    rs.close( ); rs=null;
    statement.close( ); statement=null;
  }

  //------------------------------------------------------

  public boolean isCommonRole( ) {
    // Exact, case-sensitive comparison: a role of common does not count as COMMON.
    return roleName.equals( DIDBConnect.ROLE_COMMON );
  }

  //------------------------------------------------------

  public boolean isScaler( ) {
    // Defined as the opposite of isCommonRole, so ADRES and any unknown role also count as scaler
    // roles.
    return !isCommonRole( );
  }
  
  //------------------------------------------------------

  public boolean isAdres( ) {
    // Exact, case-sensitive match against ADRES. An ADRES connection is also a scaler per
    // isScaler.
    return roleName.equals( DIDBConnect.ROLE_ADRES );
  }

  //------------------------------------------------------
  // INTERBASE SPECIFICATIONS
  //------------------------------------------------------

  public int saveIonogram( Statement statement, SourcesList sl, int current,
    boolean replace, String path) 
    throws SQLException, IOException {
    // Reads only the slice of the source file that sl describes for entry current (name, offset,
    // length). Format comes from sl, and the data passport from sl.SC.DP.
    return saveIonogram( statement,
      new PartOfFileInputStream( sl.getIonogramFileName( current ),
        sl.getIonogramOffset( current ), sl.getIonogramLength( current ) ),
      sl.getIonogramFileType( current ), sl.SC.DP, replace,path);
  }
  
  //------------------------------------------------------

  public int saveIonogram( Statement statement, byte[] blobImage, 
    String format, DataPassport dp, boolean replace,String path)
    throws SQLException, IOException {
      // Wraps an in-memory image so it goes through the same stream-based path as file slices.
      return saveIonogram(statement,new ByteArrayInputStream(blobImage),format,dp,replace,path);
  }  
  
  //------------------------------------------------------

  public int saveIonogram( Statement statement, InputStream input, 
    String format, DataPassport dp, boolean replace,String path) 
    throws SQLException, IOException {
    
    // Resolves or creates the measurement first, then chooses insert, update or skip, then streams
    // the image compressed into IonogramData. Header and data rows are written through the
    // caller's transaction, which decides whether they are committed.
    PreparedStatement pstmt=null;
    try {
      // Find the measurement ID
      long measurementID=getMeasurementIdent( statement, dp );

      // insert/Update the header
      boolean exist=isIonogramExists(statement,measurementID);
      // Decision table: no header row gives INSERT. A header row with replace true gives UPDATE. A
      // header row with replace false gives EXIST, and neither table is touched.
      int whatHappened=(!exist) ? RESULT_INSERT : ((replace) 
        ? RESULT_UPDATE : RESULT_EXIST);
      if( whatHappened != RESULT_EXIST ) {
        if( !exist ) {
          // SubmissionUT comes from the database clock. FormatID is looked up by format name in a
          // subselect, so an unknown name gives a NULL FormatID. Zipped is always ZIPPED because
          // the data below is always written compressed.
          statement.executeUpdate( 
          "INSERT INTO IonogramHeader (MeasurementID,SubmissionUT,"
            +"FormatID,Zipped) VALUES ("+measurementID+",CURRENT_TIMESTAMP,"
            +"(SELECT Ident FROM Format WHERE Name = '"+toSqlText(format)+"'),"
            +ZipStatus.ZIPPED.getId()+")");
          // Only the blob is a parameter, at index 1, which matches the index passed to
          // writeCompressedBlobFromStream. The measurement ID is embedded in the SQL text.
          pstmt=connect.prepareStatement( 
            "INSERT INTO IonogramData (MeasurementID,Data) VALUES ("
            +measurementID+",?)" );
        } else{
          statement.executeUpdate( 
            "UPDATE IonogramHeader SET SubmissionUT=CURRENT_TIMESTAMP,"
            +"FormatID=(SELECT Ident FROM Format WHERE Name='"
            +toSqlText(format)+"'),Zipped = "+ZipStatus.ZIPPED.getId()    
            +" WHERE MeasurementID="+measurementID);
          // The update keys both tables on MeasurementID only, so one ionogram exists per
          // measurement.
          pstmt=connect.prepareStatement( 
            "UPDATE IonogramData SET Data=?"
            +" WHERE MeasurementID = "+measurementID);
        }

            // Write image into the field
            int result=DBUtil.writeCompressedBlobFromStream( 1, input, pstmt,false,path);
            // A return of 0 from the blob writer counts as failure. The header row written above
            // is not undone here, so rolling it back is left to the caller's transaction.
            if( result == 0 )
                whatHappened=RESULT_ERROR;
        }

        // The finally block closes the input on every path, including EXIST where it was never
        // read, so callers must not reuse the stream afterwards.
        return whatHappened;
    } finally {
        input.close();
        close(pstmt);
    }
  }
  
  //------------------------------------------------------

  public int saveScaling( Statement statement, SourcesList sl, int current,String path)
    throws SQLException, IOException {
    // Convenience overload: replace is false, so an existing scaling for the same measurement and
    // scaler is kept and RESULT_EXIST is returned.
    return saveScaling( statement, sl, current, false,path);
  }
  
  public int saveScaling( Statement statement, SourcesList sl, int current,
    boolean replace,String path) throws SQLException, IOException {
    // Passing a null scaler log name makes the core method identify the scaler from the scaling
    // itself.
    return saveScaling( statement, sl, current, replace, null,path);
  }

  public int saveScaling(Statement statement, SourcesList sl, int current,
    boolean replace, String scalerLogName,String path) throws SQLException, IOException {
      // Passing null qualities makes the stored Quality fall back to the scaler's Rank.
      return saveScaling(statement,sl,current,replace,scalerLogName,null,path);
  }  
  
  public int saveScaling( Statement statement, SourcesList sl, int current,
    boolean replace, String scalerLogName, Properties qualities,String path) throws
    SQLException, IOException {
    // Opens just the scaling slice of the source file. It is closed here even though the stream
    // path also closes it, and close errors are printed rather than thrown.
    InputStream inputStream = null;
    try {
        inputStream = new PartOfFileInputStream( sl.getScalingFileName( current ),
        sl.getScalingOffset( current ), sl.getScalingLength( current ) );
      
    // The whole Scalings object sl.SC is passed, because the core method needs both its data
    // passport and its parameter values.
    return saveScaling(statement,inputStream,sl.getScalingFileType(current),
      sl.SC,replace,scalerLogName,qualities,path);    
    } finally {
        if( inputStream != null )
            try { inputStream.close(); } catch( IOException ex ) {
                Util.printThreadStackTrace( ex );
            }
    }    
  }  
  
  /**
   * Byte-array variant of the same path. The stream wraps the caller's array and is closed in
   * finally.
   */
  public int saveScaling(Statement statement, byte[] blobImage, String format, Scalings sc,
      boolean replace, String scalerLogName, Properties qualities, String path) throws SQLException, IOException {
    InputStream inputStream = null;
    try {
       inputStream = new ByteArrayInputStream(blobImage); 
       return saveScaling(statement,inputStream,format,sc,replace,scalerLogName,qualities,path);
    } finally {
        if( inputStream != null )
            try { inputStream.close(); } catch( IOException ex ) {
                Util.printThreadStackTrace( ex );
            }
    }
  }

  /**
   * Core scaling save. It resolves the measurement and scaler IDs, decides insert, update or skip,
   * writes the header and blob through saveScalingFromStream, and then lets saveParams refresh the
   * Param rows when the blob write succeeded.
   */
  private int saveScaling(Statement statement, InputStream input, String format, Scalings sc,
      boolean replace, String scalerLogName, Properties qualities, String path) throws SQLException,
      IOException {
    // Stays INSERT unless a scaling already exists or the blob write fails.
    int whatHappened = RESULT_INSERT;

    // Get the measurement ID as identifier of measurement. All scaling insert
    // trough the measurement (many scalings for one measurement, as well as
    // many Parameters too)
    long measurementID = getMeasurementIdent(statement, sc.DP);

    // Figure out the scaler name (log name) for passing in insert
    // query for ScalingHeader table
    AutoScaler newScaler = new AutoScaler(sc,format);
    
    // For a human scaling with a log name supplied, the scaler is looked up by that name. If no
    // log name was given, the scaling is not human, or the name is unknown (-1), getScalerIdent
    // finds or inserts the scaler under the AutoScaler's own log name.
    int scalerID = -1;
    // For a human scaler look up the ID by the given log name
    if(newScaler.isHuman()) {
      if(scalerLogName!=null)
        scalerID = seekScalerIdent(statement, scalerLogName);
    }
    if(scalerID==-1) {
      // Otherwise find (or insert) the scaler itself
      scalerID = getScalerIdent(statement, newScaler);
    }

    // Check whether this scaling is already stored
    boolean exist=isScalingExists(statement,measurementID,scalerID);
    // If a scaling exists for this measurement and scaler, replace decides between UPDATE and
    // EXIST. With EXIST the block below is skipped entirely, and neither the blob nor the
    // parameters change.
    boolean update = false;
    if(exist) {
      update=replace;
      whatHappened=(update) ? RESULT_UPDATE : RESULT_EXIST;
    }
    if(!exist||update) {

      // Always 1, so saveScalingFromStream takes its compressed-write branch for scalings saved
      // here.
      int zipped = 1;

        // -1 is the "no quality" value. saveScalingFromStream then stores the scaler's Rank as
        // Quality instead.
        float quality=-1;

        // Get quality of scaling from properties (if defined)
        if(qualities!=null)
        {
          // If properties are present
          if(!qualities.isEmpty()) {
            // Build a call from station ursi and time of measurement and
            // check in the properties for this call
            String key = sc.DP.station.getLoc().ursi.trim()
                .toUpperCase()+","+sc.DP.ts.getTimeString();
            // The key is the trimmed, upper-cased URSI code, a comma, then the measurement time
            // string, for example AB123,<time string>. Values must be Float objects, because the
            // value found is cast to Float.
            Object object = qualities.get(key);
            // If such call present set as quality
            if(object!=null)
              quality=(Float)object;
          }
        }

        // Get confidence of scaling
        int confidenceScore=sc.getConfidenceScore();

        // And try to insert a file
        int result= saveScalingFromStream(statement, input,
          measurementID, format, scalerID,confidenceScore,zipped,
          exist,quality,path);

        // Result is positive
        if(result!=0) {
          // Parameters are saved only after the blob write succeeded. saveParams still skips them
          // unless this scaler holds the best-quality scaling.
          saveParams(statement,measurementID,sc,scalerID);
        }
        else
          // There was an error
          whatHappened=RESULT_ERROR;
    }

    // The input stream has already been closed by saveScalingFromStream when the write ran.
    return whatHappened;
  }

  //------------------------------------------------------

    public int seekEquipmentIdent(Statement statement, DataPassport dp)
        throws SQLException {
    
        // Digisonde model
        int digModelID=dp.station.getSys().getModelCode();

        // Antenna ID
        int antennaID=getAntennaIdent(statement,dp);
        
        // Peak pulse mult 
        int pulseMultiplier = (int)(100.0 * dp.station.getSys().getPulseMultiplier() );
        
        // Query string
        final ResultSet rs=statement.executeQuery( 
          "SELECT IDENT FROM Equipment S WHERE S.IonosondeID="+digModelID
          +" AND S.AntennaID="+antennaID+" AND PulseMult="+pulseMultiplier);

        // getAntennaIdent, called above, may already have inserted an antenna, so this seek can
        // write to the database. The pulse multiplier is matched as 100 times the value truncated
        // to an int, for example 1.237 gives 123. Returns -1 when no row matches, otherwise the
        // first row's IDENT.
        try {
          if( !rs.next( ) )
            // No equipment with such ID
            return( -1 );
          else
            // Equipment with that ID exists
            return( rs.getInt( 1 ) );
        } finally {
          close(rs);
        }
    }
  
  //------------------------------------------------------

    public int seekAntennaIdent( Statement statement, DataPassport dp )
        throws SQLException {
      
        // Query string
        final ResultSet rs=statement.executeQuery(
          "SELECT Ident FROM Antenna WHERE  AntPatternID="
          +dp.station.getSys().getAntPattern()+" AND AntRotationID="
          +dp.station.getSys().getAntRotation()+" AND TotAntennas="
          +dp.station.getSys().getAntQty( ) );

        // Antennas are matched on pattern, rotation and antenna count only. Two antennas with
        // equal values there share one row even if their ANTCOORD coordinates differ. -1 means no
        // row.
        try {
          if( !rs.next( ) )
            // No antenna with such ID
            return( -1 );
          else
            // Antenna ID exists
            return( rs.getInt( 1 ) );
        } finally {
            close(rs);
        }      
    }
  
  //------------------------------------------------------

    public static int seekScalerIdent(Statement statement, Scaler scaler) 
        throws SQLException
    {
      // Search by the log name of the scaler
      return seekScalerIdent(statement, scaler.logName);     
    }

    /**
     * LogName must match exactly. No case folding is applied here, unlike the upper-casing in
     * defineScaler.
     */
    public static int seekScalerIdent(Statement statement, String scalerLogName)
        throws SQLException
    {

      // Query string
      final ResultSet rs=statement.executeQuery(
        "SELECT Ident FROM Scaler WHERE LogName='"+toSqlText(scalerLogName)+"'");

      // -1 is the "not found" value that getScalerIdent and saveScaling test for.
      try {
        if( !rs.next( ) )
          // No such scaler
          return( -1 );
        else
          return( rs.getInt( 1 ) );
      } finally {
          close(rs);
      }
    }

  //------------------------------------------------------

    public long getMeasurementIdent( Statement statement, DataPassport dp )
        throws SQLException
    {
      // Find the ID of measurement
      long measurementID=seekMeasurementIdent( statement, dp );
      // If measurement is not found yet
      if( measurementID == -1L ) {
           // Insert the measurement
           insertMeasurement(statement,dp);
           // And find it
           measurementID=seekMeasurementIdent(statement,dp);
      }

      // Seek, insert, seek again. insertMeasurement may first create location-dependent equipment,
      // antenna and program rows. If the second seek still finds nothing, -1 is returned.
      return( measurementID );
    }

  //------------------------------------------------------

    public static int getEquipmentIdent( Statement statement, long measurementID )
        throws SQLException
    {

      // Query string
      final ResultSet rs=statement.executeQuery(
        "SELECT EquipmentID FROM Measurement WHERE Ident="
        +measurementID );

      // Looks up the equipment recorded on an existing measurement. -1 when the measurement does
      // not exist.
      try {
        if( !rs.next( ) )
          // No equipment ID presented for such measurement
          return( -1 );
        else
          return( rs.getInt( 1 ) );
      } finally {
        close(rs);
      }
    }

  //------------------------------------------------------

    public int getEquipmentIdent( Statement statement, DataPassport dp )
        throws SQLException
    {
      // Find the ID of equipment
      int equipmentID=seekEquipmentIdent( statement, dp );
      
      // If equipment is not found yet
      if( equipmentID == -1 ) {
           // Insert the equipment
           insertEquipment(statement,dp);
          // And find ID of that
          equipmentID=seekEquipmentIdent(statement,dp);
      }

      // Same get-or-create pattern for equipment. The second seek reads back the Ident that the
      // database assigned on insert.
      return( equipmentID );
    }

  //------------------------------------------------------

    public int getAntennaIdent( Statement statement, DataPassport dp )
        throws SQLException
    {
      // Find the ID of antenna
      int antennaID=seekAntennaIdent( statement, dp );
      // If antenna is not found yet
      if( antennaID == -1 ) {
          // Insert the antenna
          insertAntenna(statement,dp);
          // And find ID of that
          antennaID=seekAntennaIdent(statement,dp);
      }

      // Get-or-create for the antenna. insertAntenna itself seeks the new ID again to write the
      // coordinate rows.
      return( antennaID );
    }
  
  //------------------------------------------------------

    public static int getScalerIdent( Statement statement, Scaler scaler )
        throws SQLException
    {
      // Find the ID of scaler
      int scalerID=seekScalerIdent( statement, scaler.logName );
      // If scaler with this LOGNAME is not found yet
      if( scalerID == -1 ) {
           // We do not need look to other details, since this is the only
           // UNIQUE field in the table
           // Scaler with such LOGNAME do not exist
          insertScaler(statement,scaler);
          // And try to find ID again
          scalerID=seekScalerIdent( statement, scaler.logName );
      }
      // LogName alone identifies a scaler, so an existing row is reused even if its names, nature
      // or rank differ from the given Scaler. updateScaler is the method that changes those.
      return( scalerID );
    }

  //------------------------------------------------------

    public long seekMeasurementIdent(Statement statement, DataPassport dp) 
        throws SQLException
    {
      // Get the location ID
      int locationID=Location.getLocationIdent(statement,dp);

      // Convert to timestamp format
      String strTimeUT=dp.ts.toTimestamp( );
      
      // Query string
      final ResultSet rs=statement.executeQuery( 
        "SELECT Ident FROM Measurement WHERE LocationID="+locationID
        +" AND TimeUT='"+strTimeUT+"'");

      // Matches location and the exact timestamp text from dp.ts. The Ident is read with getInt
      // and widened to long. -1L means no measurement.
      try {
        if( !rs.next( ) )
          // No measurement with such ID
          return( -1L );
        else
          // Measurement with that ID exists
          return( rs.getInt( 1 ) );
      } finally {
        close(rs);
      }
    }

  //------------------------------------------------------

    public void insertMeasurement( Statement statement, DataPassport dp )
        throws SQLException
    {
      // Get the location
      int locationID = Location.getLocationIdent(statement,dp);

      // Find the ID of equipment
      int equipmentID=getEquipmentIdent( statement, dp );

      // Find the ID of program
      int programID=getProgramIdent( statement, dp );

     // Location, equipment and program are resolved (and created if missing) before the insert.
     // Ident is not supplied, so callers read it back with seekMeasurementIdent.
     statement.executeUpdate( 
       "INSERT INTO Measurement (LocationID,TimeUT,EquipmentID,ProgramID)"
        +" VALUES ("+locationID+",'"+dp.ts.toTimestamp( )
        +"',"+equipmentID+","+programID+")");
    }

  //------------------------------------------------------

  public void insertEquipment( Statement statement, DataPassport dp )
    throws SQLException {
    
    // Digisonde model
    int digModelID=dp.station.getSys().getModelCode();

    // Antenna ID
    int antennaID=getAntennaIdent(statement,dp);
    
    // Peak pulse mult
    int pulseMultiplier = (int)(100.0 * dp.station.getSys().getPulseMultiplier() );
    
    // Uses the same pulse-multiplier scaling (times 100, truncated) as seekEquipmentIdent, so the
    // follow-up seek finds this row.
    statement.executeUpdate(
      "INSERT INTO Equipment (IonosondeID,AntennaID,PulseMult) VALUES ("
        +digModelID+","+antennaID+","+pulseMultiplier+")");
  }
  
  //------------------------------------------------------

    public void insertAntenna(Statement statement,DataPassport dp) 
        throws SQLException
    {
     // Inserts the antenna header without an Ident. The seek right after reads back its ID for the
     // coordinate rows.
     statement.executeUpdate( 
       "INSERT INTO ANTENNA (AntPatternID,AntRotationID,TotAntennas) "
        +"VALUES ("+dp.station.getSys().getAntPattern()
        +","+dp.station.getSys().getAntRotation()
        +","+dp.station.getSys().getAntQty( )+")" );

      int antennaID=getAntennaIdent( statement, dp );

      // One ANTCOORD row per antenna, with SeqNumber starting at 1. For example, 4 antennas give
      // SeqNumbers 1 to 4 from array indexes 0 to 3, so the X, Y and Z arrays must hold at least
      // getAntQty entries.
      for( int i=0; i < dp.station.getSys().getAntQty( ); i++ )
        statement.executeUpdate( 
          "INSERT INTO ANTCOORD (AntennaID, SeqNumber, x, y, z)  "
          +"VALUES ("+antennaID+","+(i+1)+","
          +dp.station.getSys().getAntX()[i]+","
          +dp.station.getSys().getAntY()[i]+","
          +dp.station.getSys().getAntZ()[i]+")" );
    }
  
  //------------------------------------------------------

    public static void insertScaler(Statement statement,Scaler scaler)
      throws SQLException
    {
      // Insert the scaler
      statement.executeUpdate( 
        "INSERT INTO Scaler (Ident,LogName,FName,LName,Human,Rank) "
            +"VALUES (0,'"+toSqlText(scaler.logName)+"',"
            +"'"+toSqlText(scaler.fName)+"',"
            +"'"+toSqlText(scaler.lName)+"',"
            +scaler.getNature()+","
            +scaler.rank+")" );

    }
  
  //------------------------------------------------------

    public static void updateScaler(Statement statement, Scaler scaler)
      throws SQLException
    {
      // Finds the row by LogName and rewrites names, nature and rank. Ident and LogName never
      // change.
      statement.executeUpdate( 
        "UPDATE Scaler SET "
            +" FName = '"+toSqlText(scaler.fName)+"'"
            +", LName = '"+toSqlText(scaler.lName)+"'"
            +", Human = "+scaler.getNature()
            +", Rank = "+scaler.rank
            +" WHERE LogName = '"+toSqlText(scaler.logName)+"'");
    }   
  
  //------------------------------------------------------

    public static int getProgramIdent(Statement statement,DataPassport dp) 
        throws SQLException
    {
      // Find the ID of program
      int programID=seekProgramIdent( statement, dp );
      // If program is not found yet
      if( programID == -1 ) {
          // Insert the program
          insertProgram(statement,dp);
          // And find ID of that
          programID=seekProgramIdent(statement,dp);
      }

      // Get-or-create for the sounding program. The row is matched on every program and dimension
      // field.
      return( programID );
    }

    //------------------------------------------------------

    public static int seekProgramIdent( Statement statement, DataPassport dp ) throws
      SQLException {
        
      // Query string
      final ResultSet rs=statement.executeQuery( 
          "SELECT Ident FROM Program WHERE PulseRate="+dp.sp.pulse_rate
          +" AND PhaseCode="+dp.sp.phase_code
          +" AND Delay="+dp.sp.delay
          +" AND TotSamples="+dp.sp.N
          +" AND TotActSamples="+dp.sp.n
          +" AND CFS="+dp.sp.cfs
          +" AND FFS="+dp.sp.ffs
          +" AND NSS="+dp.sp.nss
          +" AND AntSeq="+dp.sp.ant_seq
          +" AND FreqSearch="+((dp.sp.frequency_search) ? 1 : 0)
          +" AND AutoGain="+((dp.sp.auto_gain) ? 1 : 0)
          +" AND Multiplexed="+((dp.sp.multiplexed) ? 1 : 0)
          +" AND PhaseSwitched="+((dp.sp.phase_switched) ? 1 : 0)
          +" AND O_and_X="+((dp.sp.o_and_x) ? 1 : 0)
          +" AND Alt_Antenna="+((dp.sp.alt_antenna) ? 1 : 0)
          +" AND RadioSilent="+((dp.sp.radio_silent) ? 1 : 0)
          +" AND DubleSamples="+((dp.sp.double_samples) ? 1 : 0)
          +" AND OperatingMode="+dp.sp.operating_mode
          +" AND DataFormat="+dp.sp.data_format
          +" AND BaseGain="+dp.sp.base_gain_code
          +" AND BaseGainDB="+dp.sp.base_gain_db
          +" AND ToDB="+dp.sp.todb
          +" AND AttenConstDB="+dp.sp.const_gain_db
          +" AND NDopplers="+dp.sp.n_dopplers
          +" AND NDirections="+dp.sp.n_directions
          +" AND P1="+dp.sp.p1
          +" AND Z="+dp.sp.z
          +" AND T="+dp.sp.t
          +" AND L="+dp.sp.l
          +" AND PulseWidth="+dp.sp.pulse_width
          +" AND sFreq="+dp.dim.sFreq
          +" AND eFreq="+dp.dim.eFreq
          +" AND iFreq="+dp.dim.iFreq
          +" AND tFreq="+dp.dim.tFreq
          +" AND sHeight="+dp.dim.sHeight
          +" AND eHeight="+dp.dim.eHeight
          +" AND iHeight="+dp.dim.iHeight
          +" AND tHeight="+dp.dim.tHeight);

        // Every field of dp.sp and dp.dim takes part, and booleans are stored as 1 or 0. A change
        // in any single value, such as a different end frequency, yields no match and so a new
        // Program row. Decimal fields are compared using their Java string form.
        try {
          if( !rs.next( ) )
            // No program with such ID
            return( -1 );
          else
            // Program with that ID exists
            return( rs.getInt( 1 ) );
        } finally {
            close(rs);
        }
    }

    //------------------------------------------------------

    public static void insertProgram(Statement statement,DataPassport dp) 
        throws SQLException
    {

      // The column list and value list must stay in the same order as each other and as the
      // conditions in seekProgramIdent. Otherwise the row written here is not found by the
      // follow-up seek.
      statement.executeUpdate( 
        "INSERT INTO Program (PulseRate,PhaseCode,Delay,TotSamples"
                +",TotActSamples,CFS,FFS,NSS,AntSeq,FreqSearch"
                +",AutoGain,Multiplexed,PhaseSwitched,O_and_X,Alt_Antenna"
                +",RadioSilent,DubleSamples,OperatingMode,DataFormat"
                +",BaseGain,BaseGainDB,ToDB,AttenConstDB,NDopplers,NDirections"
                +",P1,Z,T,L,PulseWidth,sFreq,eFreq,iFreq,tFreq,sHeight"
                +",eHeight,iHeight,tHeight) VALUES ("+dp.sp.pulse_rate
                +","+dp.sp.phase_code
                +","+dp.sp.delay
                +","+dp.sp.N
                +","+dp.sp.n
                +","+dp.sp.cfs
                +","+dp.sp.ffs
                +","+dp.sp.nss
                +","+dp.sp.ant_seq
                +","+((dp.sp.frequency_search) ? 1 : 0)
                +","+((dp.sp.auto_gain) ? 1 : 0)
                +","+((dp.sp.multiplexed) ? 1 : 0)
                +","+((dp.sp.phase_switched) ? 1 : 0)
                +","+((dp.sp.o_and_x) ? 1 : 0)
                +","+((dp.sp.alt_antenna) ? 1 : 0)
                +","+((dp.sp.radio_silent) ? 1 : 0)
                +","+((dp.sp.double_samples) ? 1 : 0)
                +","+dp.sp.operating_mode
                +","+dp.sp.data_format
                +","+dp.sp.base_gain_code
                +","+dp.sp.base_gain_db
                +","+dp.sp.todb
                +","+dp.sp.const_gain_db
                +","+dp.sp.n_dopplers
                +","+dp.sp.n_directions
                +","+dp.sp.p1
                +","+dp.sp.z
                +","+dp.sp.t
                +","+dp.sp.l
                +","+dp.sp.pulse_width
                +","+dp.dim.sFreq
                +","+dp.dim.eFreq
                +","+dp.dim.iFreq
                +","+dp.dim.tFreq
                +","+dp.dim.sHeight
                +","+dp.dim.eHeight
                +","+dp.dim.iHeight
                +","+dp.dim.tHeight+")" );

    }

    //------------------------------------------------------

    public boolean isScalingExists( Statement statement,long measurementID,int scalerID )
            throws SQLException
    {
        // Build the query string
        final StringBuilder sb=new StringBuilder( 100 )
                .append("SELECT FIRST 1 ScalerID FROM ScalingHeader WHERE MeasurementID=").append(measurementID)
                .append(" AND ScalerID=").append(scalerID);

        // FIRST 1 limits the result to one row. Only whether a row exists matters.
        ResultSet rs=null;
        try {
            rs = statement.executeQuery(sb.toString());        
            return rs.next();
        }
        finally {
            close(rs);
        }
    }
  
    //------------------------------------------------------

    public boolean isIonogramExists( Statement statement,long measurementID )
            throws SQLException
    {
        // Returns true when at least one IonogramHeader row exists for the measurement.
        ResultSet rs=null;
        try {
            rs = statement.executeQuery( 
                    "SELECT * FROM IonogramHeader WHERE MeasurementID="+measurementID);
            return rs.next();
        } finally {
            close(rs);
        }
    }
  
    //------------------------------------------------------

    public ScalingHeader getScalingHeader( Statement statement,long measurementID,
        int scalerID ) throws SQLException
    {
        // Build the query string
        final StringBuilder sb=new StringBuilder( 150 )
                .append("SELECT MeasurementID,ScalerID,SubmissionUT,CAST(SubmissionUT AS CHAR(24)),FormatID,Quality,Zipped,Confidence")
                .append(" FROM ScalingHeader S WHERE MeasurementID=").append(measurementID).append( " AND ");

        // A real scalerID selects that scaler's header. -1 selects the row with the highest
        // Quality for the measurement; with tied qualities, whichever row comes first is returned.
        if( scalerID != -1 )
            sb.append("ScalerID = ").append(scalerID);
        else // Find out the scaling header of most quality scaling
            sb.append("S.Quality = (SELECT MAX(S1.Quality)")
                    .append(" FROM ScalingHeader S1 WHERE S1.MeasurementID=").append(measurementID).append(")");
        
        ResultSet rs=null;
        try {          
            rs = statement.executeQuery(sb.toString());
            // No row gives null. Otherwise columns 1 to 8 fill the header, with SubmissionUT built
            // from both the raw timestamp and its CHAR(24) text. A NULL Confidence becomes -1,
            // which requires checking wasNull straight after getInt(8).
            if( !rs.next( ) )
                // No scaling header with such ID
                return( null );
            else {
                // Fill scaling header from the result set
                ScalingHeader scalingHeader=new ScalingHeader();

                //----- MeasurementID -----
                scalingHeader.measurementID=rs.getInt(1);
                
                //----- ScalerID -----
                scalingHeader.scalerID=rs.getInt(2);
                
                //----- SubmissionUT -----
                scalingHeader.submissionUT = Interbase.getTimescale(rs,3,4);
                
                //----- FormatID -----
                scalingHeader.formatID=rs.getInt(5);
                
                //----- Quality -----
                scalingHeader.quality=rs.getFloat(6);

                //----- Zipped flag -----
                scalingHeader.zipped=rs.getInt(7);
                
                //----- Confidence score -----
                scalingHeader.confidenceScore=rs.getInt(8);
                // No confidence stored
                if(rs.wasNull())
                    scalingHeader.confidenceScore=-1;
                
                return( scalingHeader ); // Return scaling header
            }
        }
        finally {
            close(rs);
        }
    }
  
    //------------------------------------------------------

    public ScalingHeader getScalingHeader( Statement statement, long measurementID )
        throws SQLException {
        // -1 selects the highest-quality scaling for the measurement.
        return getScalingHeader(statement,measurementID,-1);
    }
  
  //------------------------------------------------------

    public String getScalingFormat( Statement statement,long measurementID,int scalerID )
        throws SQLException
    {
        // Build the query string
        final StringBuilder sb=new StringBuilder( 100 )
            .append("SELECT F.Name FROM ScalingHeader S, Format F"
                +" WHERE S.FormatID=F.Ident")
            .append(" AND S.MeasurementID=").append(measurementID)
            .append(" AND S.ScalerID=").append(scalerID);
                    
        ResultSet rs=null;
        try {
          rs = statement.executeQuery(sb.toString());
          // Returns an empty string, not null, when no scaling exists, and the trimmed format name
          // otherwise.
          if( !rs.next( ) )
            // No such a scaling
            return( "" );
          else
            // Return format type of the scaling
            return( rs.getString( 1 ) .trim() );
        }
        finally {
            close(rs);
        }
    }

    //------------------------------------------------------

    public static boolean isMeasurementsInTimeRange( Statement statement,int stationID,
        TimeScale startTime,TimeScale endTime ) throws SQLException
    {
        // Delegates the check to the stored procedure ExistMeasurementsInTimeRange. Only an
        // existFlag of exactly 1 means true, and a procedure that returns no row means false.
        // Whether the end time counts is decided inside the procedure.
        final String queryStr=
            "SELECT existFlag FROM ExistMeasurementsInTimeRange("+stationID
                +",'"+startTime.toTimestamp()+"','"+endTime.toTimestamp()+"')";
 
        ResultSet rs=null;
        try {
            rs = statement.executeQuery(queryStr);
            if( !rs.next( ) )
                // No answer from the procedure
                return( false );
             else
                 return( rs.getShort( 1 ) == 1 ? true : false );
        } finally {
            close(rs);
        }
    }

    //------------------------------------------------------

    public static boolean isMeasurementsInTimeRangeInclEnd(Statement statement,
      int stationID, TimeScale startTime, TimeScale endTime) throws SQLException {
        // Same as isMeasurementsInTimeRange, but calls the ExistMeasInTimeRangeIncl procedure.
        final String queryStr=
            "SELECT existFlag FROM ExistMeasInTimeRangeIncl("+stationID
                +",'"+startTime.toTimestamp()+"','"+endTime.toTimestamp()+"')";
 
        final ResultSet rs=statement.executeQuery(queryStr);
        try {
            if( !rs.next( ) )
                // No answer from the procedure
                return( false );
             else
                 return( rs.getShort( 1 ) == 1 ? true : false );
        } finally {
            close(rs);
        }
    }

    //------------------------------------------------------

    public static boolean isAnyMeasurementInTimeRange( Statement statement,
        TimeScale startTime,TimeScale endTime ) throws SQLException {

        // Station-independent version: the procedure gets only the two timestamps.
        final String queryStr=
            "SELECT existFlag FROM ExistAnyMeasurementsInTimeRange('"
                +startTime.toTimestamp()+"','"+endTime.toTimestamp()+"')";
 
        ResultSet rs=null;
        try {
            rs = statement.executeQuery(queryStr);
            if( !rs.next( ) )
                // No answer from the procedure
                return( false );
             else
                return( rs.getShort( 1 ) == 1 ? true : false );
        } finally {
            close(rs);
        }
    }
    
    //------------------------------------------------------

    public static boolean isAnyMeasurementInTimeRangeInclEnd( Statement statement,
        TimeScale startTime,TimeScale endTime ) throws SQLException {

        // Station-independent version using the ExistAnyMeasInTimeRangeIncl procedure.
        final String queryStr=
            "SELECT existFlag FROM ExistAnyMeasInTimeRangeIncl('"
                +startTime.toTimestamp()+"','"+endTime.toTimestamp()+"')";
 
        ResultSet rs=null;
        try {
            rs = statement.executeQuery(queryStr);
            if( !rs.next( ) )
                // No answer from the procedure
                return( false );
             else
                return( rs.getShort( 1 ) == 1 ? true : false );
        } finally {
            close(rs);
        }
    }
    
    //------------------------------------------------------

    public int saveScalingFromFile(Statement statement,
        long measurementID,String format,int scalerID, int confidenceScore,
        String fileName, long offset, int length, int zipped, String tempPath)
        throws SQLException, IOException {        

        // Check existence of scaling
        boolean exist=isScalingExists(statement,measurementID,scalerID);

        // Checks for an existing header first, so the stream writer knows whether to insert or
        // update.
        return( saveScalingFromFile(statement,
            measurementID,format,scalerID,confidenceScore,fileName,
            offset,length,zipped,exist, tempPath) );
    }

    //------------------------------------------------------
    
    private int saveScalingFromFile( Statement statement,
        long measurementID,String format,int scalerID,int confidenceScore,
        String fileName, long offset, int length, int zipped, boolean exist, String tempPath)
        throws SQLException, IOException {
        // -1.0f as quality makes saveScalingFromStream store the scaler's Rank as Quality.
        return saveScalingFromFile( statement, measurementID, format, scalerID, confidenceScore,
          fileName, offset, length, zipped, exist, -1.0f, tempPath );
    }

    //------------------------------------------------------

    private int saveScalingFromFile(Statement statement,
        long measurementID,String format,int scalerID,int confidenceScore,
        String filename, long offset, int length, int zipped, boolean exist,
        float quality, String tempPath)
        throws SQLException, IOException
    {    
        // Reads length bytes starting at offset in the file. The stream is closed here, and a
        // close error is printed rather than thrown.
        InputStream inputStream = null;
        try {
            // Create the stream from the file
            inputStream = new PartOfFileInputStream( filename, offset, length );

            // Call the routine
            int result=saveScalingFromStream(statement,inputStream,
              measurementID,format,scalerID,confidenceScore,zipped,exist,
              quality, tempPath );

            return( result );
        } finally {
            if( inputStream != null )
                try { inputStream.close(); } catch( IOException ex ) {
                    Util.printThreadStackTrace( ex );
                }
        }
    }

    //------------------------------------------------------

    public int saveScalingFromStream( Statement statement, InputStream input,
        long measurementID, String format, int scalerID, int confidenceScore, int zipped,
        boolean exist, float quality, String path )
        throws SQLException, IOException {
        // result stays 0 (failure to callers) unless a blob writer returns otherwise.
        int result=0;

        // Without a given quality the rank of the scaler is used
        String qualityStr=
            "(SELECT Rank FROM Scaler WHERE Ident="+scalerID+")";
        // A quality of 0 or more is written as a literal, for example 0.8 becomes 0.8. Any
        // negative value uses a subselect of the scaler's Rank instead. Likewise a confidence of
        // -1 is stored as NULL.
        if(quality>=0)
            qualityStr=""+quality;
        PreparedStatement pstmt=null;
        try {
            // exist must be accurate: an INSERT on an existing pair, or an UPDATE on a missing
            // one, writes the header and data inconsistently. The caller supplies exist from
            // isScalingExists.
            if(!exist) {
                 statement.executeUpdate(
                "INSERT INTO ScalingHeader "
                      +"(MeasurementID,ScalerID,SubmissionUT,FormatID,Quality,Zipped"
                      +",Confidence) VALUES ("
                      +measurementID+","+scalerID+","
                      +"CURRENT_TIMESTAMP,(SELECT Ident FROM Format WHERE Name='"
                      +toSqlText(format)+"'),"+qualityStr+","+zipped+","
                      +((confidenceScore!=-1) 
                       ? confidenceScore : "NULL" )+")");
                // The blob is parameter 1. Measurement and scaler IDs are embedded in the SQL
                // text.
                pstmt=connect.prepareStatement(
                   "INSERT INTO ScalingData (MeasurementID,ScalerID,Data)"
                       +" VALUES ("+measurementID+","+scalerID+",?)");
            } else {
                statement.executeUpdate(
                    "UPDATE ScalingHeader SET "+"SubmissionUT=CURRENT_TIMESTAMP"
              +",FormatID=(SELECT Ident FROM Format WHERE Name='"
              +toSqlText(format)+"'),"+"Quality="+qualityStr+",Zipped="+zipped
              +",Confidence="+((confidenceScore!=-1) 
                      ? confidenceScore : "NULL" )
              +" WHERE MeasurementID="+measurementID+" AND ScalerID="+scalerID);
                pstmt=connect.prepareStatement(
              "UPDATE ScalingData SET Data=?"
              +" WHERE MeasurementID="+measurementID+" AND ScalerID="+scalerID);
            }

          // Write scaling file (as it is) into the field; if already exists
          if( zipped == 1 )
              result=DBUtil.writeCompressedBlobFromStream( 1, input, pstmt,false,path);
          else
              result=DBUtil.writeBlobFromInputStream( 1, input, pstmt,false,path);
          // zipped equal to 1 selects compressed storage, and any other value stores the bytes as
          // given. The value returned is the blob writer's result, where 0 means failure to every
          // caller in this class.
          return( result );
        } finally {
          // The stream is closed on every path, including after an SQL failure, so the caller's
          // stream is spent after this call.
          input.close();
          close(pstmt);
        }
    } 

    //------------------------------------------------------

    public boolean saveParams(Statement statement,long measurementID,
        Scalings sc,int scalerID) throws SQLException
    {
      // Parameters are kept only for the best scaling of a measurement. For example, with stored
      // qualities 0.7 for scaler 5 and 0.9 for scaler 8, saving for scaler 5 returns false and
      // leaves Param untouched, while scaler 8 proceeds. A scalerID of -1 adopts the best scaler.
      boolean result=false;

      // Find out the best scaling
      int scalerIDForBestScaling=getScalerIDForBestScaling(statement,
              measurementID);

      // If scalerID is not pointed, use best scaling
      if( scalerID == -1 )
        scalerID=scalerIDForBestScaling;

      // Insert parameters only from the best scaling
      if( scalerID != scalerIDForBestScaling )
        return( result );

      // Yes, we accept parameters
      result=true;

      // Save parameters
      float val=0.0F;
      // anyParamExist is computed once before the loop. When the measurement has no Param rows at
      // all, the per-parameter existence queries are skipped.
      boolean noParam=true,anyParamExist=isParamExists(statement,
              measurementID);
      // There are 49 parameter slots, stored as ParamCatID i+1. A value counts as absent when it
      // equals no_value(i), is at least 9999, equals 999.9 or is NaN. For example 9999.0 is absent
      // and 5.2 is kept. qual_letter and desc_letter must hold at least 49 characters.
      for( int i=0; i < 49; i++ ) {
        val=(float)sc.get(i);

        // Is it parameter which value we need?
        noParam=( val == (float)Scalings.no_value(i) || val >= 9999.0F
                || val == 999.9F || Float.isNaN(val) ) ? true : false;

        // We will insert/update/delete it in depend on situation
        if( anyParamExist == false ) {                   
                 // With no existing parameters, only present values are inserted, and absent ones
                 // need no deletion.
                 if ( noParam == false )
                    insertOneParameter(statement,measurementID,scalerID,i+1,
            val,sc.qual_letter.charAt(i),sc.desc_letter.charAt(i));
        }
        else {
                 // Otherwise each slot is reconciled: an existing row is updated when the value is
                 // present or deleted when absent, and a missing row is inserted only for a
                 // present value.
                 if( isParamExists(statement,measurementID,i+1) == true ) {

                     if ( noParam == false )
                updateOneParameter(statement,measurementID,scalerID,
                i+1,val,sc.qual_letter.charAt(i),sc.desc_letter.charAt(i));
                     else
                deleteOneParameter(statement,measurementID,i+1);
                 }
                 else {
                     if( noParam == false )
                insertOneParameter(statement,measurementID,scalerID,i+1,
                val,sc.qual_letter.charAt(i),sc.desc_letter.charAt(i));
                 }
              }
        }
                
        // true means this scaling's parameters were taken, even if no slot had a present value.
        return( result );
    }

    //------------------------------------------------------

    public int getScalerIDForBestScaling( Statement statement,long measurementID )
        throws SQLException {
    
        // Build the query string
        final StringBuilder sb=new StringBuilder( 150 )
            .append("SELECT ScalerID FROM ScalingHeader WHERE MeasurementID=")
            .append(measurementID)
            .append(" AND Quality=(SELECT MAX(Quality) FROM ScalingHeader")
            .append(" WHERE MeasurementID=").append(measurementID)
            .append(")");

        // Returns the ScalerID of the highest-Quality header, or -1 when the measurement has no
        // scalings. With tied qualities, the first row returned wins.
        ResultSet rs=statement.executeQuery(sb.toString());
        return( (rs.next( ) ) ? rs.getInt(1) : -1 );
    }

    //------------------------------------------------------

    public int insertOneParameter(Statement statement,long measurementID,
        int scalerID,int paramCatID,float val,char qLetter, char dLetter)
        throws SQLException {
    
      // Returns the update count. Every SQLException is turned into a new SQLException. When the
      // message contains the CHECK-constraint text (compared in upper case), the new message
      // describes the allowed range from ParamCat; otherwise it names the parameter number and
      // value. The original exception text is appended in both cases.
      try {
          // Build and execute the query string
          return( statement.executeUpdate(
                  "INSERT INTO Param (MeasurementID,ScalerID,ParamCatID,"
        +"Val,QLetter,DLetter) VALUES ("
        +measurementID+","+scalerID+","+paramCatID
        +","+val+",'"+qLetter+"','"+dLetter+"')" ) );
                  
      } catch( SQLException ex ) {
        // error becomes true only when a constraint violation was detected but the ParamCat
        // details could not be read. In that case the generic message is used instead.
        boolean error=false;
        String msg=null;
        
        // Check the errors that read a constraint
        boolean violation=(ex.getMessage().toUpperCase().indexOf(
                VIOLATES_CONSTRAINT) >= 0) ? true : false;
            
         // if this violation of constraints
         if( violation == true ) {
           error=true;
           try {
             // If the lookup throws, a dialog is shown through Util.showError and error stays
             // true, which selects the generic message.
             msg=betterInfoOfParam(statement,paramCatID,val,"Insert");
             error=false;
           } catch(SQLException ex1) {
             // Can not read information about parameter
             Util.showError("Can not read attruibute of parameter #"+paramCatID);
              }
           }
           // For other errors return a mistake's code with explanation
             if( error == false && violation == true )
           throw new SQLException(msg+"\n"+ex);
                else
                   throw new SQLException("Insert param #"+paramCatID
          +", value="+val+"\n"+ex);
      }
    }

    //------------------------------------------------------

    public int updateOneParameter(Statement statement,long measurementID,
        int scalerID,int paramCatID,float val,char qLetter,char dLetter)
        throws SQLException {
    
      // Finds the row by MeasurementID and ParamCatID and also reassigns ScalerID, so the
      // parameter is credited to the scaler whose scaling is now best. Errors are rewrapped
      // exactly as in insertOneParameter.
      try {
          // Build and execute the query string
          return( statement.executeUpdate(
              "UPDATE Param SET ScalerID="+scalerID+", Val="+val+","
                  +"QLetter="+"'"+qLetter+"',"+"DLetter="+"'"
                  +dLetter+"'"+" WHERE MeasurementID="
              +measurementID+" AND ParamCatID="+paramCatID));
      } catch( SQLException ex ) {
        boolean error=false;
        String msg=null;
        
        // Check the errors that read a constraint
        boolean violation=(ex.getMessage().toUpperCase().indexOf(
          VIOLATES_CONSTRAINT) >= 0) ? true : false;
            
        // if this violation of constraints
        if( violation == true ) {
                error=true;
                try {
                    // Builds the range message with "Update" as the operation name.
                    msg=betterInfoOfParam(statement,paramCatID,val,"Update");
                    error=false;
                } catch(SQLException ex1) {
                    // Can not read information about parameter
                    Util.showError(
                    "Can not read attruibute of parameter #"+paramCatID);
                }
            }
            // For other errors return a mistake's code with explanation
         if(error==false&&violation == true)
            throw new SQLException(msg+"\n"+ex);
         else
            throw new SQLException("Update param #"+paramCatID
              +", value="+val+"\n"+ex);
            }
    }

    //------------------------------------------------------

    private String betterInfoOfParam(Statement statement,int paramCatID,
        float val, String opName) throws SQLException {
                
      // Builds a message such as: Update param NAME (#7), value=12.5, should be >= 0.5<units> and
      // <= 20.0<units>. The bounds are formatted with the ParamCat width and fraction, and the
      // unit name follows each bound with no space.
      String paramName=null;
      double minVal=0,maxVal=0;
      String unitsName=null;
      int width=0,fraction=0;
      
        ResultSet rs=null;
        try {
            rs = statement.executeQuery( 
        "SELECT P.Name,P.MinValue,P.MaxValue,U.Name,P.Width,P.Fraction FROM "
        +"ParamCat P, Units U WHERE P.UnitsID=U.Ident AND P.Ident="
        +paramCatID);
            
            // A ParamCatID without a ParamCat row, or with no matching Units row, throws here. The
            // calling method catches that and falls back to its generic message.
            if( !rs.next( ) )
                  throw new SQLException("Parameter #"+paramCatID
          +" is not found in ParamCat table");
          else {
              paramName=rs.getString( 1 ).trim();
              minVal=rs.getFloat( 2 );
              maxVal=rs.getFloat( 3 );
              unitsName=rs.getString( 4 ).trim();
              width=rs.getInt(5);
              fraction=rs.getInt(6);
              
              return(opName+" param "+paramName+" (#"+paramCatID+")"
                  +", value="+val+", should be"
                  +" >= "+FC.DoubleToString(minVal,width,fraction).trim()
                  +unitsName+" and <="
                  +" "+FC.DoubleToString(maxVal,width,fraction).trim()
                  +unitsName );
          }
        }
        finally {
          close(rs);
      }
        }
  
  //------------------------------------------------------

  public int deleteOneParameter(Statement statement,long measurementID,
      int paramCatID) throws SQLException {
    // Deletes by measurement and parameter number regardless of ScalerID, and returns the number
    // of rows removed.
    return(statement.executeUpdate( 
        "DELETE FROM Param"
            +" WHERE MeasurementID="+measurementID
        +" AND ParamCatID="+paramCatID));
  }
  
  //------------------------------------------------------

  public boolean isParamExists(Statement statement,long measurementID)
          throws SQLException {
        // Returns true when any Param row exists for the measurement. saveParams uses it to pick
        // its fast insert-only path.
        ResultSet rs=null;

        try {
            rs=statement.executeQuery( 
                "SELECT * FROM Param WHERE"
                    +" MeasurementID="+measurementID);
            return rs.next();
        } finally {
            close( rs );
        }
      }
  
  //------------------------------------------------------

  public boolean isParamExists(Statement statement, long measurementID,
      int paramCat) throws SQLException {
      // Per-parameter existence check that saveParams runs for each of the 49 slots when some
      // parameters already exist.
      ResultSet rs=null;
      try {
          rs = statement.executeQuery( "SELECT * FROM Param WHERE"
            +" MeasurementID="+measurementID+" AND ParamCatID="+paramCat);
          return rs.next();
      } finally {
          close( rs );
      }
  }
  
  //------------------------------------------------------

  public int deleteAllParams(Statement statement, long measurementID)
          throws SQLException {
    // Removes every parameter of the measurement, whichever scaler supplied it, and returns the
    // number of rows deleted.
    return(statement.executeUpdate( "DELETE FROM Param "
        +" WHERE MeasurementID="+measurementID));
  }

    /**
     * Reads the database's current time from the CurrentTimestamp source. Both the raw timestamp
     * and its CHAR(24) text are passed to Interbase.getTimescale.
     */
    public static TimeScale getTimestamp(Statement statement)
        throws SQLException {
    
      TimeScale tm=null;
        ResultSet rs = statement.executeQuery(
          "SELECT currTS, CAST(currTS AS CHAR(24)) FROM CurrentTimestamp");
      if( rs != null ) {
        rs.next( );
        tm = Interbase.getTimescale( rs, 1, 2 );
        rs.close( ); rs=null;
      }
      return( tm );
    }

    public static List<ScalerForMeasurement> getScalersForMeasurement(Statement statement,
        long measurementID) throws SQLException {
        // -1 applies no Human filter, so both robot and human scalers are listed.
        return getScalersForMeasurement( statement, measurementID, -1 );
    }
  
    public static List<ScalerForMeasurement> getScalersForMeasurement(Statement statement,
        long measurementID, int allRobotHuman) throws SQLException {
        // Only positive measurement IDs are accepted. The query then joins Scaler with
        // ScalingHeader for that measurement.
        if( measurementID <= 0 ) throw new IllegalArgumentException( "measurementID <= 0" );
        
        final StringBuilder sb=new StringBuilder( 150 );
        final List<ScalerForMeasurement> scalersForMeasurement=new ArrayList<ScalerForMeasurement>();

        ResultSet rs=null;
        try {
            if( measurementID == 0 ) // Any measurement
                        sb.append("SELECT Ident,LogName,FName,LName,Human,Rank FROM Scaler");
            else
                        sb.append("SELECT S.Ident,S.LogName,S.FName,S.LName,S.Human,S.Rank")
                                .append(",SH.MeasurementID,SH.ScalerID,SH.SubmissionUT,CAST(SubmissionUT AS CHAR(24)),")
                                .append("SH.FormatID,SH.Quality,SH.Zipped,SH.Confidence")
                                .append(" FROM Scaler S, ScalingHeader SH WHERE SH.MeasurementID=").append(measurementID)
                                .append(" AND S.Ident=SH.ScalerID");
            // A non-negative value adds a HUMAN filter. For example, 1 keeps only scalers stored
            // with HUMAN=1, which allScaledByHuman treats as human. The list is ordered by first
            // name, then last name.
            if(allRobotHuman >= 0)
                sb.append(" AND HUMAN=").append(allRobotHuman); 
            
            // Order by name
            sb.append(" ORDER BY FName, LName");
            
            rs = statement.executeQuery(sb.toString());
            // Each joined row yields a Scaler from columns 1 to 6 and its ScalingHeader from
            // columns 7 to 14. The names are trimmed because the columns are padded CHAR values.
            while(rs.next()) {
                final Scaler scaler=new Scaler();

                //------------------------------
                //        Scaler's part
                //------------------------------
                
                //----------- Scaler ID ----------
                scaler.ident=rs.getInt(1);

                //----------- Logname ----------
                scaler.logName=rs.getString(2).trim();

                //----------- First name ----------
                scaler.fName=rs.getString(3).trim();

                //-----------  Last name ----------
                scaler.lName=rs.getString(4).trim();
               
                //----------- Scaler nature (robot or human) ---------
                scaler.setNature(rs.getInt(5));

                //----------- Scaler rank --------- 
                scaler.rank=rs.getDouble(6);

                //-------------------------------------------
                //        Scaling header's part
                //-------------------------------------------

                //-------------------------------------------
                final ScalingHeader scalingHeader=new ScalingHeader();
                
                //----- MeasurementID -----
                scalingHeader.measurementID=rs.getInt(7);
                
                //----- ScalerID ----- 
                scalingHeader.scalerID=rs.getShort(8);
                
                //----- SubmissionUT ----- 
                scalingHeader.submissionUT=Interbase.getTimescale(rs,9,10);
                
                //----- FormatID -----
                scalingHeader.formatID=rs.getShort(11);
                
                //----- Quality -----
                scalingHeader.quality=rs.getFloat(12);

                //----- Is scaling zipped or not -----
                scalingHeader.zipped=rs.getShort(13);

                //----- Confidence score -----
                scalingHeader.confidenceScore=rs.getInt(14);
                
                // Paired in result order, so the list follows the name ordering of the query.
                scalersForMeasurement.add(new ScalerForMeasurement(scaler,scalingHeader));
            }

        } finally {
            close(rs);
        }
        
        return scalersForMeasurement;
    }
  
    public static Scaler[] getScalers(Statement statement) throws SQLException {
        // -1 lists every scaler regardless of HUMAN.
        return getScalers( statement, -1 );
    }
    
    public static Scaler[] getScalers(Statement statement, int allRobotHuman) throws SQLException {
        final StringBuilder sb=new StringBuilder( 150 );
        final List<Scaler> scalers=new ArrayList<Scaler>();
        Scaler scaler = null;
        
        ResultSet rs=null;
        try {
            sb.append("SELECT S.Ident,S.LogName,S.FName,S.LName,S.Human,S.Rank")
                            .append(" FROM Scaler S ");
                        
            // A non-negative argument becomes a WHERE clause on HUMAN, for example 0 or 1.
            if(allRobotHuman >= 0)
                sb.append(" WHERE HUMAN=").append(allRobotHuman);
            
            // Order by name
            sb.append(" ORDER BY FName, LName");
            
            rs = statement.executeQuery(sb.toString());
            while(rs.next()) {
                scaler = new Scaler();

                //------------------------------
                //        Scaler's part
                //------------------------------
                
                //----------- Scaler ID ----------
                scaler.ident=rs.getInt(1);

                //----------- Logname ----------
                scaler.logName=rs.getString(2).trim();

                //----------- First name ----------
                scaler.fName=rs.getString(3).trim();

                //-----------  Last name ----------
                scaler.lName=rs.getString(4).trim();
               
                //----------- Scaler nature (Robot or Human) ---------
                scaler.setNature(rs.getInt(5));

                //----------- Scaler rank --------- 
                scaler.rank=rs.getDouble(6);              
                
                scalers.add(scaler);
            }

        } finally {
            close(rs);
        }
        
        // Returns an empty array, never null, when no scaler matches.
        return scalers.toArray(new Scaler[]{});
    }  
    
  //------------------------------------------------------------------------------

  //==============================================================================

    public boolean fillScaler(Statement statement, int scalerID, Scaler scaler)
        throws SQLException {
    
        // Query string
        ResultSet rs=null;
        // Fills only fName and lName on the given Scaler. When no row matches it returns false and
        // leaves the object unchanged.
        try {
            rs = statement.executeQuery( 
                    "SELECT FName,LName FROM Scaler WHERE Ident="+scalerID);
            if( !rs.next( ) )
                return false;
            else {
                scaler.fName=rs.getString(1).trim();
                scaler.lName=rs.getString(2).trim();
                return true;
            }
        } finally {
            close(rs);
        }
    }
  
    //------------------------------------------------------

    public static LocationRec[] getLocations( Statement statement ) {
        // A COUNT query sizes the array, and a second query fills it in UrsiCode order. Any
        // SQLException is shown to the user and null is returned instead of being thrown.
        LocationRec[] locations=null;
        LocationRec locationRec=null;
        ResultSet rs=null;
        int qtyOfLocations,count=0;

        try {
            // Get quantity of locations
            qtyOfLocations=-1;
            rs = statement.executeQuery( "SELECT COUNT(*) FROM Location" );
            rs.next( );
            qtyOfLocations=rs.getInt( 1 );
            rs.close( ); rs=null;

            // Get list of locations
            locations=new LocationRec[qtyOfLocations];
            String tmpStr=null;
            rs = statement.executeQuery( "SELECT Ident, UrsiCode, Name, Lat,"
                + " Lon, WMOID1, WMOID2, WMOID3, Description FROM Location"
                + " ORDER BY UrsiCode" );

            while(rs.next( )) {
              locationRec=new LocationRec( );

              // ---------------- Ident ----------------
              locationRec.ident=rs.getInt( 1 );

              // ---------------- URSI Code ----------------
              locationRec.ursiCode=rs.getString( 2 ).trim();

              // ---------------- Name ----------------
              locationRec.name=rs.getString( 3 ).trim();

              // ---------------- Latitude ----------------
              locationRec.latitude=rs.getFloat( 4 );

              // ---------------- Longitude ----------------
              locationRec.longitude=rs.getFloat( 5 );

              // ---------------- WMOID1 ----------------
              locationRec.wmoid1=rs.getString( 6 ).trim();

              // ---------------- WMOID2 ----------------
              locationRec.wmoid2=rs.getString( 7 ).trim();

              // ---------------- WMOID3 ----------------
              locationRec.wmoid3=rs.getString( 8 ).trim();

              // ---------------- Description ----------------
              tmpStr=rs.getString( 9 );
              // Description is the only nullable column handled here. It is trimmed only when
              // present.
              if( tmpStr != null )
                tmpStr=tmpStr.trim();
              locationRec.description=tmpStr;

              // count walks the array in query order, so index 0 holds the lowest UrsiCode.
              locations[count++]=locationRec;
            }
        }
        catch(SQLException e) {
          DBUtil.showSQLError(e,"Can't get list of locations from DIDB!");
          qtyOfLocations=-1;
          locations=(LocationRec[])null;
          return( locations );
        } finally {
              close(rs);
        }
    
        return( locations );
    }

    //------------------------------------------------------------------------------

    public static boolean allScaledByHuman( Statement statement, int locationID,
        TimeScale startUT, TimeScale endUT ) throws SQLException
    {
      // If there are no measurements, for sure we have no scalings
      if(isMeasurementsInTimeRange(statement,locationID,startUT,endUT)==false) return(false);
      
      // Build query string
      final StringBuilder sb=new StringBuilder( 200 )
           .append("SELECT FIRST 1 M.Ident FROM Measurement M WHERE M.LocationID=")
           .append(locationID)
           .append(" AND M.TimeUT>='").append(startUT.toTimestamp()).append("' AND M.TimeUT<='")
           .append(endUT.toTimestamp()).append("'")
           .append(" AND NOT EXISTS")
              .append(" (SELECT * FROM ScalingHeader SH, Scaler S")
              .append(" WHERE S.Ident=SH.ScalerID AND SH.MeasurementID=M.Ident")
              .append(" AND S.Human=1)");

      // The method answers false when the procedure reports no measurements in the range.
      // Otherwise the query looks for a measurement between startUT and endUT, both inclusive,
      // that has no header from a scaler with Human=1. For example, three measurements of which
      // one has only robot scalings give a row, so the result is false.
      ResultSet rs=null;
      try {
          rs = statement.executeQuery( sb.toString() );

          // If no measurement in the time range lacks a human scaling - this is true condition
          return rs.next( ) == false;        
      } finally {
          close(rs);
      }
    }

    //------------------------------------------------------------------------------
    
    public static boolean allReScaledByHuman( Statement statement, int locationID,
        TimeScale startUT, TimeScale endUT, TimeScale earliestScalingTime )
        throws SQLException {
      // If there are no measurements, for sure we have no scalings
      if(isMeasurementsInTimeRange(statement,locationID,startUT,endUT)==false) return(false);
     
      // Build query string
      final StringBuilder sb=new StringBuilder( 200 )
            .append("SELECT FIRST 1 M.Ident FROM Measurement M WHERE M.LocationID=")
            .append(locationID)
            .append(" AND M.TimeUT>='").append(startUT.toTimestamp()).append("' AND M.TimeUT<='")
            .append(endUT.toTimestamp()).append("'")
            .append(" AND NOT EXISTS")
               .append(" (SELECT * FROM ScalingHeader SH, Scaler S")
               .append(" WHERE S.Ident=SH.ScalerID AND SH.MeasurementID=M.Ident")
               .append(" AND S.Human=1 AND")
            .append(" SH.SubmissionUT >= '").append(earliestScalingTime.toTimestamp()).append("')");

      // Like allScaledByHuman, but a human scaling counts only if it was submitted at or after
      // earliestScalingTime. For example, a human scaling submitted before that time still leaves
      // its measurement unmatched, so the result is false.
      ResultSet rs=null;
      try {
        rs=statement.executeQuery(sb.toString());

          // If no measurement in the time range lacks a recent human scaling - this is true condition
          return rs.next( ) == false;
      } finally {
          close(rs);
      }
    }

  //------------------------------------------------------------------------------

    public String readIonogram( Statement statement, String fileName, long measurementID ) {

        // Build the SQL's query string
        final String queryStr="SELECT F.Name,I.Zipped,I.Data FROM Ionogram I"
          +", Format F WHERE I.MeasurementID="+measurementID
          +" AND I.FormatID=F.Ident";

        // Writes the ionogram for the measurement to fileName: it decompresses when Zipped equals
        // ZipStatus.getId(true) and copies the bytes otherwise. Returns the trimmed format name,
        // or null when there is no row or an error occurs. Errors are reported rather than thrown,
        // and in the null case any file left at fileName is deleted.
        String format=null;
        ResultSet rs=null;
        try {
            rs = statement.executeQuery( queryStr );
            if( rs.next( ) ) {
                // If zipped is true then unzip and then read, else simple read BLOB from DB
                if( rs.getShort( 2 ) == ZipStatus.getId(true) )
                    DBUtil.getFileFromCompressedBlob( fileName,rs.getBinaryStream( 3 ) );
                else
                    DBUtil.streamToFile( rs.getBinaryStream( 3 ), fileName );

                // Return format of ionogram
                format=rs.getString( 1 ) .trim();
            }
        }
        catch( SQLException e ) {
            DBUtil.showSQLError(e, "Unable to execute query: \n"+queryStr);
        }
        catch( IOException e ) {
            System.out.println(e.toString());
        } finally {
            close( rs );
            if( format == null ) {
                // Delete, if any file was created during reading
                File file=new File(fileName);
                if( file.isFile() ) file.delete();
            }
        }
        return format;
    }
    
    //------------------------------------------------------------------------------

    private transient int tmpScalerID=-1;
    /**
     * Returns the ScalerID from the last successful readScalingFromDIDB call. It is -1 before any
     * success and keeps its previous value after a failed read.
     */
    public int getScalerIDFromLastReadedScaling() {
        return tmpScalerID;
    }  
    
    //------------------------------------------------------------------------------

    public String readScalingFromDIDB( Statement statement, String queryStr,
        String fileName ) {

      // Read the scaling selected by the given query into the file
      String format=null;
      // queryStr must return format name, zipped flag, data and scaler ID as columns 1 to 4, as
      // the two query builders below do. A zipped value of exactly 1 means compressed. As with
      // readIonogram, failure returns null and removes any partly written file.
      ResultSet rs=null;
      try {
          rs = statement.executeQuery( queryStr );
          if( rs.next( ) ) {
                // If zipped is true then unzip and then read, else simple read BLOB from DB
                if( rs.getShort( 2 ) == 1 )
                    DBUtil.getFileFromCompressedBlob( fileName, rs.getBinaryStream( 3 ) );
                else
                    DBUtil.streamToFile( rs.getBinaryStream( 3 ), fileName );

                // Return scaler of scaling
                tmpScalerID=rs.getInt( 4 );
                // Return format of scaling
                format=rs.getString( 1 ) .trim();
            }
        }
        catch( SQLException e ) {
            DBUtil.showSQLError(e, "Unable to execute query: \n"+queryStr);
        }
        catch( IOException e ) {
            System.out.println(e.toString());
        } finally {
            close( rs );
            if( format == null ) {
                // Delete, if any file was created during reading
                File file=new File(fileName);
                if( file.isFile() ) file.delete();
            }
        }
        return format;
  }

  //------------------------------------------------------------------------------

    public static String getQueryStringForGettingScalingHeaderForGivenMeasurementAndScaler(
        long measurementID, int scalerID ) {
        // Selects the scaling of one scaler for one measurement, in the column order that
        // readScalingFromDIDB reads.
        final String queryStr="SELECT F.Name,S.Zipped,S.Data,S.ScalerID,S.Confidence"
            +" FROM Scaling S, Format F"
            +" WHERE S.MeasurementID="+measurementID
            +" AND S.FormatID=F.Ident"
            +" AND S.ScalerID="+scalerID;
        return( queryStr );
    }

  //------------------------------------------------------------------------------

    public static String getQueryStringForGettingHeaderOfBestScalingForGivenMeasurement(
        long measurementID ) {
        // Selects the highest-Quality scaling of a measurement. With tied qualities more than one
        // row can match, and readScalingFromDIDB uses only the first.
        final String queryStr="SELECT F.Name,S.Zipped,S.Data,S.ScalerID,S.Confidence"
            +" FROM Scaling S, Format F"
            +" WHERE S.MeasurementID="+measurementID
            +" AND S.FormatID=F.Ident"
            +" AND S.Quality=(SELECT MAX(S1.Quality)"
            +" FROM Scaling S1 WHERE S1.MeasurementID="+measurementID+")";
    return( queryStr );
    }

  //------------------------------------------------------------------------------

    public static long getMeasurementID(Statement statement,int locationID,
    TimeScale recordTime) throws SQLException {
        // Exact match on location and timestamp text. Returns -1 when absent, otherwise the Ident
        // read as a long.
        final String str="SELECT Ident FROM Measurement"
            +" WHERE LocationID="+locationID+" AND TimeUT='"
            +recordTime.toTimestamp()+"'";
        ResultSet rs=null;

        try {
            rs = statement.executeQuery( str );
            if( !rs.next( ) )
              // There is no measurement at all for such location and such date-time
              return( -1 );
            else
              return( rs.getLong( 1 ) );
        } finally {
            close( rs );
          }
  }

    //------------------------------------------------------------------------------

    @Override
    protected void finalize( ) throws Throwable {
        // Closes the database connection when the object is finalized, after the superclass
        // finalizer has run.
        super.finalize( );
        close();
    }
}
