package BRIRIRIX.Display;

import BRIRIRIX.Data.HKHeader;

import General.InfoLine;

import IxreDor.Data.FD_OpState;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Data.HkData.HKHeaderIx;
import IxreDor.Display.HKHeaderPanelIx;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a DESC housekeeping header: time, DESC version, operational state and the top
 * schedule with the time of its top SST.
 */
public class HKHeaderPanel extends JPanel implements HKHeaderPanelIx {
  /**
   * lblESCVerVal shows the DESC version.
   */
  private JLabel lblTimeVal = new JLabel(), lblESCVerVal = new JLabel(), lblStateVal = new JLabel(),
      lblTopSchedVal = new JLabel(), lblTopSSTTimeVal = new JLabel();
  private JLabel lblNoData = new JLabel();

  public HKHeaderPanel() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(lblNoData);
    add(new InfoLine(new JLabel("Time:"), lblTimeVal));
    add(new InfoLine(new JLabel("DESC version:"), lblESCVerVal));
    add(new InfoLine(new JLabel("State:"), lblStateVal));
    add(new InfoLine(new JLabel("Top schedule:"), lblTopSchedVal));
    add(new InfoLine(new JLabel("Top SST time:"), lblTopSSTTimeVal));
  }

  public void setNoDataMessage(String message) {
    lblNoData.setText(message);
  }

  public void setData(HKHeaderIx hkHeader) {
    // the latest headers come wrapped with the information of their packet
    if (hkHeader instanceof HKHeaderInfo)
      hkHeader = ((HKHeaderInfo)hkHeader).getHKHeader();
    // Anything but an HKHeader, an HKHeaderInfo holding one, or null fails this cast. Null,
    // including a wrapper holding no header, shows the no-data message.
    HKHeader hk = (HKHeader)hkHeader;
    lblNoData.setVisible(hk == null);
    // The value labels keep their earlier text; only the no-data message changes.
    if (hk == null)
      return;
    lblTimeVal.setText(hk.getTime().toTimestamp());
    lblESCVerVal.setText(hk.getESCVer());
    // The state arrives as a code and is shown by its FD_OpState name.
    lblStateVal.setText(FD_OpState.getOpStateNameByCode(hk.getOpState()));
    lblTopSchedVal.setText("" + hk.getTopSched());
    // the top SST time means something only when a schedule is on top
    lblTopSSTTimeVal.setText(hk.getTopSched() > 0 ? hk.getTopSSTTime().toTimestamp() : "");
  }
}
