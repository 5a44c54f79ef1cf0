/*
 * Supplies the report text for TextInfoFrame. getInfoText collects Java, VM, operating system and
 * user properties from System, and processor and memory figures from Runtime, one "name: value"
 * line each; the text is built anew on every refresh.
 */
package General;

import java.awt.Rectangle;

/**
 * Frame showing the Java, operating system and memory figures of the running program.
 */
public class SystemInfoFrame extends TextInfoFrame {

  public SystemInfoFrame(Rectangle rectangle) {
    super("System information", rectangle);
  }

  protected String getInfoText() {
    Runtime rt = Runtime.getRuntime();
    StringBuilder sb = new StringBuilder();
    line(sb, "Java version", System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
    line(sb, "Java VM", System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version"));
    line(sb, "Java home", System.getProperty("java.home"));
    line(sb, "Operating system", System.getProperty("os.name") + " " + System.getProperty("os.version")
                                 + " (" + System.getProperty("os.arch") + ")");
    line(sb, "Processors", "" + rt.availableProcessors());
    line(sb, "User", System.getProperty("user.name"));
    line(sb, "User home", System.getProperty("user.home"));
    line(sb, "Working directory", System.getProperty("user.dir"));
    // Used memory is the heap allocated so far minus its free part, grouped by toTriplets as, for
    // example, "12 345 678".
    line(sb, "Memory used, bytes", StrUtil.toTriplets(rt.totalMemory() - rt.freeMemory()));
    line(sb, "Memory allocated, bytes", StrUtil.toTriplets(rt.totalMemory()));
    // maxMemory reports Long.MAX_VALUE when the heap has no limit.
    line(sb, "Memory max, bytes", StrUtil.toTriplets(rt.maxMemory()));
    return sb.toString();
  }

  private static void line(StringBuilder sb, String name, String value) {
    sb.append(name).append(": ").append(value).append(C.EOL);
  }
}
