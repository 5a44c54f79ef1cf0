/*
 * Editor of the tracker calibration operation, with two combo box lines: the constant gain and the
 * receiver gain. Its info line shows the operation's tracker bands instead of the frequency count.
 */
package BRIRIRIX.Editors;

import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.Program.TrackerBands;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.FieldDesc;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Editors.ProgramEditorListener;

import java.awt.Window;

/**
 * Editor of the tracker calibration operation: the gains; the tracker bands are shown.
 */
public class PEP_TrackerCal extends PEP_Fields {

  public PEP_TrackerCal(Window parentWindow, ProgramEditorListener listener) {
    super(parentWindow, listener, " TRACKER CALIBRATION ",
        new String[] {"Constant Gain", "Receiver Gain"},
        new FieldDesc[] {FD_ConstantGain.desc, FD_RxGain.desc},
        new int[] {-1, -1});
  }

  protected String getInfo(AbstractProgram prog) {
    // The operation is cast to the tracker calibration spec, so this editor expects programs of
    // that operation. The info shows the band count and the quantity of steps.
    TrackerBands bands = ((OpSpec_TrackerCal)prog.getOperation()).getTrackerBands();
    return "Tracker bands: " + bands.getNumberOfBands() + ", steps: " + bands.getQtyOfSteps();
  }
}
