/*
 * Checks which files MainProcess.collectFiles picks from the DataInputDir named in the ini file
 * passed with -i:. It runs once without recursion or an extension list and once with both.
 */
package DIDB_Fill;

import static org.junit.Assert.assertEquals;

import General.ApplicationProperties;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MainProcessTest {

  /**
   * Creates an empty file, making any missing parent folders first.
   */
  private static File touch(File dir, String name) throws Exception {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    f.createNewFile();
    return f;
  }

  private static String[] names(File[] files) {
    String[] names = new String[files.length];
    for (int i = 0; i < files.length; i++) names[i] = files[i].getName();
    return names;
  }

  @Test
  public void filesToIngestAreTakenFromTheIniInputFolder() throws Exception {
    File dir = Files.createTempDirectory("didbfill").toFile();
    File input = new File(dir, "in");
    touch(input, "b.SAO");
    touch(input, "a.rsf");
    touch(input, "notes.txt");
    touch(input, "day/c.SBF");
    File ini = new File(dir, "fill.ini");
    ApplicationProperties p = new ApplicationProperties(ini.getPath(), "");
    p.put("DataInputDir", input.getPath());
    p.put("UseDirRecursively", false);
    p.put("UseSpecExtensions", false);
    p.save();

    DIDB_Fill_ControlPar cp = new DIDB_Fill_ControlPar(new String[] {"-i:" + ini.getPath()});
    MainProcess process = new MainProcess(null, cp);
    // Without recursion or an extension list, only a.rsf and b.SAO are taken: notes.txt is left
    // out, and day/c.SBF lies in a subfolder.
    assertEquals("[a.rsf, b.SAO]", java.util.Arrays.toString(names(process.collectFiles())));

    p.put("UseDirRecursively", true);
    p.put("UseSpecExtensions", true);
    p.put("SpecExtensions", "SBF;TXT");
    p.save();
    cp = new DIDB_Fill_ControlPar(new String[] {"-i:" + ini.getPath()});
    // A new ControlPar re-reads the saved ini, and recursion reaches day/c.SBF. The list SBF;TXT
    // matches notes.txt even though that file's extension is lower case.
    assertEquals("[c.SBF, notes.txt]", java.util.Arrays.toString(names(new MainProcess(null, cp).collectFiles())));
  }
}
