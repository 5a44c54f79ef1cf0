package BRIRIRIX;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import IxreDor.Data.AppSpecificForge;
import IxreDor.IxreDor_ControlPar;

import org.junit.BeforeClass;

/**
 * Base of the tests that need the constants, the forge and the control parameters of BRIRIRIX:
 * the built-in programs, the housekeeping data and the receiver gain descriptors read the
 * receiver card of the control parameters.
 */
public abstract class ControlParSetUp {

  @BeforeClass
  public static void setUpControlPar() {
    // Constants and the forge are set before the control parameters are built; the built object
    // itself is not kept.
    SetConst.set();
    AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    new BRIRIRIX_ControlPar(new String[0], IxreDor_ControlPar.ENVIRONMENT_TYPE_STANDALONE);
  }
}
