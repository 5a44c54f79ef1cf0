/*
 * Sets out what a data display panel offers its host: access to the image and repainting, optional
 * alternate navigation and measurement export with availability checks, enabling controls when
 * data opens or closes, window titles, and first/prev/next/last stepping with boundary checks.
 */
package IxreDor.Display;

import General.KeyPressedAware;

import IxreDor.Data.Program.DataProcessing;

public interface DataPanelInterface extends DataImageInterface, KeyPressedAware {
	public void cleanup();
	public void setRepaintAll();
	public AbstractDataImage getImage();
	public boolean alternateNavigationAvailable();
	/**
	 * This name is meaningful only when alternateNavigationAvailable returns true. The look panel
	 * returns null here.
	 */
	public String alternateNavigationName();
	public boolean exportOfMeasurementAvailable();
	public void exportMeasurement(String filename, DataProcessing dataProcessing);
	public void dataOpened();
	public void dataClosed();
	public void setTitle();
	public void setTitle(String title);
	public void first();
	public void prev();
	public void next();
	public void last();
	public boolean isFirst();
	public boolean isLast();
}
