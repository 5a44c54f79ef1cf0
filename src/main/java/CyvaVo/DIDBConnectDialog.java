/*
 * Opens a ConnectDialog with the title for connecting to DIDB and a true flag, then replaces the
 * inherited prefix with this class's PREFIX constant.
 */
package CyvaVo;

import java.awt.Font;
import java.awt.Frame;

public class DIDBConnectDialog extends ConnectDialog{
    public static final String PREFIX="";

    public DIDBConnectDialog(Frame frame,Font listFont) {
        super(frame,listFont,"Connecting to DIDB",true);
        prefix=PREFIX;
    }
}//DIDBConnectDialog class
// end of DIDBConnectDialog.java
//--------------------------------------------------------------------------------------------------
