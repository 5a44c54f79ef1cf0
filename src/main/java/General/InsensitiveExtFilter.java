/*
 * Accepts files by extension, compared in lower case, and serves both as a Swing file chooser
 * filter and as a java.io name filter; both File entry points build a path and delegate to
 * accept(String). An entry "*" accepts any file that is not a directory. The constructor joins the
 * extensions into the description that the chooser shows.
 */
package General;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * The objects of this class are used for swing file chooser. You have to add them simply via
 * <code>addChoosableFileFilter(..)</code> method. 
 * <p>Extensions are compared case-insensitively.
 */
public class InsensitiveExtFilter extends FileFilter implements FilenameFilter {

	private Vector<String> vExt;

	private String description = "";

	private boolean includeDirectories;

	private boolean asteriskExtensionPresent;

	public InsensitiveExtFilter(String ext) {
		this(ext, false);
	}

	public InsensitiveExtFilter(String ext, boolean includeDirectories) {
		this(new String[] { ext }, includeDirectories);
	}

	public InsensitiveExtFilter(String[] extArray) {
		this(extArray, false);
	}

	/**
	 * Each extension is stored lowercased; e.g. {"txt", "CSV"} yields the description
	 * "*.txt;*.CSV;", which keeps the original case.
	 */
	public InsensitiveExtFilter(String[] extArray, boolean includeDirectories) {
		vExt = new Vector<String>();
		for (int i = 0; i < extArray.length; i++) {
			vExt.addElement(extArray[i].toLowerCase());
			if (extArray[i].equals("*"))
				asteriskExtensionPresent = true;
			description += "*." + extArray[i] + ";";
		}
		this.includeDirectories = includeDirectories;
	}

	/**
	 * This method is invoked by file chooser. Directories are always accepted.
	 */
	@Override
	public boolean accept(File file) {
		// Unlike accept(String), this entry point lets directories through regardless of
		// includeDirectories, so the chooser can still move into folders.
		if (file.isDirectory())
			return true;
		return accept(file.getPath());
	}

	@Override
	public boolean accept(File dir, String filename) {
		return accept(new File(dir, filename).getPath());
	}

	public boolean accept(String filename) {
		File file = new File(filename);
		if (!includeDirectories) {
			if (file.isDirectory())
				return false;
		} else {
			if (file.isDirectory())
				return true;
		}
		if (asteriskExtensionPresent)
			return true;
		String extension = FileRW.getExt(filename).toLowerCase();
		String ext;
		for (Enumeration<String> e = vExt.elements(); e.hasMoreElements();) {
			ext = e.nextElement();
			// Entries whose length differs are skipped; as a result, an empty entry matches only
			// an empty extracted extension.
			if (ext.length() != extension.length())
				continue;
			if (ext.length() == 0)
				return true;
			if (extension.equals(ext))
				return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}

}
