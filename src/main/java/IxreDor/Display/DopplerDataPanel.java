/*
 * Specialises GeneralDopplerDataPanel for Doppler data behind DataPanelInterface. Navigation calls
 * (first/prev/next/last) step through heights, and isFirst/isLast compare the height text field
 * with the data's start and end range in km. setData also picks a height and repaints when data is
 * present. dataOpened and dataClosed switch the controls on and off, and measurement export
 * reports itself unavailable.
 */
package IxreDor.Display;

import General.DebugParam;
import General.FC;
import General.Quantities.U_km;
import General.Util;

import IxreDor.Data.Program.DataProcessing;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;

public class DopplerDataPanel extends GeneralDopplerDataPanel implements DataPanelInterface {
  public DopplerDataPanel(Frame frame, IxreDor_ControlPar cp) {
    super(frame, cp, true);
  }

  public void setRepaintAll() {
    image.setRepaintAll();
  }

  /**
   * After the superclass stores the data, a non-null value triggers chooseTheBestHeight and a
   * repaint; null skips both.
   */
  public void setData(Object data, boolean processingChanged) {
    super.setData(data, processingChanged);
    if (data != null) {
      chooseTheBestHeight();
      image.repaint();
    }
  }

  public void setNoDataMessage(String message) {
    image.setNoDataMessage(message);
  }

  /**
   * Keeps the panel's frame and the image's frame in step; setTitle(String) uses this field and
   * does nothing while it is null.
   */
  public void setParentFrame(Frame frame) {
    this.frame = frame;
    image.setParentFrame(frame);
  }

  public void setTitle() {
    setTitle("Doppler data display ");
  }

  public AbstractDataImage getImage() {
    return image;
  }

  public boolean alternateNavigationAvailable() {
    return true;
  }

  public String alternateNavigationName() {
    return "height";
  }

  public boolean exportOfMeasurementAvailable() {
    return false;
  }

  public void exportMeasurement(String fileName, DataProcessing dp) {
  }

  public void first() {
    firstHeight();
  }

  public void prev() {
    prevHeight();
  }

  public void next() {
    nextHeight();
  }

  public void last() {
    lastHeight();
  }

  /**
   * Exact double comparison of the parsed field text with the start range in km: text "100"
   * matches a start range of 100.0 km, but any other spelling of a different value does not.
   */
  public boolean isFirst() {
    if (FC.StringToDouble(tfHeight.getText()) == data.getRcpOperation().getStartRange(U_km.get())) {
      return true;
    }
    return false;
  }

  /**
   * Same exact comparison as isFirst, against the end range in km.
   */
  public boolean isLast() {
    if (FC.StringToDouble(tfHeight.getText()) == data.getRcpOperation().getEndRange(U_km.get())) {
      return true;
    }
    return false;
  }

  /**
   * The height label and field are enabled only while auto height is off, and max-amplitude
   * adjustment only while dB scale is off.
   */
  public void dataOpened() {
    ckb_dBScale.setEnabled(true);
    ckbAjustToMaxAmplitude.setEnabled(!ckb_dBScale.isSelected());
    btnPref.setEnabled(true);
    btnPol.setEnabled(true);
    ckbAutoHeight.setEnabled(true);
    lblHeight.setEnabled(!ckbAutoHeight.isSelected());
    tfHeight.setEnabled(!ckbAutoHeight.isSelected());
    lblNumberOfHeights.setEnabled(true);
    tfNumberOfHeights.setEnabled(true);
  }

  /**
   * Every control is disabled regardless of checkbox state.
   */
  public void dataClosed() {
    ckb_dBScale.setEnabled(false);
    ckbAjustToMaxAmplitude.setEnabled(false);
    btnPref.setEnabled(false);
    btnPol.setEnabled(false);
    ckbAutoHeight.setEnabled(false);
    lblHeight.setEnabled(false);
    tfHeight.setEnabled(false);
    lblNumberOfHeights.setEnabled(false);
    tfNumberOfHeights.setEnabled(false);
  }

  public void setTitle(String title) {
    if (frame != null) {
      frame.setTitle(title);
    }
  }

  /**
   * The debug message appears only for this exact class.
   */
  protected void finalize() throws Throwable {
    if (DebugParam.debug && getClass().getName().equals(DopplerDataPanel.class.getName()))
      Util.showMsg(getClass().getName() + " --> GC");
    super.finalize();
  }

}
