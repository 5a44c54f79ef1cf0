/*
 * Holds one path against a fixed absolute base directory and converts it both ways: getInternal
 * gives the absolute platform path, and getPortable gives a '/'-separated path relative to the
 * base when the two share a root. setInternal and setPortable store the raw path and clear both
 * cached forms, which the getters rebuild on demand. Chains from buildFilePathChain drive both
 * conversions.
 */
package General;

import java.io.File;
import java.util.Vector;

public class PortablePath implements Portable
{
  private String path;
  private File baseAbsPath;
  private File[] baseAbsPathChain;

  private String internalPath;
  private String portablePath;

  public PortablePath ()
  {
    this (new File (CommonConst.getWorkingDir()));
  }

  public PortablePath (File baseAbsPath)
  {
    this (baseAbsPath, ".");
  }

  public PortablePath (File baseAbsPath, String path)
  {
    if (baseAbsPath == null)
      throw new IllegalArgumentException ("baseAbsPath is null");

    if (path == null)
      throw new IllegalArgumentException ("path is null");

    // The base must be an existing absolute directory, because relative paths are resolved against
    // it and its chain is computed only once.
    if (!baseAbsPath.exists())
      throw new IllegalArgumentException ("baseAbsPath is not found");

    if (!baseAbsPath.isDirectory())
      throw new IllegalArgumentException ("baseAbsPath is not a directory");

    if (!baseAbsPath.isAbsolute())
      throw new IllegalArgumentException ("baseAbsPath is not an absolute path");

    this.baseAbsPath=baseAbsPath;
    baseAbsPathChain=buildFilePathChain(baseAbsPath);

    setInternal (path);
  }

  public String getInternal()
  {
    if (internalPath == null)
      internalPath=getAbsolutePath();
    return internalPath;
  }

  public void setInternal (String path)
  {
    this.path=path;
    internalPath=null;
    portablePath=null;
  }

  public String getPortable ()
  {
    if (portablePath == null)
      portablePath=getRelPathIfPossible (path);
    return portablePath;
  }

  public void setPortable (String portablePath)
  {
    setInternal (portablePath.replace ('/', File.separatorChar));
  }

  @Override
  public boolean equals (Object object)
  {
    if ((object != null) && (object instanceof PortablePath))
    {
      PortablePath obj=(PortablePath) object;
      return (new File (getInternal()).equals (new File (obj.getInternal())));
    }

    return false;
  }


  private String getRelPathIfPossible (String path)
  {
    File absPath=new File (getInternal());
    File[] absPathChain=buildFilePathChain (absPath);
    int minLength=Math.min (baseAbsPathChain.length, absPathChain.length);

    int numberOfEqualed=0;
    // Counts the leading chain entries shared with the base. For base /a/b/c and target /a/d, the
    // entries / and /a match, giving 2. The branch below then adds one '..' per unmatched base
    // level and then the unmatched target names, giving ../../d.
    for (int i=0; (i < minLength) && (baseAbsPathChain[i].equals (absPathChain[i])); ++i)
      ++numberOfEqualed;

    // With no shared root, as with paths on different drives, no relative form is built and only
    // the backslashes in the raw path become slashes.
    if (numberOfEqualed > 0)
    {
      if (numberOfEqualed != baseAbsPathChain.length)
      {
        path="..";
        for (int i=baseAbsPathChain.length - 1; i > numberOfEqualed; --i)
          path+="/..";

        for (int i=numberOfEqualed; i < absPathChain.length; ++i)
          path+="/" + absPathChain[i].getName();
      }
      else
      {
        // The whole base is a prefix of the target, so only the names below it are joined. Base /a
        // with target /a/b/c gives b/c, and the base itself gives an empty string.
        if (absPathChain.length > baseAbsPathChain.length)
        {
          path=absPathChain[baseAbsPathChain.length].getName();
          for (int i=baseAbsPathChain.length + 1; i < absPathChain.length; ++i)
            path+="/" + absPathChain[i].getName();
        }
        else
          path="";
      }
    }
    else
      path=path.replace ('\\', '/');

    return path;
  }

  private String getAbsolutePath ()
  {
    File pathFile=new File (path);
    File absPathFile=new File (path).getAbsoluteFile();
    File[] pathChain=buildFilePathChain (pathFile);
    File[] absPathChain=buildFilePathChain (absPathFile);
    // An absolute path gains no ancestors from getAbsoluteFile, so equal chain lengths mean it is
    // kept. A relative path such as x, chain [x], is resolved against the base instead of the
    // working directory.
    if (pathChain.length == absPathChain.length)
      return pathFile.getAbsolutePath();
    else
      return new File (baseAbsPath, path).getAbsolutePath();
  }

  public static File[] buildFilePathChain (File file)
  {
    Vector<File> vChain=new Vector<File> (10, 10);
    do
    {
      // Inserting at the front orders the chain from the root down, so /a/b gives [/, /a, /a/b].
      vChain.insertElementAt (file, 0);
      file=file.getParentFile();
    } while (file != null);
    File[] chain=new File[vChain.size()];
    vChain.copyInto (chain);
    return chain;
  }
}
