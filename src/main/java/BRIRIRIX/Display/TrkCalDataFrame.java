package BRIRIRIX.Display;

import BRIRIRIX.Comm.PayloadTrkCal;

import IxreDor.Data.ProField;
import IxreDor.IxreDor_ControlPar;

/**
 * Shows the tracker calibration measurements of a tracker calibration data file.
 */
public class TrkCalDataFrame extends HKDataFileFrame {
  private GeneralTrkCalDataPanel pnlData;

  public TrkCalDataFrame(IxreDor_ControlPar cp) {
    super(cp, "Tracker Calibration Data", PayloadTrkCal.FILE_EXT, getLayoutOptions(cp).getTrkCalDataFrame());
    pnlData = new GeneralTrkCalDataPanel(cp);
    // The panel gets this frame as its parent, as the hot panel does.
    pnlData.setParentFrame(this);
    pnlData.setNoDataMessage("No data");
    // jbInit calls showData(null), which leaves the "No data" message set above.
    jbInit(pnlData);
  }

  protected void showData(ProField data) {
    // the panel keeps its no-data message until a measurement is read
    if (data != null)
      pnlData.setData(data, false);
  }
}
