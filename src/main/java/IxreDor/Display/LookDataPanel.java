/*
 * Look-data display panel built on GeneralLookDataPanel. It forwards display settings to the
 * shared image, turns its controls on or off as data opens and closes, and exports the current
 * view through ExportLookData. It has no record navigation, so the navigation methods do nothing
 * and report neither first nor last. Titles go to the panel's frame field, which setParentFrame
 * replaces.
 */
package IxreDor.Display;

import General.DebugParam;
import General.Util;

import Graph.Draw;

import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.ExportLookData;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;

public class LookDataPanel extends GeneralLookDataPanel implements DataPanelInterface {

    public LookDataPanel(Frame frame, IxreDor_ControlPar cp) {
        super(frame, cp);
    }
    
    public void setRepaintAll() { image.setRepaintAll(); }

    @Override
    public void setData(Object data, boolean processingChanged) {
        super.setData(data, processingChanged);
    }

    public void setNoDataMessage(String message) { image.setNoDataMessage(message); }

    /**
     * Updates the panel and the image together so both use the same new frame.
     */
    public void setParentFrame(Frame frame) { 
        this.frame= frame;
        image.setParentFrame(frame); 
    }

    public void setTitle() {
        // Puts a fixed title on the frame through setTitle(String).
        setTitle("Look data display ");
    }

    public AbstractDataImage getImage() { return image; }

    @Override
    public boolean alternateNavigationAvailable() { return false; }

    @Override
    public String alternateNavigationName() { return null; }

    @Override
    public boolean exportOfMeasurementAvailable() { return true; }

    /**
     * The single derivative code comes from two view settings: representation type 1 gives 1 when
     * the frequency domain is shown and 0 otherwise. Any other type gives 3 or 2 the same way.
     */
    @Override
    public void exportMeasurement(String filename, DataProcessing dataProcessing) {
        int[] derivativeCodes= new int[1];
        if(image.getRepresentationType() == 1) {
            derivativeCodes[0]= 
                image.getFreqDomainShowEnable()? 1: 0; 
        } else {
            derivativeCodes[0]= 
                image.getFreqDomainShowEnable()? 3: 2;
        }

        @SuppressWarnings("resource") ExportLookData export= new ExportLookData(1, derivativeCodes, -1);
        export.export(filename, dataProcessing);
    }
    
    @Override
    public void first() {}    
    @Override
    public void prev() {}    
    @Override
    public void next() {}    
    @Override
    public void last() {}    
    @Override
    public boolean isFirst() { return false; }
    @Override
    public boolean isLast() { return false; }

    @Override
    public void dataOpened() {
        ckb_dBScale.setEnabled(true);

        rbReIm.setEnabled(true);
        rbMagPh.setEnabled(true);
        rbTimeDomain.setEnabled(true);
        rbFreqDomain.setEnabled(true);

        // The phase-difference controls are enabled only when the representation type is 1; the
        // other controls here are enabled whatever the type.
        ckbPhaseDiff.setEnabled(image.getRepresentationType() == 1);
        lblMinAmpToShowPhase.setEnabled(image.getRepresentationType() == 1);
        tfMinAmpToShowPhase.setEnabled(image.getRepresentationType() == 1);

        btnExport.setEnabled(true);
        Draw.setEnabled(pnlWest, true);
    }

    @Override
    public void dataClosed() {
        // Turns off every control that dataOpened turns on, including all of pnlWest.
        ckb_dBScale.setEnabled(false);

        rbReIm.setEnabled(false);
        rbMagPh.setEnabled(false);
        rbTimeDomain.setEnabled(false);
        rbFreqDomain.setEnabled(false);

        ckbPhaseDiff.setEnabled(false);
        lblMinAmpToShowPhase.setEnabled(false);
        tfMinAmpToShowPhase.setEnabled(false);

        btnExport.setEnabled(false);
        Draw.setEnabled(pnlWest, false);
    }

    @Override
    public void setTitle(String title) {
        // Without a frame the title is dropped.
        if(frame != null) frame.setTitle(title);
    }    

    @Override
    protected void finalize() throws Throwable {
        if(DebugParam.debug) {
            // Compares class names so the message shows only for this exact class, not for
            // subclasses.
            if(getClass().getName().equals(LookDataPanel.class.getName()))
                Util.showMsg(getClass().getName()+" --> GC");
        }
        super.finalize();
    } // finalize()

}
