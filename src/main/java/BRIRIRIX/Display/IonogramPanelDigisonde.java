/*
 * Displays sounding ionograms and adds an Export button that writes the processed data as an RSF
 * file for directional operations or an SBF file otherwise. preProcessing builds a new sources
 * list through fillDataPassport, runs the parent's preprocessing, then sets up the image and
 * thresholds while holding the image lock, and finally brings the frame to the front. The button
 * is disabled when processing starts or the panel closes, and enabled when processing finishes;
 * the export itself also refuses to run while processingIsWorking is set.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.ScData.Preface.Preface;

import CyvaVo.BadPrefaceException;
import CyvaVo.BadUddException;
import CyvaVo.RsfFile;
import CyvaVo.SbfFile;
import CyvaVo.SourcesList;

import General.BinSemaphore;
import General.C;
import General.DebugParam;
import General.FileRW;
import General.MessageWindow;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Display.IonogramPanel;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class IonogramPanelDigisonde extends IonogramPanel {

/**
 * Set from the operation in fillDataPassport; it chooses RSF or SBF for both the export and the
 * button label.
 */
private boolean directionsEnabled;
private String fileExt;

private JButton btnExport = new JButton();

//----------------------------------------------------------------

public IonogramPanelDigisonde(Frame frame, IxreDor_ControlPar cp) {
    super(frame, cp);

    btnExport.setEnabled(false);
    btnExport.setText("Export");
    btnExport.addActionListener(
    new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            btnExport_actionPerformed(e);
            }
        });
    pnlBottom.add(btnExport, null);
}

//----------------------------------------------------------------

protected boolean preProcessing() throws InterruptedException {

    // For an incompatible program, the error is logged, shown in a popup only if the panel is on
    // screen, and sl is set to null so export exits early.
    String errMsg = fillDataPassport(data);
    if(errMsg != null) {
        Util.showError("IonogramPanel: " + errMsg);
        if(isShowing()) {
            new MessageWindow(errMsg, 3).setVisible(true);
        }
        sl = null;

        return false;
    }

    // The image is configured only after the parent's preprocessing succeeds.
    if(!super.preProcessing()) return false;

    synchronized(image) {
        sl.II.setNoiseThreshold_dB(threshold);
        image.setupSourcesList(sl);
        image.setStartTime_ms(data.getStartTime().getTimeInMillis());

        if(!ckbUseZoom.isSelected()) image.setupOriginalSize();

        setAdditionalIonogramParams();
    }

    // bring program presentation frame to front
    final BinSemaphore semaphore = new BinSemaphore(false);
    // The frame is raised on the event thread, which then posts the semaphore; this thread waits
    // on it, and the 500 argument bounds the wait.
    SwingUtilities.invokeLater(
    new Runnable() {
        public void run() {
            frame.toFront();
            semaphore.post();
        }
    });

    semaphore.pend(500);

    return true;
}

//----------------------------------------------------------------

public String fillDataPassport(GeneralReceptionDataGroup data) {
// Unlike the hot panel, each call creates a new SourcesList named after the application and
// registers the record under fileName.
AbstractProgram program = data.getProgram();
OpSpec_Sounding operation = (OpSpec_Sounding)program.getOperation();

    // Runs before the compatibility check, so directionsEnabled is updated even when an error
    // message is returned.
    setDirectionsEnabled(data);

    // Check compatibility between program and presentation
    String errMsg = operation.checkCompatibilityWithPresentation();

    if(errMsg != null) {
        return errMsg;
    }
    sl = new SourcesList(Const.getApplicationName());


    try {
        sl.SC.DP.unpackToLegacePreface((Preface)data.getPreface().getUniPreface());
        sl.PZAD.readTable(sl.SC.DP);
    }
    catch(BadUddException ex) {
        // The BadUddException is kept as the cause, while the BadPrefaceException passes on only
        // its text.
        throw new RuntimeException(ex.toString(), ex);
    }
    catch(BadPrefaceException ex) {
        throw new RuntimeException(ex.toString());
    }

    sl.addIonogram(fileName,
            0L,
            -1L,
            "RAW",
            -1L,
            false);

    // Allocate memory for SourcesList
    sl.II.allocate_memory(sl.SC.DP);
    sl.II.good = true;

    if(directionsEnabled) {
        btnExport.setText("Export RSF");
        }
    else {
        btnExport.setText("Export SBF");
        }

    return null;
}

//----------------------------------------------------------------

private void setDirectionsEnabled(GeneralReceptionDataGroup data) {
OpSpec_Sounding operation = (OpSpec_Sounding)data.getOperation();

    directionsEnabled = operation.isDirectional();
}

//----------------------------------------------------------------

protected void processingStarted() {
    super.processingStarted();

    btnExport.setEnabled(false);
}

//----------------------------------------------------------------

protected void processingFinished() {
    super.processingFinished();

    btnExport.setEnabled(true);
}

//----------------------------------------------------------------

public void close() {
    super.close();

    btnExport.setEnabled(false);
}

//----------------------------------------------------------------

protected void setAdditionalIonogramParams() {
    // read globalParams from group
    CommonGlobalProcessingParameters globalParams = (CommonGlobalProcessingParameters)
        data.getPreface().getUniPreface().getGlobalProcessingParameters();

    sl.II.setZenithThreshold_deg(globalParams.getZenithAngle_deg());
    sl.II.setSimpleAntennaAverageAmplitudeEnabled(
        globalParams.getSimpleAntennaAverageAmplitudeEnabled());
}

//----------------------------------------------------------------

private void btnExport_actionPerformed(ActionEvent e) {
    // There is nothing to export until a passport has been filled successfully;
    // processingIsWorking is checked both before and after taking the lock.
    if(sl == null || sl.II == null || sl.II.good == false) return;
    if(processingIsWorking) return;

    synchronized(this) {
        if(processingIsWorking) return;
            if(directionsEnabled) {
                fileExt = BRIRIRIX_Constants.FILE_FORMAT_EXTENSIONS[2];
            }
            else {
                fileExt = BRIRIRIX_Constants.FILE_FORMAT_EXTENSIONS[3];
            }

            FileRW fout = null;
            File file = new File(cp.util.standardIndividualDataFileName(preface, fileExt));
            String filename = file.getPath();
            // If an existing file cannot be deleted, the export stops with a popup and nothing is
            // written.
            if (file.exists() && !file.delete()) { // existing file could not be deleted
                new MessageWindow("File " + filename + " already exists" + C.EOL +
                        "Can not delete it", 3).setVisible(true);
                    return;
            }


            try {
                fout = new FileRW(filename, "rw");

                // The preface operation's iono-reduction flag and the total frequency count are
                // passed to whichever writer matches directionsEnabled.
                boolean reduction = ((OpSpec_AbstractGeneralReception) preface.getOperation()).getIonoReductionEnabled();
                if(directionsEnabled) {
                    RsfFile.writeFile(sl.II, reduction, fout, sl.SC.DP.total_freqs());
                }
                else {
                    SbfFile.writeFile(sl.II, reduction, fout, sl.SC.DP.total_freqs());
                }
                Util.showMsg("File " + filename + " created");
            }
            catch (IOException ex){
                // Write errors go only to standard error, while errors on close are reported
                // through Util.showError.
                System.err.println("Error writing " + fileExt.toUpperCase() + " file " + ex.toString());
                return;
            }
            finally {
                if(fout != null){
                    try{
                        fout.close();
                    }
                    catch(IOException ex) {Util.showError(ex.toString());}
                }
            }
    }
}

//----------------------------------------------------------------

@Override
protected void finalize() throws Throwable {
    // Logs garbage collection only in debug mode, and only for this exact class, not for its
    // subclasses.
    if(DebugParam.debug == true &&
       getClass().getName().equals(IonogramPanelDigisonde.class.getName()))
    {
        Util.showMsg(getClass().getName() + " --> GC");
    }
    super.finalize();
}

//----------------------------------------------------------------

}
