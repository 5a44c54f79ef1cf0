/*
 * File filter usable both by Swing file choosers and by java.io listings. It accepts files whose
 * extension, as FileRW.getExt reports it, is in the given list. Extensions are given without the
 * dot, and "*" accepts every non-directory file. Directories always pass accept(File); the
 * name-based checks accept them only when includeDirectories is set.
 */
package General;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

public class ExtFilter extends FileFilter implements FilenameFilter
{
    private Vector<String> vExt;
    private String description = "";
    private boolean includeDirectories;
    private boolean asteriskExtensionPresent;

    public ExtFilter(String ext)
    {
        this(ext, false);
    }

    public ExtFilter(String ext, boolean includeDirectories)
    {
        this(new String[] { ext }, includeDirectories);
    }

    public ExtFilter(String[] extArray)
    {
        this(extArray, false);
    }

    public ExtFilter(String[] extArray, boolean includeDirectories)
    {
        vExt = new Vector<String>();
        for (int i = 0; i < extArray.length; i++)
        {
            vExt.addElement(extArray[i]);
            if (extArray[i].equals("*"))
            {
              asteriskExtensionPresent = true;
            }
            // The description lists each extension as '*.ext;', so {"txt","csv"} gives
            // '*.txt;*.csv;'.
            description += "*." + extArray[i] + ";";
        }
        this.includeDirectories = includeDirectories;
    }

    /**
     * Directories pass here whatever includeDirectories is set to, so a chooser can still open
     * them.
     */
    public boolean accept(File file)
    {
        if (file.isDirectory())
            return true;

        return accept(file.getPath());
    }

    public boolean accept(File dir, String name)
    {
        return accept(new File(dir, name).getPath());
    }

    public boolean accept(String name)
    {
        File file = new File(name);
        if (!includeDirectories)
        {
          if (file.isDirectory())
          return false;
        }
        else
        {
          if (file.isDirectory())
          return true;
        }

        if (asteriskExtensionPresent)
          return true;

        String f_ext = FileRW.getExt(name);
        String f_noext_name = FileRW.getNameButExt(name);
        // An extension matches when it has the same length as the file's extension and the file
        // equals the base name plus '.' plus that extension. The comparison uses File equality,
        // which ignores case on Windows. An empty entry matches only files whose extension is
        // empty.
        for (String ext : vExt)
        {
          if (!(ext.length() == f_ext.length()))
          {
            continue;
          }

          if (ext.length() == 0)
              return true;

          File curr_file = new File(name);
          File pattern_file = new File(f_noext_name + "." + ext);

          if (curr_file.equals(pattern_file))
            return true;
        }

        return false;
    }

    public String getDescription()
    {
        return description;
    }
}
