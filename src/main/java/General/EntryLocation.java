/*
 * Mutable record of where an entry's data is stored: a file id, a byte offset and length, optional
 * read options, database ids and a holder for the database connection. A value of -1 marks an id
 * or position that is not set.
 */
package General;

public class EntryLocation implements Cloneable
{
  public int      fileID = -1;
  public long     offset = -1;
  public long     length = -1;
  public ReadOptions readOptions = null;
  public boolean  incomplete = false;

  private ConnectContainer connectContainer;
  public int      measurementID = -1;
  public boolean  dbTempFileCreated = false;
  public int      expertID = -1;
  public int[]    expertIdents = null;
  public String   recalcEntryFile = null;

  /**
   * Shallow copy, so the clone shares readOptions, expertIdents and the connection container with
   * the original; returns null if cloning fails.
   */
  public Object clone()
  {
    Object  object = null;

    try
    {
      object = super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      System.out.println(e.toString());
    }
    return object;
  }

  /**
   * Returns null when no container is attached.
   */
  public DBConnect getConnect()
  {
    if (connectContainer != null)
      return connectContainer.getConnect();
    else
      return null;
  }

  /**
   * Rejects null; call clearConnectContainer to detach.
   */
  public void setConnectContainter(ConnectContainer container)
  {
    if (container != null)
      this.connectContainer = container;
    else
      throw new IllegalArgumentException("container is null");
  }

  public void clearConnectContainer()
  {
    this.connectContainer = null;
  }
}
