package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.FD_AppVersion;
import IxreDor.Data.F_AppVersion;

/**
 * The DESC (embedded software) version field of the preface.
 */
public class F_DESCVersion extends F_AppVersion {
  public F_DESCVersion() {
    // Uses the nested descriptor below, not a descriptor shared with other versions.
    super(FD_PrefaceDESCVersion.desc);
  }

  /** Descriptor of the DESC version held in the preface. */
  public static final class FD_PrefaceDESCVersion extends FD_AppVersion {
    public static final String NAME = "DESC Version";
    public static final String MNEMONIC = "DESC_VER";

    /**
     * The single shared descriptor; the constructor is private, so no other instance exists.
     */
    public static final FD_PrefaceDESCVersion desc = new FD_PrefaceDESCVersion();

    private FD_PrefaceDESCVersion() {
      super(MNEMONIC, NAME);
    }
  }
}
