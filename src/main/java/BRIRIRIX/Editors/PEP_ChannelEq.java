/*
 * Editor of the channel equalizing operation with nine lines. The frequency limits and step are
 * text fields in coarse frequency units, and the start range, end range and range step are text
 * fields in distance units. The repeat count, constant gain and receiver gain are combo boxes of
 * their descriptors' names.
 */
package BRIRIRIX.Editors;

import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_RangeStep;
import BRIRIRIX.Data.Program.FD_StartRange;

import IxreDor.Data.FieldDesc;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_NumberOfIntegReps;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.Program.FD_UpperFreqLimit;
import IxreDor.Editors.ProgramEditorListener;

import java.awt.Window;

/**
 * Editor of the channel equalizing operation: the frequencies and ranges measured and the gains.
 */
public class PEP_ChannelEq extends PEP_Fields {

  public PEP_ChannelEq(Window parentWindow, ProgramEditorListener listener) {
    // The names, descriptors and unit kinds arrays are matched by position, so all three must keep
    // the same length and the same order.
    super(parentWindow, listener, " CHANNEL EQUALIZING ",
        new String[] {"Lower Freq Limit", "Upper Freq Limit", "Coarse Freq Step", "Integrated Repeats",
            "Start Range", "End Range", "Range Step", "Constant Gain", "Receiver Gain"},
        new FieldDesc[] {FD_LowerFreqLimit.desc, FD_UpperFreqLimit.desc, FD_CoarseFreqStep.desc,
            FD_NumberOfIntegReps.desc, FD_StartRange.desc, FD_EndRange.desc, FD_RangeStep.desc,
            FD_ConstantGain.desc, FD_RxGain.desc},
        new int[] {UNITS_FREQ, UNITS_FREQ, UNITS_FREQ, -1, UNITS_DIST, UNITS_DIST, UNITS_DIST, -1, -1});
  }
}
