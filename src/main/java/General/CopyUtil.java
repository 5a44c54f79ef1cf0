package General;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Copying parts of files and text files line by line. Errors are reported on the error stream
 * and in the results.
 */
public class CopyUtil {

  // writes length bytes of a file from offset on into a new file; false on error
  public static boolean copyPartOfFile(String fileName, long offset, long length, String toFileName) {
    try {
      // Nested try blocks close each opened stream even when opening the next fails; out is closed
      // before in.
      InputStream in = new PartOfFileInputStream(fileName, offset, length);
      try {
        OutputStream out = new FileOutputStream(toFileName);
        try {
          Util.iStream2oStream(in, out);
        } finally {
          out.close();
        }
      } finally {
        in.close();
      }
      // True only when the copy and both closes succeeded.
      return true;
    } catch (IOException e) {
      System.err.println("Can not copy part of " + fileName + " to " + toFileName + ": " + e);
      return false;
    }
  }

  // the lines of a text file; those read before an error
  public static Vector<String> fileToStringVector(String fileName) {
    Vector<String> lines = new Vector<String>();
    try {
      // FileReader decodes with the platform's default charset.
      BufferedReader r = new BufferedReader(new FileReader(fileName));
      try {
        String line;
        while ((line = r.readLine()) != null) lines.add(line);
      } finally {
        r.close();
      }
    } catch (IOException e) {
      // The lines read so far are returned, so a caller cannot tell a failed read from a short
      // file.
      System.err.println("Can not read " + fileName + ": " + e);
    }
    return lines;
  }

  // the blank-separated fields of each line of a resource (path from the class path root) that is
  // neither empty nor a comment (starting with #); null when there is no such resource
  public static Vector<String[]> resourceDataLines(String resource) throws IOException {
    InputStream in = CopyUtil.class.getResourceAsStream(resource);
    if (in == null) return null;
    Vector<String[]> lines = new Vector<String[]>();
    // Decoded as US-ASCII.
    BufferedReader r = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
    try {
      String line;
      while ((line = r.readLine()) != null) {
        line = line.trim();
        // Trimmed first, so indented comments and blank lines are skipped and split gives no empty
        // first field.
        if (line.length() > 0 && !line.startsWith("#")) lines.add(line.split("\\s+"));
      }
    } finally {
      r.close();
    }
    return lines;
  }

  // writes the lines into a text file, each ended by the line separator of the system
  public static boolean stringVectorToFile(Vector<String> lines, String fileName) {
    try {
      PrintWriter w = new PrintWriter(new FileWriter(fileName));
      for (String line : lines) w.println(line);
      // PrintWriter does not throw on write errors; closing flushes, and checkError then reports
      // any failure.
      w.close();
      if (!w.checkError()) return true;
    } catch (IOException e) {
      // reported below
    }
    System.err.println("Can not write " + fileName);
    return false;
  }
}
