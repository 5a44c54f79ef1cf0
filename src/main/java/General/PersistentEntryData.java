package General;

import java.io.IOException;

/** This abstract class represents data of PersistentEntry, which is bound to its host entry
 *  and read by subclasses using the read options of the host entry location.
 */
public abstract class PersistentEntryData implements Cloneable
{
    protected PersistentEntry host=null;
    protected boolean produce=false;
    protected PersistentEntryData()
    {
    }
    /** Creates data and reads it from host entry.
    * @param host PersistentEntry to read
    */
    protected PersistentEntryData(PersistentEntry host) throws IOException, IllegalDataFieldException
    {
        this.read(host);
    }
    /** Binds this data to host entry and reads it using read options of host entry location.
    * @param host PersistentEntry to read
    */
    public synchronized void read(PersistentEntry host) throws IOException, IllegalDataFieldException
    {
     // Data created on its own must be closed with close() before it can be read from a host.
     if(produce)
     {
      throw new IOException("Should close produced data first!");
     }
     if(host==null)
     {
      throw new IOException("Host entry shouldn't be null!");
     }
     // Data already bound to one host refuses a different host until that host closes it.
     if(this.host!=null&&host!=this.host)
     {
      throw new IOException("EntryData.read: Previous host should explicitly close data before new one will use it as container");
     }
     this.host=host;
     // Reading uses the host location's options, so the host must already have a location.
     read(host.getLocation().readOptions);
    }
    /** Reads this PersistentEntryData from data entry fields if there is any.
    * <br>Use this method for fill needed date fields (class Data) in subclasses if read/write
    * performs without any optimisation or for standard subclasses object reconstruction.
    * @param readOptions ReadOptions that used for reading of entry data
    * @throws IOException if reading causes IO error
    * @throws IllegalDataFieldException if reading causes illegal date field error
    */
    protected abstract void read(ReadOptions readOptions) throws IOException, IllegalDataFieldException;
    /** Method for setting this instance in use.
    * @param host PersistentEntry with empty location
    */
    public void setHost(PersistentEntry host) throws IOException
    {
     if(this.host==null)
     {
      EntryLocation location = host.getLocation();
      if(location==null)
      {
       location=host.createEmptyLocation();
       host.setLocation(location);
      }
      // Only an entry with no file, database or recalculated source can adopt new data.
      if(location.fileID!=-1||location.measurementID!=-1||location.recalcEntryFile!=null)
      {
       throw new IOException("entry location should be empty!");
      }
      this.host=host;
     }
     else
     {
      throw new IOException("this Entry Data is already bound to an Entry!");
     }
    }
    /** Closes data.
    * @param host host PersistentEntry
    */
    public synchronized void close(PersistentEntry host) throws IOException
    {
     if(host==null)
     {
      throw new IOException("entry entry shouldn't be null");
     }
     if(this.host!=null&&host!=this.host)
     {
      throw new IOException("Only host entry can explicitly close data");
     }
     // Only the bound host, or any caller while the data is unbound, can release it.
     this.host=null;
    }
    /** Closes produced data.
    */
    public synchronized void close() throws IOException
    {
     // close() without a host is only for data that has no host.
     if(host!=null)
     {
      throw new IOException("This is not produced data!");
     }
     produce=false;
    }
    /** Creates copy of this class instance. The standard clone() will be used for other fields from top level
    * but subclasses should implement it for field of this abstract class.
    * @param host host PersistentEntry for clone
    * @return copy of current PersistentEntryData
    */
    public synchronized Object clone(PersistentEntry host)
    {
     PersistentEntryData dataEntry=null;
     try
     {
      dataEntry=(PersistentEntryData)super.clone();
      // The copy is rebound to the given host. If cloning fails, null is returned.
      dataEntry.host=host;
     }
     catch(CloneNotSupportedException e)
     {
      System.out.println(e.toString());
     }
     return dataEntry;
    }
}
