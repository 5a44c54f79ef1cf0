/*
 * Shows look data in a panel that builds on GeneralLookDataPanel and fulfils DataPanelInterface.
 * Unlike the Doppler panel, it has no navigation: the stepping methods do nothing, and isFirst and
 * isLast always return false. It does support measurement export, and it picks the export code
 * from the image's representation type and frequency-domain setting. dataOpened and dataClosed
 * switch the display controls on or off.
 */
package IxreDor.Display;

import General.DebugParam;
import General.Util;

import Graph.Draw;

import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.ExportLookData;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;

/**
 * 
 *  
 *         JPanel to display look data
 * 
 *         
 */

public class ColdLookDataPanel extends GeneralLookDataPanel
    implements AbstractColdPanel, DataPanelInterface {

	private static final String NAME = "look";

    public ColdLookDataPanel(Frame frame, IxreDor_ControlPar cp) {
        super(frame, cp);
    }
    
    public void setRepaintAll(){
    	image.setRepaintAll();
    }

	/**
	 * Set new data
	 * 
	 * @param data
	 */

    public void setData(Object data, boolean processingChanged){
    	// No height selection or explicit repaint follows, unlike the Doppler panel. Any
    	// repainting is left to the parent's setData.
    	super.setData(data, processingChanged);
    }
    
    public void setNoDataMessage(String message) {
    	image.setNoDataMessage(message);
    }

    /**
     * Interface <code>DataImageInerface</code>
     */

	public void setParentFrame(Frame frame){
		this.frame = frame;
		image.setParentFrame(frame);
	}

	public void setTitle(){
		setTitle("Look data display ");
	}

	@Override
	public AbstractDataImage getImage() {
		return image;
	}

	/**
	 * Interface <code>DataPanelInterface</code>
	 */
	
	@Override
	public boolean alternateNavigationAvailable() {
		// With no alternate navigation, alternateNavigationName returns null and the four stepping
		// methods below do nothing.
		return false;
	}

	@Override
	public String alternateNavigationName() {
		return null;
	}

	@Override
	public boolean exportOfMeasurementAvailable() {
		return true;
	}

	@Override
	public void exportMeasurement(String filename, DataProcessing dataProcessing) {
		// The export code is chosen from two settings. Representation type 1 gives 1 when the
		// frequency domain is shown and 0 otherwise. Any other type gives 3 or 2. For example,
		// type 0 with the frequency domain shown exports code 3.
		int representationType = image.getRepresentationType();
		int[] derivativeCodes = new int[1];
		if(representationType == 1) {
			if(image.getFreqDomainShowEnable()) derivativeCodes[0] = 1;
			else derivativeCodes[0] = 0;
		}
		else {
			if(image.getFreqDomainShowEnable()) derivativeCodes[0] = 3;
			else derivativeCodes[0] = 2;
		}
		// A single derivative code is passed, matching the one-element array built above.
		ExportLookData export = new ExportLookData(1, derivativeCodes, -1);
		export.export(filename, dataProcessing);
	}

	@Override
	public void first() {
	}

	@Override
	public void prev() {
	}
	
	@Override
	public void next() {
	}
	
	@Override
	public void last() {
	}

	@Override
	public boolean isFirst(){
		// Both boundary checks return false, because this panel has no position to step through.
		return false;
	}
	
	@Override
	public boolean isLast(){
		return false;
	}
	
	/**
	 * Events depending on data in the image
	 */
	
	@Override
	public void dataOpened() {
		ckb_dBScale.setEnabled(true);
		rbReIm.setEnabled(true);
		rbMagPh.setEnabled(true);
		rbTimeDomain.setEnabled(true);
		rbFreqDomain.setEnabled(true);
		// The phase-difference option and the minimum amplitude for showing phase are enabled only
		// when the representation type is 1. The same type decides the export code above.
		ckbPhaseDiff.setEnabled(image.getRepresentationType() == 1);
		lblMinAmpToShowPhase.setEnabled(image.getRepresentationType() == 1);
		tfMinAmpToShowPhase.setEnabled(image.getRepresentationType() == 1);
		btnExport.setEnabled(true);
		Draw.setEnabled(pnlWest, true);
	}
	
	@Override
	public void dataClosed() {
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
	
	/**
	 * Set window title
	 * 
	 * @param title
	 */

	public void setTitle(String title)
	{
		if(frame!=null) frame.setTitle(title);
	}

	public String[] getAllPresentationNames() {
		// There is a single presentation, so setPresentation ignores its index.
		return new String[]{NAME};
	}
	
	public void setPresentation(int index) {
		
	}

	@Override
	protected void finalize() throws Throwable {
		// The GC debug message is limited to this exact class, so subclasses do not report under
		// this check.
		if(DebugParam.debug && getClass().getName().equals(ColdLookDataPanel.class.getName())) {
			Util.showMsg(getClass().getName() + " --> GC");
		}
		super.finalize();
	}
	
}
