/*
 * Prepares incoming hot reception data for the ionogram image by reloading the shared sources list
 * and passing processing thresholds to it. preProccessing calls fillDataPassport while holding the
 * image lock. On success it configures sl.II from the group's global parameters and hands sl to
 * the image; on an error message it clears the image and shows the message there. fillDataPassport
 * reuses the existing sl and registers a single record named HotData.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.ScData.Preface.Preface;

import CyvaVo.BadPrefaceException;
import CyvaVo.BadUddException;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Display.HotIonogramPanel;
import IxreDor.IxreDor_ControlPar;

public class HotIonogramPanelDigisonde extends HotIonogramPanel
{

//----------------------------------------------------------------

public HotIonogramPanelDigisonde(IxreDor_ControlPar cp)
{
    super(cp);
}

//----------------------------------------------------------------

protected boolean preProccessing(GeneralReceptionDataGroup data) {
String errMsg = null;

    // Every change to the sources list and the image setup happens while holding the image lock.
    synchronized(image) {
        errMsg = fillDataPassport(data);
        if(errMsg == null) {
            // read globalParams from group
            CommonGlobalProcessingParameters globalParams = (CommonGlobalProcessingParameters)
                data.getPreface().getUniPreface().getGlobalProcessingParameters();

            // threshold comes from the parent panel, while the zenith and averaging settings come
            // from the group's preface.
            sl.II.setNoiseThreshold_dB(threshold);
            sl.II.setZenithThreshold_deg(globalParams.getZenithAngle_deg());
            sl.II.setSimpleAntennaAverageAmplitudeEnabled(
                globalParams.getSimpleAntennaAverageAmplitudeEnabled());

            //----------------------------------------------------------------
            image.setupSourcesList(sl);
            image.setStartTime_ms(data.getStartTime().getTimeInMillis());
            if(!ckbUseZoom.isSelected()) image.setupOriginalSize();
            }
        if(errMsg != null) {
            // Remembers when the rejected group started, drops ionoData, and detaches the sources
            // list so the image shows only the error text.
            lastBadIonoStartTime_ms = data.getStartTime().getTimeInMillis();
            ionoData = null;
            image.setupSourcesList(null);
            image.setErrorMessage(errMsg);
            image.repaint();
            }
        }

    if(errMsg == null) {
        return true;
        }

    return false;
}

//----------------------------------------------------------------

protected String fillDataPassport(GeneralReceptionDataGroup data) {
AbstractProgram program = data.getProgram();
OpSpec_Sounding operation = (OpSpec_Sounding)program.getOperation();

// An incompatible operation comes back as a message, and sl is left untouched; preface or UDD
// errors instead become RuntimeException.
String errMsg = operation.checkCompatibilityWithPresentation();

    if(errMsg != null) {
        return errMsg;
    }

    try {
        sl.SC.DP.unpackToLegacePreface((Preface)data.getPreface().getUniPreface());

        sl.PZAD.readTable(sl.SC.DP);
        }
    catch(BadUddException ex) {
        throw new RuntimeException(ex.toString());
        }
    catch(BadPrefaceException ex) {
        throw new RuntimeException(ex.toString());
        }

    // The previous current record is removed before the HotData record is added.
    sl.removeCurrentRecordFromList();
    sl.addIonogram("HotData",
                  0L,
                  -1L,
                  "RAW",
                  -1L,
                  false);

    // Memory is sized from the preface just unpacked, so this call must follow
    // unpackToLegacePreface.
    sl.II.allocate_memory(sl.SC.DP);
    sl.II.good = true;

    return null;
}

//----------------------------------------------------------------

}
