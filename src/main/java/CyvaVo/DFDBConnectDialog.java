/*
 * Connection dialog for DFDB that reuses ConnectDialog, setting its prefix to "DF_".
 */
package CyvaVo;

import java.awt.Font;
import java.awt.Frame;

public class DFDBConnectDialog extends ConnectDialog {
  public final static String PREFIX = "DF_";

  public DFDBConnectDialog(Frame frame, Font listFont) {
    super(frame, listFont, "Connecting to DFDB", true);
    prefix = PREFIX;
  }
}
