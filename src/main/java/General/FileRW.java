/*
 * Random-access file with extra bookkeeping of its name and parent directory, reads of 16- and
 * 32-bit integers in a chosen byte order, text line helpers, and whole-file copies to and from
 * other files and streams. The instance methods read and write at the shared file pointer, so the
 * pointer's position decides where a copy starts and where written data goes. Static helpers split
 * path names, measure and delete files, and copy files by name. safeFileCopy writes into a
 * temporary sibling file and renames it over the target only after the copy has finished.
 */
package General;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileRW  extends RandomAccessFile {
    private String filePathName;
    private File file;
    private String fileName;
    /**
     * Parent directory of the path given to the constructor, or "." when the path has no parent
     * part.
     */
    public  String filePath;
    //
    public  static final int BIG_ENDIAN=1;
    public  static final int LITTLE_ENDIAN=2;
    // var
    private byte[] w;

    /**
     * Only BIG_ENDIAN selects the inherited reads; any other value, not just LITTLE_ENDIAN, is
     * treated as little-endian, since setEndian does not check its argument.
     */
    private int endian;

    public FileRW(String in_pathName) throws IOException {
        // Mode "rw" creates the file when it does not exist.
        this(in_pathName, "rw");
    }

    public FileRW(String in_pathName, String mode) throws IOException {
        super(in_pathName, mode);
        init(in_pathName);
    }

    private void init(String in_pathName) {
        filePathName=in_pathName;
        file=new File(filePathName);
        fileName=file.getName();
        filePath=file.getParent();

        if(filePath==null)filePath=".";

        w=new byte[8];
        endian=BIG_ENDIAN;
    }

    public int getEndian() {
        return endian;
    }

    public void setEndian(int in) {
        this.endian=in;
    }

	 public String getFileName() {
	  return fileName;
	 }

	 public String getPathName() {
	  return filePath;
	 }

    public String getFullFileName() {
        return filePathName;
    }

    public boolean ready() throws IOException {
        // True while at least one byte lies between the file pointer and the end of the file.
        if(this.length()-this.getFilePointer()>0)
            return true;
        else
            return false;
    }

    public void newLine() throws IOException {
        // writeBytes keeps only the low byte of each char, so this writes exactly CR and LF, and
        // write(String) is faithful only for chars up to 0xFF.
        writeBytes("\r\n");
    }

    public void write(String in) throws IOException {
        writeBytes(in);
    }

    public short readShortE() throws IOException {
        if(endian==BIG_ENDIAN) {
            return readShort();
        }
		 else {
            readFully(w, 0, 2);
            // Masking with 0xFF stops sign extension from filling the high bits, e.g. bytes 0x34,
            // 0x12 give 0x1234.
            return (short)(((w[1]&0xFF)<<8)|(w[0]&0xFF));
       }
    }

    public int readIntE() throws IOException {
        if(endian==BIG_ENDIAN) {
            return readInt();
        }
        else {
            readFully(w, 0, 4);
            // The top byte needs no mask because shifting by 24 pushes its sign-extended bits out,
            // e.g. bytes 78 56 34 12 in hex give 0x12345678.
            return (
             (w[3]<<24)|
             ((w[2]&0xFF)<<16)|
             ((w[1]&0xFF)<<8)|
             (w[0]&0xFF));
        }
    }

    /**
     * Appends the whole source file at this file's current pointer in chunks of 32000 bytes; ready
     * guarantees at least one byte remains, so read does not return -1 inside the loop.
     */
    public void copyFromFile(String fileName) throws IOException {
        byte[] b=new byte[32000];
        int len;
        FileRW in=null;

        try {
            in=new FileRW(fileName, "r");
            while (in.ready()) {
                len=in.read(b);
                write(b, 0, len);
            }
        } finally {
            if(in!=null)
                in.close();
        }
    }

    public void copyToFile(String filename) throws IOException {
        byte[] b=new byte[32000];
        int len;
        FileRW to=null;
        long savedPos= this.getFilePointer();

        try {
            (new File(filename)).delete();
            to=new FileRW(filename, "rw");
            // Copies from this file's current pointer to its end, not from its start; the finally
            // block restores the pointer even if the copy fails.
            while(ready()) {
                len=this.read(b);
                to.write(b, 0, len);
            }
        } finally {
            if(to!=null)
                to.close();
            this.seek(savedPos);
        }
    }

    /**
     * Writes at the current file pointer and leaves the stream open for the caller to close.
     */
    public void copyFromStream(InputStream inputStream) throws IOException {
        byte[] b=new byte[32000];
        int len;

        // The loop ends at end of stream.
        while ((len=inputStream.read(b)) != -1) {
            write(b, 0, len);
        }
    }

    public final String smartReadLine() throws IOException {
        // Each byte becomes one char from 0 to 255; a line ends at CR, LF, CR LF or end of file.
        StringBuffer input = new StringBuffer(200);
        int b;
        long offset;
        int c;
        while (((c = read()) != -1) && (c != '\r') && (c != '\n'))
         input.append((char) c);
        if (c == '\r') { // if line feed in "\r\n", jump "\n"
            // After a CR the next byte is read to consume an LF that follows; any other byte is
            // given back by seeking to where it started.
            offset = getFilePointer();
            if(((b=read()) != -1) && (b!='\n'))
                seek(offset);
        }
        // Null marks end of file only when nothing was read, so an empty line before end of file
        // returns "".
        if ((c == -1) && (input.length() == 0))
         return null;
        return input.toString();
    }

    public static String getExt(String fileName) {
		 String ext="";
		 // Text after the last dot, or "" when there is no dot or the dot is last, e.g. "a.tar.gz"
		 // gives "gz".
		 int pos=fileName.lastIndexOf('.');
		 if(pos>=0 && pos<fileName.length()-1)
          ext=fileName.substring(pos+1);
		 return ext;
	 }

    public static String getNameButExt(String fileName) {
        // Cuts at the last dot, e.g. "a.tar.gz" gives "a.tar" and ".bashrc" gives "".
        int pos=fileName.lastIndexOf('.');
		 if(pos>=0)
          fileName=fileName.substring(0, pos);
		 return fileName;
    }

    public static String getFileName(String fullFileName) {
		 return new File(fullFileName).getName();
	 }

    public String getFileNameOnly() {
        return getNameButExt(fileName);
    }

    public static String getFileNameOnly(String fullFileName) {
        return getNameButExt(new File(fullFileName).getName());
    }

    public static String getPath(String fullFileName) {
        String parent=new File(fullFileName).getParent();
        if(parent!=null)
            return parent;
        else
            return ".";
    }

    public static long getLength(String fileName) {
        if(fileName==null)
            throw new NullPointerException("FileRW.getLength: argument shouldn't be null!");
	     return get_Length(fileName, null);
    }

    public static long getLength(String path, String fileName) {
	     if(path==null || fileName==null)
           throw new NullPointerException("FileRW.getLength: both arguments shouldn't be null!");
		  return get_Length(path, fileName);
	 } // private
    private static long get_Length(String path, String fileName) {
        // Stays -1 when the file cannot be opened, e.g. when it does not exist; the exception text
        // is printed to standard output rather than thrown.
        long length = -1;
        FileRW r = null;

        // A null fileName means path already holds the whole name; otherwise the two parts are
        // joined with File.
        if(fileName==null)
            fileName=path;
        else
            fileName=new File(path, fileName).getPath();

        try {
            r = new FileRW(fileName, "r");
            length = r.length();
        } catch(IOException ex) {
            System.out.println(ex.toString());
        } finally {
            if(r!=null)
                try {
                    r.close();
                } catch(IOException ex) {Util.printThreadStackTrace(ex);}
		  }

        return length;
	 }

    public static boolean deleteFile(String fileName) {
        if(fileName==null)
            throw new NullPointerException("FileRW.deleteFile: argument shouldn't be null!");
        return delete_File(fileName, null);
	 }

    public static boolean deleteFile(String path, String fileName) {
		  if(path==null || fileName==null)
           throw new NullPointerException("FileRW.deleteFile: both arguments shouldn't be null!");
        return delete_File(path, fileName);
    } //private
    private static boolean delete_File(String path, String fileName) {
        File file;
        if(fileName!=null)
            file=new File(path, fileName);
        else
            file=new File(path);
		  // False when the file is missing or cannot be deleted.
		  return file.delete();
    }

    public static void fileCopy(String from, String to) throws IOException {
        File target=new File(to);
        // An existing target that is a directory is refused; an existing file is removed first so
        // that no bytes from a longer old file remain.
        if(target.exists()) {
           if(!target.isFile())
            throw new IOException(to+" is not a file ");
           if(!target.delete())
            throw new IOException("Cannot delete file "+to);
        }

        FileRW out=null; // try to create file
        try {
            out=new FileRW(to, "rw");
            out.copyFromFile(from);
       } finally { // close file
           if(out!=null)
               out.close();
       }
    }

    public static void safeFileCopy(String from, String to) throws IOException {
        File source=new File(from); // check the input old file
        if(source.exists() && !source.isFile())
            throw new IOException(from+" is not a file");

        File f2=new File(to); // check the output new file
        if(f2.exists() && !f2.isFile())
            throw new IOException(to+" is not a file");

        // Source and target are compared as File path names before anything is written.
        if(f2.equals(source))
            throw new IOException("Try to copy file onto itself, "+from);

        String filePathNamePart=to+".tmp";
        File f2tmp=new File(filePathNamePart);
        // A leftover temporary file from an earlier run is removed so the copy starts from an
        // empty file.
        if(f2tmp.exists() && !f2tmp.delete()) // if exists
            throw new IOException("Cannot delete file "+filePathNamePart);

        FileRW out=null; // try to create file
        boolean ok=false;
        try {
            out=new FileRW(filePathNamePart, "rw");
            out.copyFromFile(from);
            // Set only after the copy has finished, so the finally block deletes the partial
            // temporary file whenever copyFromFile throws, for example because the source is
            // missing.
            ok=true;
        } finally { // close file and delete in case of exception
            if(out!=null) {
                try {
                    out.close();
                } catch(IOException ex){} // ignore
                if(!ok)
                    f2tmp.delete(); // delete even if not exist
            }
        }

        // copy succeeded, rename
        File f1=new File(filePathNamePart);
        // The old target is replaced only after the full copy exists, so a failed copy leaves the
        // target untouched.
        if(f2.exists() && !f2.delete()) // if exists
            throw new IOException("Cannot delete file "+to);
        if(!f1.renameTo(f2)) // rename: to.tmp -> to
            throw new IOException(
             "Cannot rename file "+filePathNamePart+" to "+to);
    }
}
