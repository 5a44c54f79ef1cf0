package General;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/** This class correspond to database entry which data is not always in memory.
 * Data can appears and be removed from memory by demand or every entry keeps offset and length for it's data by itself.
 * Typical using for this class is creation Entries with incomplete data, then setting of location of this data
 * and data will be read from file only by demand what saves memory and time of any paramaters seaching. Also details of Entry's data
 * representation and search option hides within inheritents of this class, but their exemplars create and operates with data in common way.
 */
public abstract class PersistentEntry extends Entry
{
    /** temp directory */
    private final static String TEMP_DIR = CommonConst.getTempDir();

    /** file names */
    private static Vector<String> fileNames;
    /** properties for solving of file names */
    private static Properties pFileNames;
    /** quantity of opened entries */
    private static int qtyOfOpened;
    /** last file name */
    private static String lastFileName;
    /** last file index */
    private static int lastFileIndex;
    /** object for synchronisation of file names */
    private static Object fileNameSync=new Object();
    /** source file location */
    protected EntryLocation location=null;
    /** entry data or null if data is out of memory */
    protected PersistentEntryData data=null;
    /** count of open file (to avoid overclosing of file) */
    private int openCount=0;
    /** locking flag */
    private boolean locked=false;
    /** thread name that locks this object */
    private String threadName=null;
    /** lock count */
    private int lockCount=0;
    /** debug flag */
    private boolean debug=false;

 static
 {
  // The table of shared source-file names must exist before any entry registers a file.
  initFileNames();
 }

 /** Empty constructor */
 public PersistentEntry()
 {
 }

 /** Constructs PersistentEntry with time.
  * @param time time of new Entry
  */
 public PersistentEntry(TimeScale time)
 {
  this(time.getTimeInMinutes());
 } 

 /** Constructs PersistentEntry with time in minutes.
  * @param timeInMinutes time of new Entry in minutes
  */
 public PersistentEntry(double timeInMinutes)
 {
  super(timeInMinutes);
 } 
 
 /** Creates new (empty) PersistentEntry from current with time
  * @param time new Entry time
  * @return new (empty) PersistentEntry from current with time
  */
 public PersistentEntry createEmptyPersistentEntry(TimeScale time)
 {
  return createEmptyPersistentEntry(time.getTimeInMinutes());
 } 

 /** Creates new (empty) PersistentEntry from current with time in minutes
  * @param timeInMinutes new Entry time in minutes
  * @return new (empty) PersistentEntry from current with time in minutes
  */
 public abstract PersistentEntry createEmptyPersistentEntry(double timeInMinutes);

 /** Creates new (empty) PersistentEntry from current with time in class type
  * @return new (empty) PersistentEntry from current with time in class type
  */
public abstract PersistentEntry createEmptyPersistentEntry();

 /** Creates new (empty) EntryLocation for class type
  * @return new (empty) EntryLocation for class type
  */
public abstract EntryLocation createEmptyLocation();

 /** Gets default file extension for this PersistentEntry
  * @return default file extension
  */
 public abstract String getDefaultDataFileExtension();

 /** Gets entry data.
  * @return entry data or null if data is out of memory
  */
 public PersistentEntryData getData()
 {
  return data;
 }

 /** Creates clone that is a copy of EntryObject instance
  * @return clone of EntryObject instance
  */
 public synchronized Object clone()
 {
  // A file-backed clone registers the same source file again under its own location, so it is
  // counted as a separate open entry. Other locations are copied without a source file.
  PersistentEntry entry = createEmptyPersistentEntry();
  entry.timeInMinutes = timeInMinutes;
  if(location != null && location.fileID >= 0)
   entry.setLocation((EntryLocation)location.clone(),getSourceFileName(location.fileID));
  else if(location != null)
   entry.setLocation((EntryLocation)location.clone());
  if(data != null)
   entry.data = (PersistentEntryData)data.clone(entry);
  return entry;
 }

 /** Closes Entry */
 public void close()
 {
  lock();
  try
  {
   close_();
  }
  finally
  {
   unlock();
  }
 }

 /** Closes Entry */
 private void close_()
 {
  boolean fromFile;
  // Closing and the open-entry count are both guarded by fileNameSync, the same lock that guards
  // the file-name table.
  synchronized(fileNameSync)
  {
   if(location!=null)
   {
    fromFile=location.fileID>=0;
    closeData();
    clear();
    // Only entries backed by a source file are counted. When the last one closes, the file-name
    // table is reset and file IDs start again from zero.
    if(fromFile)
    {
     qtyOfOpened--;
     if(qtyOfOpened==0)
     {
      initFileNames();
     }
    }
   }
  }
 }

 /** Closes Entry data */
 public void closeData()
 {
  lock();
  try
  {
   synchronized(fileNameSync)
   {
    if(location!=null&&data!=null)
    {
     // openCount lets several opens share the data. The data is released only when the count
     // reaches zero.
     if(openCount>0)
     {
      openCount--;
     }
     if(openCount==0)
     {
      try
      {
       data.close(this);
      }
      catch(IOException e)
      {
       // A failure while closing is printed and not rethrown. The data reference is always dropped
       // anyway.
       System.out.println(e.toString());
      }
      finally
      {
       data=null;
      }
     }
    }
   }
  }
  finally
  {
   unlock();
  }
 }

 /** Sets location for Entry from source file that will be opened only when it needed. Current data (little part) will be clear.
  * @param location EntryLocation with information about part source file, otherwise null will be ignored
  * @param fileName file name that will be used as source file
  */
 public void setLocation(EntryLocation location,String fileName)
 {
  if(location!=null&&fileName!=null)
  {
   lock();
   try
   {
    synchronized(fileNameSync)
    {
     // Any previous location and its data are released before the new file is registered. That
     // keeps qtyOfOpened balanced against close().
     openCount=0;
     close();
     location.fileID=addFileName(fileName);
     qtyOfOpened++;
     this.location=location;
    }
   }
   finally
   {
    unlock();
   }
  }
 }

 /** Sets location for Entry from file or database that will be opened only when it needed.
  * @param location EntryLocation with information about source of data, otherwise null will be clear with location
  */
 public void setLocation(EntryLocation location)
 {
  synchronized(fileNameSync)
  {
   openCount=0;
   if(location!=null)
   {
    // A fileID of -1 marks a location that is not backed by a registered source file, so close()
    // will not decrement qtyOfOpened.
    location.fileID=-1;
   }
   this.location=location;
  }
 }

 /** Clears Entry and it's data and location */
 private void clear()
 {
  if(this.location==null)
  {
   return;
  }
  EntryLocation location=this.location;
  // The location is detached first. The local copy is then used to delete the files it owns.
  clearLocation();
  if(location.recalcEntryFile!=null) // delete recalculated file
  {
   new File(location.recalcEntryFile).delete();
   location.recalcEntryFile=null;
  }
  // A measurementID of -1 means there is no database source. Otherwise the temp file and
  // connection container are released and the ID is reset.
  if(location.measurementID!=-1)
  {
   if(location.dbTempFileCreated) // delete temp file
   {
    new File(getDBTempFileName(location)).delete();
    location.dbTempFileCreated=false;
   }
   location.clearConnectContainer(); // delete connect container for database server
   location.measurementID=-1;
  }
 }

 /** Clears Entry location */
 private void clearLocation()
 {
  synchronized(fileNameSync)
  {
   openCount=0;
   location=null;
  }
 }

 /** Gets location of Entry in source file. This method is intended to use for copy location to another entry.
  * For getting of source file name use getSourceFileName(), getSourceOffset() and getSourceLength() methods
  * @return location of Entry in source file
  */
 public EntryLocation getLocation()
 {
  return location;
 }

 /** Gets name of file with data of this Entry which can be recalculated file, source file or temp file for database receipt.
  * <br>Should be deleted all created files by clear() or by close().
  * @return name of file with data or null if there is no such file
  */
 public String getFileName()
 {
  // The file is chosen in this order: recalculated file first, then source file, then database
  // temp file. The location must not be null.
  if(location.recalcEntryFile!=null)
  {
   return location.recalcEntryFile;
  }
  else if(location.fileID>=0)
  {
   return getSourceFileName(location.fileID);
  }
  else if(location.dbTempFileCreated) // file for database receipt
  {
   return getDBTempFileName();
  }
  return null;
 }

 /** Gets name of temp file for database receipt of this Entry. Should be deleted by method clear()
  * or by close()
  * @return name of temp file
  */
 public String getDBTempFileName()
 {
  return getDBTempFileName(location);
 }

 /** Gets name of temp file for database receipt of this Entry. Should be deleted by method clear()
  * or by close()
  * @param location location of Entry
  * @return name of temp file
  */
 public String getDBTempFileName(EntryLocation location)
 {
  // The temp name comes from createTempFileName() with a "db_" prefix in the temp directory. When
  // expertID is positive, a four-digit zero-padded "_e" suffix is added before the extension, so
  // expert 7 gives "..._e0007.ext".
  String name=new File(TEMP_DIR,"db_"+createTempFileName()).getPath();
  if(location.expertID>0)
  {
   String ext=FileRW.getExt(name);
   if(ext.length()>0)
   {
    ext="."+ext;
   }
   name=name.substring(0,name.length()-ext.length())+"_e"+FC.padLeft(""+location.expertID,4,'0')+ext;
  }
  return name;
 }

 /** Gets offset of Entry's data in source file. Should be used by getFileName()
  *  to get this Entry's data from its date file.
  * @return Entry's data offset in source file
  */
 public long getOffset()
 {
  if(location.recalcEntryFile!=null)
  {
   return 0;
  }
  else if(location.fileID>=0)
  {
   return getSourceOffset();
  }
  return 0;
 }

 /** Gets length of Entry's data in source file. Should be used by getFileName()
  *  to get this Entry's data from its data file.
  * @return Entry's data length in source file
  */
 public long getLength()
 {
  if(location.recalcEntryFile!=null)
  {
   // For recalculated and temp files the length is the current file size. A value of -1 means
   // there is no data file.
   return new File(location.recalcEntryFile).length();
  }
  else if(location.fileID>=0)
  {
   return getSourceLength();
  }
  else if(location.dbTempFileCreated)
  {
   return new File(getDBTempFileName()).length();
  }
  return -1;
 }

 /** Gets source file name. Should be used by getLocation(), getSourceOffset() or getSourceLength()
  *  to get this Entry data without synchronization.
  * @return name of source file
  */
 public String getSourceFileName()
 {
  return getSourceFileName(location.fileID);
 }

 /** Gets source offset. Should be used by getLocation(), getSourceFileName() or getSourceLength()
  *  to get this Entry data without synchronization.
  * @return Entry's data offset in source file
  */
 public long getSourceOffset()
 {
  return location.offset;
 }

 /** Gets source length. Should be used by getLocation(), getSourceFileName() or getSourceOffset()
  *  to get this Entry data without synchronization.
  * @return Entry's data length in soruce file
  */
 public long getSourceLength()
 {
  return location.length;
 }

 /** Finalisation of PersistentEntry. Makes finalisation of data and close it's source file
  * if needed and it's data is not null.
  * @throws Throwable if finalisation fails
  */
 protected void finalize() throws Throwable
 {
  // Closing here bypasses the thread lock and uses only the fileNameSync lock.
  close_();
 }

 /** Increases open count.
  * @return previous open count
  */
 protected int increaseOpenCount()
 {
  return openCount++;
 }

 /** @return name of file for file storing
  * @param station station instance the file is intended for
  */
 public String createFileName(AbstractStation station)
 {
  return super.createFileName(station)+"."+getDefaultDataFileExtension();
 }

 /** @return name for temp file for file storing
  * @param station station instance the file is intended for
  */
 public String createTempFileName(AbstractStation station)
 {
  return super.createTempFileName(station)+"."+getDefaultDataFileExtension();
 }

 /** @return entry name extended with default data file extension
  * @param station station instance the entry is intended for
  */
 public String createName(AbstractStation station)
 {
  return super.createName(station)+"_"+getDefaultDataFileExtension();
 }

 /** @return temp entry name extended with default data file extension
  * @param station station instance the entry is intended for
  */
 public String createTempName(AbstractStation station)
 {
  return super.createTempName(station)+"_"+getDefaultDataFileExtension();
 }

 /** Locks object in current thread, waiting while it is locked by another thread.
  * Repeated locking in the same thread increases lock count */
 private void lock()
 {
  // The lock is re-entrant per thread name. Other threads poll every 50 ms until it is released,
  // and interrupts do not end the wait.
  while(!tryToLock())
  {
   try
   {
    Thread.sleep(50);
   }
   catch(InterruptedException e) 
   {
   }
  }
 }
 
 /** Unlocks object in current thread */
 private synchronized void unlock()
 {
  // An unlock from a thread that does not hold the lock is ignored. The lock is freed only when
  // the count returns to zero.
  if(locked&&threadName.equals(Thread.currentThread().getName()))
  {
   lockCount--;
   if(lockCount==0)
   {
    threadName=null;
    locked=false;
   }
   if(debug)
   {
    System.out.println("UNLOCK "+getTime()+", COUNT="+lockCount+", "+Thread.currentThread().getName());
   }
  }
 }
 
 /** Tries to lock object in current thread
  * @return true if locks successful
  */
 private boolean tryToLock()
 {
  boolean result=false;
  String name=null;
  synchronized(fileNameSync)
  {
   name=Thread.currentThread().getName();
   if(!locked)
   {
    threadName=name;
    locked=true;
    lockCount=1;
    result=true;
   }
   else
   {
    if(name.equals(threadName))
    {
     lockCount++;
     result=true;
    }
   }
   if(debug&&result)
   {
    System.out.println("LOCK "+getTime()+", COUNT="+lockCount+", "+name);
   }
  }
  return result;
 }

 /** Returns the name of source file for the specified source file index
  * @param fileID index of source file
  * @return name of source file or null if index is out of range
  */
 private static String getSourceFileName(int fileID)
 {
  synchronized(fileNameSync)
  {
   // An ID that is out of range, including -1, gives null instead of throwing.
   if(fileID<0||fileID>=fileNames.size())
   {
    return null;
   }
   else
   {
    return fileNames.get(fileID);
   }
  }
 }

 /** Adds a name of source file if it is not added yet
  * @param fileName name of added file
  * @return index for the added file
  */
 private static int addFileName(String fileName)
 {
  synchronized(fileNameSync)
  {
   int index=-1;
   String strInd;
   // The last name is cached because entries are often added in runs from the same file.
   if(lastFileName!=null&&fileName.equals(lastFileName))
   {
    return lastFileIndex;
   }
   strInd=pFileNames.getProperty(fileName);
   if(strInd!=null)
   {
    index=Integer.parseInt(strInd);
   }
   else
   {
    // The properties map a file name to its index as a string. A new name gets the next index,
    // which equals the current list size.
    pFileNames.put(fileName,fileNames.size()+"");
   }
   if(index==-1)
   {
    index=fileNames.size();
    fileNames.add(fileName);
   }
   lastFileName=fileName;
   lastFileIndex=index;
   return index;
  }
 }

 /** Initializes source file names and quantity of opened entries */
 private static void initFileNames()
 {
  qtyOfOpened=0;
  fileNames=new Vector<String>(500,500);
  pFileNames=new Properties();
  lastFileName=null;
  lastFileIndex=-1;
 }
}
