package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.F_AppVersion;

/**
 * The BRIRIRIX version field of the preface.
 */
public class F_BRIRIRIXVersion extends F_AppVersion {
  public F_BRIRIRIXVersion() {
    // Bound to the shared FD_BRIRIRIXVersion.desc, which defines the field.
    super(FD_BRIRIRIXVersion.desc);
  }
}
