/*
 * Reads a settings file into one AmpSwitchingFreqs by joining, in file order, the integer arrays
 * of every entry whose parameter code matches the code given at construction.
 */
package BRIRIRIX.Control;

import BRIRIRIX.Data.Program.AmpSwitchingFreqs;

import CyvaVo.BadUddException;
import CyvaVo.BaseSettings;

import General.Util;

import java.io.File;

public class AmpSwitchingFreqsUDDIO {

  private String filename;
  private int parameterCode;

  public AmpSwitchingFreqsUDDIO(String filename, int parameterCode) {
    this.filename = filename;
    this.parameterCode = parameterCode;
  }

  public AmpSwitchingFreqs read() {
    if (!new File(filename).exists()) {
      Util.showWarn("AmpSwitchingFreqsUDDIO.read(): file " + filename + " does not exist");
      return null;
    }
    AmpSwitchingFreqs ampSwitchingFreqs = null;
    BaseSettings settings = null;
    int[] allFreqs = new int[0];
    int[] freqs;
    try {
      settings = new BaseSettings(filename);
      int parCode;
      // The loop ends when getNextParameterText returns 0, and entries with other codes are
      // skipped. If no entry matches, an empty frequency array is still wrapped and returned.
      while ((parCode = settings.getNextParameterText()) != 0) {
	if (parCode != parameterCode) continue;
	freqs = settings.parseIntArray();
	allFreqs = addFreqs(allFreqs, freqs);
      }
    } catch (BadUddException e) {
      Util.showError("AmpSwitchingFreqsUDDIO.read(): " + e.toString());
      // Nulling the collected array makes read return null on a parse error, the same result as a
      // missing file.
      allFreqs = null;
    }
    if (allFreqs != null) {
      ampSwitchingFreqs = new AmpSwitchingFreqs(allFreqs);
    }
    return ampSwitchingFreqs;
  }

  public boolean write(AmpSwitchingFreqs ampSwFreqs) {
    throw new RuntimeException("not implemented");
  }

  /**
   * Joins freq1 then freq2 into a new array; for example, [1, 2] and [3] give [1, 2, 3].
   */
  private int[] addFreqs(int[] freq1, int[] freq2) {
    int[] result = new int[freq1.length + freq2.length];
    for (int i = 0; i < freq1.length; i++) {
      result[i] = freq1[i];
    }
    for (int i = 0; i < freq2.length; i++) {
      result[freq1.length + i] = freq2[i];
    }
    return result;
  }
}
