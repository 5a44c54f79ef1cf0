package General;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DBUtil {
  // max data size kept in a byte array; larger data go through a temporary file
  private static final int MAX_STREAM_ARRAY_SIZE = 2000000;          
  // initial buffer size for BLOB writing
  private static final int DEFAULT_BUFFER_SIZE = 200000;           
  /**
   * Flag values for choosing the buffer; the only thing that matters is whether they are equal.
   */
  private static final short USE_FILE_FOR_BLOB = 1;
  private static final short USE_BYTE_ARRAY_FOR_BLOB = 2;
  
  /**
   * Returns error message containing all SQL Exceptions of given object.
   * @param e SQL exception 
   * @return  Returns error message containing all SQL Exceptions of given object.
   */
  static public String getAllSQLExceptions( SQLException e ) {
    String result = "";
    SQLException ex = e;

    // Walks the getNextException chain and adds three lines for each exception in it.
    while ( ex != null )
    {
      result += ex.getMessage() + C.EOL;
      result += "Error Code: " + ex.getErrorCode() + C.EOL;
      result += "SQL State: " + ex.getSQLState() + C.EOL;
      ex = ex.getNextException();
    }
    return result;
  }
  /**
   * <p>Вывод ошибки обработки SQLException'а.</p>
   */
  static public void showSQLError( SQLException e ) {
    showSQLError( e, null );
  }

  /**
   * <p>Вывод ошибки обработки SQLException'а.</p>
   * @param e         - SQLException
   * @param shift     - строка-сигнатура метода
   */
  static public void showSQLError( SQLException e, String shift ) {
    String err = "";
    // A null or empty shift adds no header line.
    if ( ( shift != null ) && ! shift.equals( "" ) ) {
      err += shift+C.EOL;
    }
    err += e.getMessage() + C.EOL +
           "Error Code: " + e.getErrorCode() + C.EOL +
           "SQL State: " + e.getSQLState();
    Util.showError( err );
  }

/**
   * <p>Записывает в базу данных текстовые данные, соответствующие тексту из
   * указанного файла.</p>
   * @param dbFieldNumber - номер поля в SQL записи
   * @param fileName - имя файла с данными
   * @param offset - смещение начала блока
   * @param length - длина писимого блока
   * @param pstmt  - подготовленная для записи SQL запись
   * @param encoding кодировка, используемая для преобразования в строку
   * @return      количество измененных строк
   */
  static public int writeTextFromFile( int dbFieldNumber, 
                                       String fileName, long offset,
                                       int length,
                                       PreparedStatement pstmt,
                                       Charset encoding )
              throws SQLException, IOException {
    InputStream inputStream = null;
    try {
      // Only length bytes starting at offset are read from the file.
      inputStream = new PartOfFileInputStream( fileName, offset, length );
      return writeTextFromInputStream( dbFieldNumber, inputStream, pstmt, length,
                                       encoding );
    }
    finally {
      if ( inputStream != null ) {
        inputStream.close();
      }
    }
  }  
/**
   * <p>Записывает в базу данных текст, представленный входным потоком.</p>
   * @param dbFieldNumber - номер поля в SQL записи
   * @param inputStream - входной поток с текстом
   * @param pstmt  - подготовленная для записи SQL запись
   * @param length - длина блока
   * @param encoding кодировка, используемая для преобразования в строку
   * @return      количество измененных строк
   */
  static public int writeTextFromInputStream( int dbFieldNumber, 
                                              InputStream inputStream,
                                              PreparedStatement pstmt,
                                              int length,
                                              Charset encoding )
              throws SQLException, IOException {
    // length is not used here; the whole stream is read into a single string.
    int updated;
    try {
      String text = Util.streamToString( inputStream, encoding );
      pstmt.setString ( dbFieldNumber, text );
      updated = pstmt.executeUpdate();
      // The stream is closed twice; the close in finally runs even after this one.
      inputStream.close();
      return updated;
    }
    finally {
      inputStream.close();
    }
  }  
  
/**
   * <p>Записывает блоб в базу данных, с использованием operator-декоратора </p>
   * @param oper - operator-декоратор
   * @param dbFieldNumber - номер поля в SQL записи
   * @param fileName - имя файла с данными
   * @param offset - смещение начала блока
   * @param length - длина писимого блока
   * @param pstmt  - подготовленная для записи SQL запись
   * @return      количество измененных строк
   */
  static public int writeBlobFromFileUsingOperator( InputStreamOperator oper, int dbFieldNumber, 
      String fileName, long offset, int length, PreparedStatement pstmt )
                             throws SQLException, IOException {
    return writeBlobFromFile( oper, dbFieldNumber, fileName, offset, length, pstmt );
  }  
/**
   * <p>Записывает блоб в базу данных.</p>
   * @param dbFieldNumber - номер поля в SQL записи
   * @param fileName - имя файла с данными
   * @param offset - смещение начала блока
   * @param length - длина писимого блока
   * @param pstmt  - подготовленная для записи SQL запись
   * @return      количество измененных строк
   */
  static public int writeBlobFromFile( int dbFieldNumber, 
      String fileName, long offset, int length, PreparedStatement pstmt )
                             throws SQLException, IOException {
    return writeBlobFromFile( null, dbFieldNumber, fileName, offset, length, pstmt );
  }  
 /**
   * <p>Записывает данные в базу данных.</p>
   * @param oper - operator-декоратор или null
   * @param dbFieldNumber - номер поля в SQL записи
   * @param fileName - имя файла с данными
   * @param offset - смещение начала блока
   * @param length - длина писимого блока
   * @param pstmt  - подготовленная для записи SQL запись
   * @return      количество измененных строк
   */
  static private int writeBlobFromFile( InputStreamOperator oper, int dbFieldNumber, 
      String fileName, long offset, int length, PreparedStatement pstmt )
                             throws SQLException, IOException {
    InputStream inputStream = null;
    try {
      inputStream = new PartOfFileInputStream( fileName, offset, length );
      if ( oper != null ) {
        oper.setInputStream( inputStream );
        // The operator wraps the file stream and takes its place. Closing it in finally must also
        // close the file stream through the operator.
        inputStream = oper;
      }
      // length is the size of the raw data, so an operator that changes the byte count gives the
      // driver a wrong length.
      return writeBlobFromInputStream( dbFieldNumber, inputStream, pstmt, length );
    }
    finally {
      if ( inputStream!= null ) {
        try{
          inputStream.close();
        }
        catch( IOException ex ) {
          Util.printThreadStackTrace( ex );
        }
      }
    }
  }  
/**
   * <p>Записывает в базу данных сжатый блоб.</p>
   * @param oper - operator-декоратор
   * @param dbFieldNumber - номер поля в SQL записи
   * @param fileName - имя файла с данными
   * @param offset - смещение начала блока
   * @param length - длина писимого блока
   * @param pstmt  - подготовленная для записи SQL запись
   * @param path - путь к папке, куда может быть скомпонован временный файл
   * @return      количество измененных строк
   */
  static public int writeCompressedBlobFromFileUsingOperator( InputStreamOperator oper,
      int dbFieldNumber, 
                               String fileName, long offset,
                               int length, PreparedStatement pstmt, String path )
                             throws SQLException, IOException {
    return writeCompressedBlobFromFile( oper, dbFieldNumber, fileName, offset, length, pstmt, path );
  }  
/**
   * <p>Записывает в базу данных сжатый блоб.</p>
   * @param dbFieldNumber - номер поля в SQL записи
   * @param fileName - имя файла с данными
   * @param offset - смещение начала блока
   * @param length - длина писимого блока
   * @param pstmt  - подготовленная для записи SQL запись
   * @param path - путь к папке, куда может быть скомпонован временный файл
   * @return      количество измененных строк
   */
  static public int writeCompressedBlobFromFile( int dbFieldNumber, 
                               String fileName, long offset,
                               int length, PreparedStatement pstmt, String path )
                             throws SQLException, IOException {
    return writeCompressedBlobFromFile( null, dbFieldNumber, fileName, offset, length, pstmt, path );
  }  
  
/**
   * <p>Записывает в базу данных данные из файла, начиная с указанного
   * смещения и точно определенной длины. 
   * Перед записью сжимает данные.</p>
   * @param oper - декоратор типа InputStreamOperator 
   * @param dbFieldNumber - номер поля в SQL записи
   * @param fileName - имя файла с данными
   * @param offset - смещение начала блоба
   * @param length - длина блоба
   * @param pstmt  - подготовленная для записи SQL запись
   * @param path - путь к папке, куда может быть скомпонован временный файл
   * @return      количество измененных строк
   */
  static private int writeCompressedBlobFromFile( InputStreamOperator oper,
                                                 int dbFieldNumber, 
                               String fileName, long offset,
                               int length, PreparedStatement pstmt, String path )
                             throws SQLException, IOException {
    InputStream inputStream = null;
    try {
      inputStream = new PartOfFileInputStream( fileName, offset, length );
      if ( oper != null ) {
        oper.setInputStream( inputStream );
        inputStream = oper;
      }
      int mode;
      // Above MAX_STREAM_ARRAY_SIZE (2,000,000 bytes) the compressed data go to a temporary file,
      // not into memory.
      if ( length > MAX_STREAM_ARRAY_SIZE )  {
        mode = USE_FILE_FOR_BLOB;
      }
      else {
        mode = USE_BYTE_ARRAY_FOR_BLOB;
      }
      return writeCompressedBlobFromStream( dbFieldNumber, inputStream, 
                                            pstmt, 
                                            ( USE_FILE_FOR_BLOB == mode ), path );
    }
    finally {
      if ( inputStream!= null ) {
        inputStream.close();
      }
    }
  }  
  
  
  /**
   * <p>Записывает в базу данных сжатый блоб.</p>
   * @param dbFieldNumber - номер поля в SQL записи
   * @param input - поток блоба, представленный входным потоком 
   * @param pstmt  - подготовленная для записи SQL запись
   * @param useFile - использовать файл или массив байтов для записи BLOB
   * @param path - путь к папке, куда может быть скомпонован временный файл
   * @return      количество измененных строк
   */
  static public int writeCompressedBlobFromStream( int dbFieldNumber, 
                                                   InputStream input, 
                                                   PreparedStatement pstmt,
                                                   boolean useFile,
                                                   String path ) 
              throws SQLException, IOException {
    int result = -1;
    String tempFile = null;
    InputStream inputStream = null;
    OutputStream outputStream = null;
    ZipOutputStream zOutputStream = null;
    try {
      if ( useFile ) {
        tempFile = UniqueFile.create( path );
        outputStream = new FileOutputStream( tempFile );
      }
      else {
        outputStream = new ByteArrayOutputStream( DEFAULT_BUFFER_SIZE );
      }
      zOutputStream = new ZipOutputStream( outputStream );
      zOutputStream.setLevel( Deflater.BEST_COMPRESSION );
      // A single entry with a fixed name. getInputStreamFromCompressedBlob reads only the first
      // entry.
      zOutputStream.putNextEntry( new ZipEntry( "didb" ) );

      Util.iStream2oStream( input, zOutputStream );
      zOutputStream.closeEntry();
      // The zip stream has to be closed before the size is taken, because close writes the central
      // directory.
      zOutputStream.close();
      int size;
      if ( useFile ) {
        inputStream = new FileInputStream( tempFile );
        // The cast to int would overflow for compressed data of 2 GB or more.
        size = (int) FileRW.getLength( tempFile );
      }
      else {
        inputStream = new ByteArrayInputStream( ( (ByteArrayOutputStream) outputStream ).toByteArray() );
        size = ( (ByteArrayOutputStream) outputStream ).size();
      }
      // Has no effect on a ByteArrayOutputStream. The file stream was already closed through
      // zOutputStream.
      outputStream.close();
      outputStream = null;
      result = writeBlobFromInputStream (dbFieldNumber, inputStream, pstmt, size );
    }
    finally {
      if ( inputStream!=null ) {
        try{
          inputStream.close();
        }
        catch( IOException ex ) {
          Util.printThreadStackTrace( ex );
        }
      }      
      if ( zOutputStream!=null ) {
        try{
          zOutputStream.close();
        }
        catch( IOException ex ) {
          Util.printThreadStackTrace( ex );
        }
      }      
      if ( outputStream!=null ) {
        try{
          outputStream.close();
        }
        catch( IOException ex ) {
          Util.printThreadStackTrace( ex );
        }
      }      
      
      // The temporary file is deleted after the driver has used its stream, even when the write
      // failed.
      if( tempFile != null ) {
        ( new File( tempFile ) ).delete(); 
      }
    }
    return result;
  }

  /**
   * <p>Записывает в базу данных бинарный поток.</p>
   * @param dbFieldNumber - номер поля в SQL записи
   * @param input - поток с блобом, представленный входным потоком 
   * @param pstmt  - подготовленная для записи SQL запись
   * @param useFile - использовать файл или массив байтов для записи BLOB
   * @param path - путь к папке, куда может быть скомпонован временный файл
   * @return      количество измененных строк
   */
  static public int writeBlobFromInputStream( int dbFieldNumber, 
                                              InputStream input, 
                                              PreparedStatement pstmt,
                                              boolean useFile,
                                              String path ) 
              throws SQLException, IOException {
    int result = -1;
    String tempFile = null;
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      if ( useFile ) {
        tempFile = UniqueFile.create( path );
        outputStream = new FileOutputStream( tempFile );
      }
      else {
        outputStream = new ByteArrayOutputStream( DEFAULT_BUFFER_SIZE );
      }

      // This buffering gives the exact byte count that setBinaryStream needs when the source
      // length is not known.
      Util.iStream2oStream( input, outputStream );
      int size;
      if ( useFile ) {
        // The file stream is closed before it is read back, so all bytes reach the disk before the
        // size is taken.
        outputStream.close();
        inputStream = new FileInputStream( tempFile );
        size = (int) FileRW.getLength( tempFile );
      }
      else {
        inputStream = new ByteArrayInputStream( ( (ByteArrayOutputStream) outputStream ).toByteArray() );
        size = ( (ByteArrayOutputStream) outputStream ).size();
      }
      result = writeBlobFromInputStream( dbFieldNumber, inputStream, pstmt,
                                         size );
    }
    finally {
      if ( inputStream!=null ) {
        try{
          inputStream.close();
        }
        catch( IOException ex ) {
          Util.printThreadStackTrace( ex );
        }
      }      
      if ( outputStream!=null ) {
        try{
          outputStream.close();
        }
        catch( IOException ex ) {
          Util.printThreadStackTrace( ex );
        }
      }      
      
      if( tempFile != null ) {
        ( new File( tempFile ) ).delete(); 
      }
    }
    return result;
  }

  /**
   * <p>Записывает в базу данных BLOB, представленный входным потоком.</p>
   * @param dbFieldNumber - номер поля в SQL записи 
   * @param inputStream - входной поток с BLOB'ом
   * @param pstmt  - подготовленная для записи SQL запись
   * @param length - размер блоба
   * @return      количество измененных строк
   */
  static public int writeBlobFromInputStream( int dbFieldNumber, 
                                              InputStream inputStream,
                                              PreparedStatement pstmt,
                                              int length )
              throws SQLException, IOException {
      // The length must match the number of bytes the stream will give. The stream is neither
      // closed nor reset here.
      pstmt.setBinaryStream( dbFieldNumber, inputStream, length );
      return pstmt.executeUpdate();
  }
  
  /**
   * <p>Записывает данные входного потока в указанный файл.</p>
   * @param inputStream - входной поток с данными
   * @param fileName - имя указанного файла
   * @return имя файла или null, если поток отсутствует
   */
  static public String streamToFile( InputStream inputStream, String fileName ) 
     throws IOException {
    File file = new File( fileName );
    if ( inputStream != null ) {
      OutputStream outputStream = null;
      // Any old file is deleted first, so stale content is never left past the new data.
      file.delete();
      try {
        outputStream = new FileOutputStream( file );
        Util.iStream2oStream( inputStream, outputStream );
      }
      finally {
        try {
          // The input stream is always closed; its close error is ignored.
          inputStream.close();
        } catch( IOException ioex ) { }
        if ( outputStream!=null ) {
          try {
            outputStream.close();
          }
          catch ( IOException ex ) {
            Util.printThreadStackTrace( ex ); 
          }
        }
      }
    }
    else {
      // A null stream writes nothing and returns null.
      fileName = null;
    }
    return fileName;
  }

  /**
   * <p>Записывает в файл данные BLOB'а, представленного входным потоком.
   * При этом соответствующие данные декомпрессируются</p>
   * @param fileName - имя файла, куда записывается декомпрессированный поток
   * @param inputStream - входной поток с BLOB'ом в сжатом виде
   * @return имя файла
   */
  static public String getFileFromCompressedBlob( String fileName, 
                                                  InputStream inputStream ) 
     throws IOException {
    return streamToFile( getInputStreamFromCompressedBlob( inputStream ), 
                         fileName );
  }
  /**
   * <p>Извлекает поток из потока с архивом</p>
   * @param inputStream - входной поток с BLOB'ом в сжатом виде
   * @return поток с распакованными данными
   */
  static public InputStream getInputStreamFromCompressedBlob( 
                                                  InputStream inputStream )
     throws IOException {
    ZipInputStream zInputStream = new ZipInputStream( inputStream );
    // Moves to the first entry; a stream with no entries reads as empty. The caller must close the
    // returned stream.
    zInputStream.getNextEntry();
    return zInputStream;
  }

}
