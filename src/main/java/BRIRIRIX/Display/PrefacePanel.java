/*
 * Fills the Digisonde-specific lines of the general preface panel. For each line the base class
 * first gets the InfoLine through a getInfo method and later fills it through the matching setInfo
 * method, which casts the general preface to this project's Preface. Each value label is created
 * together with its line, so a setInfo call must come after the matching getInfo call.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Data.ScData.Preface.AntConf;
import BRIRIRIX.Data.ScData.Preface.Preface;

import General.FC;
import General.InfoLine;
import General.Quantities.U_deg;
import General.Quantities.U_m;

import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Display.PrefaceGeneralPanel;
import IxreDor.IxreDor_ControlPar;

import javax.swing.JLabel;

/**
 * Preface panel of a Digisonde preface: the general lines plus the station lines (URSI code,
 * station ID, coordinates), the equipment and the antenna configuration.
 */
public class PrefacePanel extends PrefaceGeneralPanel {
  // The super constructor asks for the lines before the fields of this class are initialized,
  // so the lines are created on first request.
  private InfoLine lineURSI, lineSID, lineLatitude, lineLongitude, lineEquipment, lineAntConf;
  /**
   * Value labels, assigned inside the getInfo methods as each line is built, and null until then.
   */
  private JLabel lblURSIVal, lblSIDVal, lblLatitudeVal, lblLongitudeVal, lblEquipmentVal, lblAntConfVal;

  public PrefacePanel(IxreDor_ControlPar cp) {
    super(cp);
  }

  private static InfoLine newLine(String name, JLabel value) {
    return new InfoLine(new JLabel(name), value);
  }

  protected InfoLine getInfoURSI() {
    // This works only because these fields have no initializers. With an initializer, the line
    // built here during the super constructor would be reset to null when this class's field
    // initializers run.
    if (lineURSI == null) lineURSI = newLine("URSI:", lblURSIVal = new JLabel());
    return lineURSI;
  }
  protected void setInfoURSI(UniPreface preface) {
    lblURSIVal.setText(((Preface)preface).getURSI());
  }

  protected InfoLine getInfoSID() {
    if (lineSID == null) lineSID = newLine("Station ID:", lblSIDVal = new JLabel());
    return lineSID;
  }
  protected void setInfoSID(UniPreface preface) {
    lblSIDVal.setText("" + ((Preface)preface).getSID());
  }

  protected InfoLine getInfoLatitude() {
    if (lineLatitude == null) lineLatitude = newLine("Latitude:", lblLatitudeVal = new JLabel());
    return lineLatitude;
  }
  protected void setInfoLatitude(UniPreface preface) {
    // The latitude is converted to degrees and shown with 3 decimals, followed by the unit name.
    lblLatitudeVal.setText(FC.doubleToString(((Preface)preface).getLatitude(U_deg.get()), 3) +
        U_deg.get().getName());
  }

  protected InfoLine getInfoLongitude() {
    if (lineLongitude == null) lineLongitude = newLine("Longitude:", lblLongitudeVal = new JLabel());
    return lineLongitude;
  }
  protected void setInfoLongitude(UniPreface preface) {
    lblLongitudeVal.setText(FC.doubleToString(((Preface)preface).getLongitude(U_deg.get()), 3) +
        U_deg.get().getName());
  }

  protected InfoLine getInfoEquipment() {
    if (lineEquipment == null) lineEquipment = newLine("Equipment:", lblEquipmentVal = new JLabel());
    return lineEquipment;
  }
  protected void setInfoEquipment(UniPreface preface) {
    lblEquipmentVal.setText(((Preface)preface).getEquipment());
  }

  protected InfoLine getInfoAntConf() {
    if (lineAntConf == null) lineAntConf = newLine("Antennas:", lblAntConfVal = new JLabel());
    return lineAntConf;
  }
  protected void setInfoAntConf(UniPreface preface) {
    AntConf antConf = ((Preface)preface).getAntConf();
    // Builds the antenna count, the layout, and the largest antenna distance in metres with 1
    // decimal, followed by the unit name.
    lblAntConfVal.setText(antConf.getNumberOfAntennas() + ", layout " + antConf.getLayout() +
        ", max distance " +
        FC.doubleToString(antConf.getMaxDistance(U_m.get()), 1) + U_m.get().getName());
  }
}
