/*
 * Editor of the built-in test operation, with a single line: the test frequency, entered in a text
 * field in coarse frequency units.
 */
package BRIRIRIX.Editors;

import IxreDor.Data.FieldDesc;
import IxreDor.Data.Program.FD_Frequency;
import IxreDor.Editors.ProgramEditorListener;

import java.awt.Window;

/**
 * Editor of the built-in test operation: the test frequency.
 */
public class PEP_BuiltInTest extends PEP_Fields {

  public PEP_BuiltInTest(Window parentWindow, ProgramEditorListener listener) {
    super(parentWindow, listener, " BUILT-IN TEST ",
        new String[] {"Test Frequency"},
        new FieldDesc[] {FD_Frequency.desc},
        new int[] {UNITS_FREQ});
  }
}
