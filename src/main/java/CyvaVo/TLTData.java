/*
 * Holds TLT entries loaded from files, on top of the file-persistent entry list base. openFile
 * reads one reference at a time (time, station, location), builds an entry pointing into the file,
 * and reads its full body only if add accepts it. justAdded records whether any entry was
 * accepted, which isEntriesAdded exposes to callers deciding whether to save.
 */
package CyvaVo;

import General.ControlPar;
import General.FilePersistentEntryDataList;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;

public class TLTData extends FilePersistentEntryDataList
{
  private ControlPar cp = null;

  public TLTData(ControlPar cp)
  {
    this.cp = cp;
  }

  /**
   * Было ли что-нибудь добавлено в данные - для контроля с целью дальнейшей
   * записи данных в файл
   */
  private transient boolean justAdded = false;
  //только имя файла, без пути
  private transient String onlyFileName = null;

  /**
   * Открытие TLT-файла и добавление его записей.
   */
  public boolean openFile(String inputFile, MsgLogManager mlm, boolean showWaitWindow) throws IOException, IllegalDataFieldException
  {
    // Nothing in the method sets this to false, so every normal return yields true and failures
    // surface as exceptions.
    boolean isOpened = true;
    // Reset on each call, so isEntriesAdded reflects only the most recent openFile.
    justAdded = false;
    FileRW r = null;
    WaitWindow waitWindow = null;
    //только имя файла, без пути
    onlyFileName = new File(inputFile).getName();

    if (!cp.isConsoleMode() && showWaitWindow)
    {
      waitWindow = new WaitWindow(cp.mainFrame, "Loading TLT-file: " + onlyFileName);
      waitWindow.setProgressBarValue(0.0);
      waitWindow.setVisible(true);
    }

    TLTEntry entry = null;
    TLTEntryLocAndIdent locAndIdent = null;
    long fileLength = 0;

    try
    {
      r = new FileRW(inputFile);
      fileLength = r.length();

      while (r.ready())
      {
        // A null reference ends reading early; the method still returns true, and the finally
        // block closes the file.
        locAndIdent = TLTEntry.readForReference(r, mlm);

        if (locAndIdent == null)
        {
          return isOpened;
        }

        entry = new TLTEntry(locAndIdent.time);
        entry.setLocation(locAndIdent.location, inputFile);

        // The body is read only for entries that add accepts, so rejected entries cost only their
        // reference read.
        if (add(entry, locAndIdent.station))
        {
          justAdded = true;
          entry.read();
        }

        if (!cp.isConsoleMode() && waitWindow != null)
        {
          // Progress is the fraction of the file consumed, e.g. pointer 300 in a 1200-byte file
          // gives 0.25.
          long offset = r.getFilePointer();
          waitWindow.setProgressBarValue( (double)offset / (double)fileLength);
        }
      }
      
      return isOpened;
    }
    finally
    {
      // Runs on every exit, including the early return and exceptions, so the file is closed and
      // the wait window removed.
      if (r != null)
      {
        r.close();
      }

      if (!cp.isConsoleMode() && waitWindow != null)
      {
        waitWindow.dispose();
      }
    }
  }

  public String getDefaultDataFileExtension()
  {
    return "tlt";
  }

  /**
   * Если методом add были добавлены записи, возвращает true.
   */
  public boolean isEntriesAdded()
  {
    return justAdded;
  }
}
