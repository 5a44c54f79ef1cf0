/*
 * Collects each record's full profile (height and frequency arrays) and peak height into arrays
 * indexed by record number, and writes the profiles as text into the frame's text area.
 * DynagramImage paints and picks values from the same arrays. The constructor builds that canvas,
 * forwards its mouse clicks and moves to the frame's handlers, and hides controls the dynagram
 * does not use. getData has to fill fullProfileData and peakHeights before the canvas reads them.
 */
package PeltaTo;

import CyvaVo.BadDigisondeFileException;
import CyvaVo.FullProfile;

import General.FC;
import General.TimeScale;
import General.WaitWindow;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.sql.SQLException;

/**
 *  TXTout frame for SAO files.
 */
public class DynagramFrame extends TXToutFrame 
{

	/**
	 * Holds one record's profile. getData replaces the default empty instance with a copy, or with
	 * null when the record has no profile.
	 */
	class FullProfileData
	{
		FullProfile fullProfile = new FullProfile();
	}

	/**
	 *  Full profile data in all records.
	 */
	FullProfileData[] fullProfileData;

	/**
	 *  F layer peak heights in all records.
	 */
	double[] peakHeights;


	/**
	 *  Creates dynagram frame.
	 *
	 * @param mainFrame sao explorer frame
	 * @param title frame title
	 */
	public DynagramFrame(SAOX_Frame mainFrame, String title) {
		mf = mainFrame;
		sl = mf.SL;
		this.title = title;
		jbInit();

		// The canvas is built only after jbInit and is then placed in pnlForGraphCanvas.
		this.canvas = new DynagramImage(this, mf.SL);

		canvas.addMouseListener(new MouseAdapter(){
            public void mouseClicked(final MouseEvent e){
                canvas_mouseClicked(e);
            }
        });
		canvas.addMouseMotionListener(new MouseMotionAdapter()
		{
            public void mouseMoved(final MouseEvent e)
            {
                canvas_mouseMoved(e);
            }
        });

		pnlForGraphCanvas.add(canvas, BorderLayout.CENTER);

		initFrameSizePosition();

		pnlProfileAndStep.setVisible(false); 	//step is not used in dynagram
		pnlContourControl.setVisible(true);
		tbPolygon.setVisible(false);

		tbShowPeak.setSelected(false);
		// Calling the handler directly applies the deselected peak state right away, with no click
		// event.
		tbShowPeak_actionPerformed(null);

		ckbShowCScore.setVisible(false);
		ckbShowQD    .setVisible(false);
		ckbShowStatistics.setVisible(false);
		ckbShowHeader    .setVisible(false);

		setAllGraphParameters(false,"0.1","18","50","1000");
	}





	/**
	 *  Gets data from SourcesList (or file), prepare graph data structure.
	 *
	 */
	public void getData(){

		int tmpScalerID = sl.getCurrentScalerID();
		int i=0;
	    WaitWindow f = new WaitWindow(mf,"Collecting full profile values ...");
	    Exception exception = null;
	    String tmpStr = "";
	    int j = 0;
	    // The record and scaler shown before collection are saved here, because the loop below
	    // leaves the sources list on the last record it read.
	    int currentRecord = sl.currentRecord;

		try{
            f.setVisible(true);

			this.fullProfileData = null;

			// An empty list returns from inside the try, so the finally block still closes the
			// wait window, and fullProfileData stays null.
			if (0 == sl.totalRecords()) return;

			this.canvas.times = new TimeScale[sl.totalRecords()];
			this.fullProfileData = new FullProfileData[sl.totalRecords()];
			for(i=0; i<fullProfileData.length; i++){
				this.fullProfileData[i] = new FullProfileData();
			}
			this.peakHeights = new double[sl.totalRecords()];

			for(i=0; i<sl.totalRecords(); i++){
                // The divisor is one more than the record count, so the bar never reaches 1. With
                // 4 records the last step shows 3/5 = 0.6.
                f.setProgressBarValue((double)i/(sl.totalRecords()+1));
				sl.readRecord(i, 1, scalerID, useSelectedScaler);

				// A copy is taken right after readRecord loads record i. Records without a
				// non-empty profile get null, which both the text output and the canvas skip.
				if(null != sl.SC.th.fullProfile && !sl.SC.th.fullProfile.isEmpty()){
					fullProfileData[i].fullProfile = sl.SC.th.fullProfile.makeCopy();
				} else {
					fullProfileData[i].fullProfile = null;
				}

				// The stored value is what DynagramImage draws as the peak line for record i.
				peakHeights[i] = sl.SC.get(31);
			}

            taTextPresentation.setText("");
			for(i=0; i<sl.totalRecords(); i++){
				//setting canvas times
				canvas.times[i] = sl.getRecordTime(i);
				taTextPresentation.append(sl.getRecordTime(i).toFormatUT( OptionFrame.timeFormat ) + "\n");
				//text format

				if(null != fullProfileData[i].fullProfile && !fullProfileData[i].fullProfile.isEmpty()){
                    tmpStr = "";
					for(j=0; j<fullProfileData[i].fullProfile.height.length; j++){
						tmpStr += FC.DoubleToString(fullProfileData[i].fullProfile.height[j], 8,3);
					}

					taTextPresentation.append( tmpStr + "\n" );//heights

                    tmpStr = "";
					for(j=0; j<fullProfileData[i].fullProfile.frequency.length; j++){
						tmpStr += FC.DoubleToString(fullProfileData[i].fullProfile.frequency[j], 8,3);
					}

					taTextPresentation.append( tmpStr + "\n" );//freq
				} else {
					// Two placeholder lines keep the block the same length as for records with
					// data.
					taTextPresentation.append(" NO FULL PROFILE DATA \n");
					taTextPresentation.append(" NO FULL PROFILE DATA \n");
				}

				taTextPresentation.append("\n");

			}

			// Reloads the record that was current on entry, with the scaler ID saved at the start.
			sl.readRecord(currentRecord, 0, tmpScalerID, false);

		} catch(IOException e) {
             exception = e;
        } catch( SQLException e) {
            exception = e;
        } catch( BadDigisondeFileException e) {
			exception = e;
		} finally {
			// Failures are only printed, so the arrays can be left partly filled.
			if(null != exception) exception.printStackTrace();
			f.dispose();
		}

	}


}
