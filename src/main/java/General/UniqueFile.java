package General;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class UniqueFile
  {
    /**
     * Used only until the constructor overwrites it; the only constructor replaces it with the
     * given path.
     */
    private String path = "." + File.separator;
    private Random random = null;


    public UniqueFile( String path )
    {
      this.path   = path;
      this.random = createRandom();
    }


    public String createWithExt( String ext )
    {
      return create( path, random, ext );
    }


    public String create()
    {
      return create( path, random, "" );
    }


    public static String create( String path )
    {
      return create( path, createRandom(), "" );
    }


    public static String create( String path, String ext )
    {
      return create( path, createRandom(), ext );
    }


    private static String create( String path, Random random, String ext )
    {
      FileRW temp = null;
      String fileName = null;
      File file = null;

      do
      {
        // имя файла состоит из цифр, дополненных справа нулями до 8 символов
        fileName = FC.padRight(String.valueOf(Math.abs(random.nextLong())), 8, '0');

        // проверка на наличие файла и каталогов с таким именем
        file = new File( path, fileName + ext );
        if( file.isFile() || file.isDirectory() )
        {
          // Names that already exist are skipped. The loop has no retry limit and keeps trying
          // until a file can be created, unless the directory itself cannot be written.
          continue;
        }

        // проверка на запись в файл
        temp = null;
        boolean error = true;

        try
        {
          temp = new FileRW(file.getPath(), "rw");
          temp.close();
          temp = null;
          // The file is opened and closed to prove it can be written; the file stays on disk,
          // reserving the name.
          error = false;
        }
        catch (IOException e)
        {
          System.out.println(e.toString());
          File dir = new File( path );
          if( !dir.isDirectory() || !dir.canWrite() )
          {
            throw new IllegalArgumentException( e.toString() );
          }
        }
        finally
        {
          try
          {
            if (temp != null) temp.close();
          }
          catch(IOException ex) { Util.printThreadStackTrace(ex); }
        }

        if(!error)
        {
          return file.getAbsolutePath();
        }
      }
      while(true);
    }


    public static String getFullFileName( String path, String ext )
    {
      // новый генератор случайных чисел
      Random random = createRandom();

      // и возвращаем полное имя файла
      return getFullFileName( path, random, ext );
    }


    public static String getFullFileName( String path, Random random, String ext )
    {
      String fileName = null;

      // синхронизация объекта, получаем уникальное имя файла
      synchronized( random )
      {
        // имя файла состоит из цифр, дополненных справа нулями до 8 символов
        fileName =
            FC.padRight(String.valueOf(Math.abs(random.nextLong())), 8, '0');
      }

      // Throws on an empty path. A separator is added only when it is missing, so "tmp" gives
      // "tmp/..." on Unix.
      if(!path.substring(path.length()-1).startsWith(File.separator))
      {
        path += File.separator;
      }

      // Unlike create(), this returns a name only and does not check whether the file exists or
      // create it.
      return path + fileName + ext;
    }


    private static Random createRandom()
    {
      // новый генератор случайных чисел
      Random random = new Random();

      // и проинициализитуем его временем
      random.setSeed( new TimeScale().getTimeInMilliSeconds() ^ new Random().nextLong() );

      return random;
    }
  }
