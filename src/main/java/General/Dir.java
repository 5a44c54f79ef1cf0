package General;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A local folder or a folder on an FTP server ("ftp://[user[:password]@]host[:port]/path"): its
 * listing through a filter, and the transfer, renaming and deleting of its files. FTP runs in
 * passive mode and binary type.
 */
public class Dir {

  // connect and read time-outs of the FTP sockets, ms
  private static final int TIMEOUT_MS = 60000;
  // tries to reconnect after errors while copying one file
  private static final int MAX_RECONNECT_ATTEMPTS = 3;

  // the files of the last readDir
  public FileDesc[] fileDesc = new FileDesc[0];
  // the last error, null if none
  public String error = null;
  /**
   * Taken from the address when the Dir is made; setPath does not change it.
   */
  public boolean isFTP;
  // 1: the server cannot resume a transfer (REST), so a broken download starts again
  public int restart = 0;

  private ParsedFTPAddr addr;
  private FiledescFilter filter;

  private Socket control = null;
  private BufferedReader in = null;
  private Writer out = null;
  // the last reply of the server
  private String lastReply = "";

  // a negative FTP reply
  public static class FTPReplyException extends IOException {
    /**
     * The three-digit reply code, e.g. 550; its first digit is the reply class.
     */
    public final int code;

    public FTPReplyException(int code, String reply) {
      super(reply);
      this.code = code;
    }
  }

  public Dir() {
    this(".");
  }

  public Dir(String address) {
    this(address, null);
  }

  public Dir(String address, FiledescFilter filter) {
    addr = new ParsedFTPAddr(address);
    isFTP = addr.isFTP;
    this.filter = filter;
  }

  public ParsedFTPAddr getParsedAddr() {
    return addr;
  }

  public FiledescFilter getFilter() {
    return filter;
  }

  public void setFilter(FiledescFilter filter) {
    this.filter = filter;
  }

  // the folder path (on the server for FTP)
  public void setPath(String path) {
    addr.path = path;
  }

  // a null user (no login stored) keeps the one of the address, or anonymous
  public void setUser(String user, String password) {
    if (user == null) return;
    addr.user = user;
    addr.password = password;
  }

  public FileDesc[] getFileDesc() {
    return fileDesc;
  }

  // ---------------------------------------------------------------- connection

  /**
   * Logs in to the FTP server; for a local folder checks that it exists (an empty path, set later
   * as FilerWithMask does, passes). False with error set on failure.
   */
  public boolean connect() {
    error = null;
    if (!isFTP) {
      if (addr.path.length() == 0 || new File(addr.path).isDirectory()) return true;
      error = "Directory not found: " + addr.path;
      return false;
    }
    if (addr.badFTPAddressSpecification) {
      error = "Bad FTP address, host " + addr.host + ", port " + addr.port;
      return false;
    }
    try {
      // The same time-out bounds the connect and, through setSoTimeout, every read of a reply.
      control = new Socket();
      control.connect(new InetSocketAddress(addr.host, addr.port), TIMEOUT_MS);
      control.setSoTimeout(TIMEOUT_MS);
      in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.ISO_8859_1));
      // ISO-8859-1 maps each byte to one char and back, so file names with any bytes pass through
      // unchanged.
      out = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.ISO_8859_1);
      expect(readReply(), 2);
      int code = command("USER " + addr.user);
      // A 3xx after USER asks for the password; a 2xx means logged in without one; any other code
      // fails at the expect.
      if (code / 100 == 3) code = command("PASS " + addr.password);
      expect(code, 2);
      // Binary type: files are sent byte for byte, with no line-end conversion.
      expect(command("TYPE I"), 2);
      return true;
    } catch (IOException e) {
      error = "Can not connect to " + addr.host + ": " + e.getMessage();
      // Leaves control null, so later commands throw "Not connected" rather than using a half-open
      // socket.
      closeControl();
      return false;
    }
  }

  public void disconnect() {
    if (control == null) return;
    try {
      // A failed QUIT is ignored, since the socket is closed after it in any case.
      command("QUIT");
    } catch (IOException e) {
      // the connection is closed anyway
    }
    closeControl();
  }

  private void closeControl() {
    try {
      if (control != null) control.close();
    } catch (IOException e) {
      // nothing more to close
    }
    control = null;
    in = null;
    out = null;
  }

  private int readReply() throws IOException {
    String line = in.readLine();
    if (line == null) throw new IOException("FTP connection closed");
    StringBuilder reply = new StringBuilder(line);
    // A multi-line reply starts "230-..." and ends at the first line starting with the same code
    // and a space, "230 ...".
    if (line.length() > 3 && line.charAt(3) == '-') {
      String end = line.substring(0, 3) + " ";
      do {
        line = in.readLine();
        if (line == null) throw new IOException("FTP connection closed");
        reply.append(C.EOL).append(line);
      } while (!line.startsWith(end));
    }
    lastReply = reply.toString();
    try {
      // The code is the first three chars; a shorter or non-numeric line becomes an IOException.
      return Integer.parseInt(lastReply.substring(0, 3));
    } catch (RuntimeException e) {
      throw new IOException("Bad FTP reply: " + lastReply);
    }
  }

  private int command(String cmd) throws IOException {
    if (control == null) throw new IOException("Not connected to " + addr.host);
    // FTP commands end with CR LF.
    out.write(cmd + "\r\n");
    out.flush();
    return readReply();
  }

  // throws unless the reply code is of the class given (1 to 5)
  private void expect(int code, int replyClass) throws FTPReplyException {
    // The class is the first digit: 331 / 100 is 3.
    if (code / 100 != replyClass) throw new FTPReplyException(code, lastReply);
  }

  // opens a passive data connection and sends the command on the control one
  private Socket openData(String cmd) throws IOException {
    expect(command("PASV"), 2);
    // The PASV reply ends "(h1,h2,h3,h4,p1,p2)"; the port is p1 * 256 + p2, so "...,4,1)" gives
    // 1025.
    int open = lastReply.indexOf('(');
    int close = lastReply.indexOf(')', open + 1);
    if (open < 0 || close < 0) throw new IOException("Bad PASV reply: " + lastReply);
    String[] n = StrUtil.listToArray(lastReply.substring(open + 1, close), ',');
    if (n.length != 6) throw new IOException("Bad PASV reply: " + lastReply);
    int port = Integer.parseInt(n[4].trim()) * 256 + Integer.parseInt(n[5].trim());
    Socket data = new Socket();
    // The host numbers of the reply are not used; the data connection goes to the address of the
    // control connection.
    data.connect(new InetSocketAddress(control.getInetAddress(), port), TIMEOUT_MS);
    data.setSoTimeout(TIMEOUT_MS);
    // The command is sent only after the data socket is connected, and must answer 1xx; its final
    // 2xx reply is read by the caller once the data is closed.
    int code = command(cmd);
    if (code / 100 != 1) {
      data.close();
      throw new FTPReplyException(code, lastReply);
    }
    return data;
  }

  /**
   * A null or empty folder gives the name alone; "a/" and "a" both give "a/b" for "b".
   */
  private static String join(String dir, String name) {
    if (dir == null || dir.length() == 0) return name;
    return dir.endsWith("/") ? dir + name : dir + "/" + name;
  }

  // ---------------------------------------------------------------- listing

  /**
   * Reads the files of the folder that the filter accepts into fileDesc, in order of their names.
   * False with error set on failure.
   */
  public boolean readDir() {
    error = null;
    Vector<FileDesc> v = new Vector<FileDesc>();
    if (!isFTP) {
      File[] files = new File(addr.path).listFiles();
      if (files == null) {
        error = "Can not read directory " + addr.path;
        return false;
      }
      for (int i = 0; i < files.length; i++) v.add(FileDesc.create(files[i]));
    } else {
      try {
        // LIST without an argument lists the current folder of the login.
        Socket data = openData(addr.path.length() == 0 ? "LIST" : "LIST " + addr.path);
        BufferedReader r = new BufferedReader(new InputStreamReader(data.getInputStream(), StandardCharsets.ISO_8859_1));
        String line;
        while ((line = r.readLine()) != null) {
          FileDesc fd = parseListLine(line);
          if (fd != null && !fd.name.equals(".") && !fd.name.equals("..")) v.add(fd);
        }
        // The server sends the final reply after the end of the data, so the data socket is closed
        // first.
        data.close();
        expect(readReply(), 2);
      } catch (IOException e) {
        error = "Can not read directory " + addr.path + " on " + addr.host + ": " + e.getMessage();
        return false;
      }
    }
    Vector<FileDesc> accepted = new Vector<FileDesc>();
    for (FileDesc fd : v) {
      // A null filter takes every entry, local and FTP alike.
      if (filter == null || filter.accept(fd)) accepted.add(fd);
    }
    fileDesc = accepted.toArray(new FileDesc[accepted.size()]);
    // String.compareTo orders by char code, so upper-case names come before lower-case ones.
    Arrays.sort(fileDesc, new Comparator<FileDesc>() {
      public int compare(FileDesc a, FileDesc b) {
        return a.name.compareTo(b.name);
      }
    });
    return true;
  }

  // a line of a Unix ("-rw-r--r-- 1 u g 123 Jan 01 12:00 name") or DOS ("01-01-05 12:00PM
  // <DIR> name") listing
  private static FileDesc parseListLine(String line) {
    StringTokenizer st = new StringTokenizer(line);
    int n = st.countTokens();
    // DOS lines start with the date: date, time, size or <DIR>, then the name; nextToken("") gives
    // the rest of the line, so names with spaces are kept.
    if (n >= 4 && Character.isDigit(line.charAt(0))) {
      st.nextToken();
      st.nextToken();
      String sizeOrDir = st.nextToken();
      String name = st.nextToken("").trim();
      boolean isDir = sizeOrDir.equalsIgnoreCase("<DIR>");
      // The listing date is not parsed; the time is left 0.
      return new FileDesc(name, isDir, isDir ? 0 : FC.StringToLong(sizeOrDir), 0);
    }
    // A Unix line has at least nine tokens: permissions, links, owner, group, size, month, day,
    // time or year, name; shorter lines (such as "total 12") are skipped.
    if (n < 9) return null;
    String perms = st.nextToken();
    st.nextToken();
    st.nextToken();
    st.nextToken();
    String size = st.nextToken();
    st.nextToken();
    st.nextToken();
    st.nextToken();
    String name = st.nextToken("").trim();
    // a link shows as "name -> target"
    if (perms.startsWith("l") && name.indexOf(" -> ") >= 0) name = name.substring(0, name.indexOf(" -> "));
    // A size that is no number gives 0.
    return new FileDesc(name, perms.startsWith("d"), FC.StringToLong(size), 0);
  }

  // ---------------------------------------------------------------- transfer

  /**
   * Downloads a file of this FTP folder into a local folder, from byte restartPos on when it is
   * positive (appended to the local file).
   */
  public void downLoadFile(String localDir, String remoteName, String localName, int restartPos) throws IOException {
    // REST must be answered with 350 before RETR; the restart position then applies to that RETR.
    if (restartPos > 0) expect(command("REST " + restartPos), 3);
    Socket data = openData("RETR " + join(addr.path, remoteName));
    InputStream is = data.getInputStream();
    // Appended when resuming, otherwise the local file is overwritten.
    OutputStream os = new FileOutputStream(new File(localDir, localName), restartPos > 0);
    try {
      Util.iStream2oStream(is, os);
    } finally {
      os.close();
      data.close();
    }
    // Read only after both streams are closed, as the server ends the transfer first.
    expect(readReply(), 2);
  }

  // uploads a local file into this FTP folder
  public void upLoadFile(String localDir, String localName, String remoteName) throws IOException {
    InputStream is = new FileInputStream(new File(localDir, localName));
    try {
      Socket data = openData("STOR " + join(addr.path, remoteName));
      OutputStream os = data.getOutputStream();
      try {
        Util.iStream2oStream(is, os);
      } finally {
        os.close();
        data.close();
      }
    } finally {
      is.close();
    }
    expect(readReply(), 2);
  }

  // renames a file of the folder; false with error set on failure
  public boolean rename(String from, String to) {
    error = null;
    if (!isFTP) {
      File target = new File(addr.path, to);
      try {
        // REPLACE_EXISTING: a local file named to is overwritten.
        Files.move(new File(addr.path, from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return true;
      } catch (IOException | RuntimeException e) {
        error = "Can not rename " + from + " to " + to;
        return false;
      }
    }
    try {
      // RNFR must get a 3xx (350) before RNTO is sent.
      expect(command("RNFR " + join(addr.path, from)), 3);
      expect(command("RNTO " + join(addr.path, to)), 2);
      return true;
    } catch (IOException e) {
      error = "Can not rename " + from + " to " + to + ": " + e.getMessage();
      return false;
    }
  }

  // deletes a file of the folder; true if it is gone
  public boolean deleteFile(String name) {
    if (!isFTP) {
      File f = new File(addr.path, name);
      // A file that did not exist also counts as deleted.
      return f.delete() || !f.exists();
    }
    try {
      // Any reply other than 2xx gives false; error is left as it was.
      return command("DELE " + join(addr.path, name)) / 100 == 2;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * After an error while reading from the FTP folder: 0 when the connection is made again and the
   * operation can be repeated (from restartPos), 1 when it can not be made again (a permanent
   * error), 2 when errors keep coming after MAX_RECONNECT_ATTEMPTS tries (a periodic error), 3
   * when the server refused the operation itself (no connection error).
   */
  public int tryReconnectReadOperation(Exception e, int attempt, int restartPos) {
    if (e instanceof FTPReplyException) {
      // After a 5xx naming REST, restart is set and the code goes on to reconnect; any other 5xx
      // gives 3 at once, while 4xx and socket errors reconnect.
      FTPReplyException re = (FTPReplyException) e;
      // REST not understood: the next try starts the file again
      if (restartPos > 0 && re.code / 100 == 5 && re.getMessage().indexOf("REST") >= 0) restart = 1;
      else if (re.code / 100 == 5) return 3;
    }
    // attempt is counted by the caller; from 3 on there is no further reconnect.
    if (attempt >= MAX_RECONNECT_ATTEMPTS) return 2;
    closeControl();
    return connect() ? 0 : 1;
  }

  // ---------------------------------------------------------------- local files

  // writes str to the file of this (local) folder; false on failure
  public boolean putStrToLocalDir(String str, String filename) {
    return putStrToLocalDir(str, filename, addr.path);
  }

  public static boolean putStrToLocalDir(String str, String filename, String path) {
    try {
      // An existing file is overwritten; chars outside ISO-8859-1 are written as '?'.
      Writer w = new OutputStreamWriter(new FileOutputStream(new File(path, filename)), StandardCharsets.ISO_8859_1);
      try {
        w.write(str);
      } finally {
        w.close();
      }
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  // deletes the plain files of the folder and keeps its sub-folders (a work folder such as
  // DalveMex's input holds the clients' request archives in sub-folders)
  public static boolean purgeLocalDir(String path) {
    return deleteFiles(path);
  }

  // deletes the plain files of the folder (not its sub-folders)
  public static boolean deleteFiles(String path) {
    File[] files = new File(path).listFiles();
    // A missing or unreadable folder gives false.
    if (files == null) return false;
    boolean ok = true;
    for (int i = 0; i < files.length; i++) {
      // Deleting goes on after a failure; the result is false if any file stayed.
      if (files[i].isFile() && !files[i].delete()) ok = false;
    }
    return ok;
  }

  // deletes all in the folder, sub-folders included, and the folder itself if deleteItself
  public static boolean deleteAll(String path, boolean deleteItself) {
    File dir = new File(path);
    File[] files = dir.listFiles();
    if (files == null) return false;
    boolean ok = true;
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        // Depth first, so each sub-folder is empty before it is deleted.
        if (!deleteAll(files[i].getPath(), true)) ok = false;
      } else if (!files[i].delete()) {
        ok = false;
      }
    }
    if (deleteItself && !dir.delete()) ok = false;
    return ok;
  }
}
