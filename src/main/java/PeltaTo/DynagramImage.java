/*
 * Paints the dynagram as a time-height map with one column of colored cells per record, a color
 * legend and an optional black peak-height line. It also looks up the value under the mouse. All
 * data comes from DynagramFrame's fullProfileData and peakHeights, over the record range
 * startJ..endJ and the frame's height and frequency limits. calcStartAndEndHeights writes the
 * startH and endH fields, and drawCurves and getFrequency read them straight after calling it.
 * When the frame shows Ne, frequencies are converted and colored on a log10 scale rather than
 * linearly.
 */
package PeltaTo;

import ColorScale.ColorScale_2;
import ColorScale.NASA;

import CyvaVo.CONST;
import CyvaVo.FullProfile;
import CyvaVo.SourcesList;

import General.GraphConstants;
import General.TimeScale;

import Graph.ColorScaleBar;
import Graph.ColorValueLegend;
import Graph.LinearAxis;
import Graph.LogarithmicAxis;
import Graph.NumericAxis;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 *  Dynagram frameData graph canvas, paint graph on BufferedImage.
 */
public class DynagramImage extends GraphCanvas implements GraphConstants {

	/**
	 * Maps a fraction from 0 to 1 to a color; the legend bar and the cells share it, so both use
	 * the same colors.
	 */
	private static final ColorScale_2 COLOR_SCALE = new NASA();


	protected NumericAxis colorLegendAxis;


	/**
	 * The index range within one profile's height array. A value of -1 means no height falls
	 * inside the frame's limits.
	 */
	private int startH;
	private int endH;

	/**
	 *  Creates image by owner, sets up timescale and frequency scale
	 *
	 * @param owner frame
	 * @param SL sources list
	 */
	public DynagramImage(TXToutFrame owner, SourcesList SL) {
		super(owner, SL);
		useFreqAxis = false;

    }



	protected void paintComponent(Graphics g_master)    {
		Graphics g = g_master.create();

		if(getDisplayQuality())setQualityRendering(g);

		// Axes and the record range have to be set before the frame, legend and curves are drawn.
		// All drawing uses a copy of the graphics that is disposed at the end.
		setAllStuffBeforePaint(g);

		frameGraph.draw();

		drawLegend(g);

		drawCurves(g);

		drawVersions(g);

		g.dispose();
	}

	//-------------------------------------------------------



	protected void drawLegend(Graphics g) {
		int colorLegendHeight = heightAxis.getLength();
		int colorLegendOffsetX = legendOffsetX;
		int colorLegendOffsetY = legendOffsetY + colorLegendHeight;

		String label = !frame.getUseN() ? "Frequency [MHz]" : "Ne [cm**3]";

		ColorValueLegend colorValueLegend = new ColorValueLegend(gb, 1, 0, colorLegendHeight, colorLegendOffsetX + 15, colorLegendOffsetY);
		new ColorScaleBar(colorValueLegend, COLOR_SCALE);

		// A linear axis is used for frequency and a logarithmic one for Ne. These match the linear
		// and log10 color fractions in drawCurves.
		if (!frame.getUseN()) {
			colorLegendAxis = new LinearAxis(colorValueLegend, frame.minFreq, frame.maxFreq, label);
			colorLegendAxis.setMinDecimalsToDisplay(1);
		} else {
			colorLegendAxis = new LogarithmicAxis(colorValueLegend, frame.minFreq, frame.maxFreq, label);
			((LogarithmicAxis)colorLegendAxis).setScientificValuesFlag();
			colorLegendAxis.setMinDecimalsToDisplay(3);
			((LogarithmicAxis)colorLegendAxis).setExponentSize(1);
		}
		colorLegendAxis.setLabelFont(BASIC_FONT);

		colorValueLegend.setAllStuff();
		colorValueLegend.draw();
	}

	/**
	 * Converts the point to a time and a height, then returns getFrequency's value, or its no-data
	 * value -9.99999999E08.
	 */
	protected double pickFrequencyAtPoint(Point p) {
		return getFrequency(pickTimeAtPoint(p), pickHeightAtPoint(p));

	}


	/**
	 *  Draws the full profiles of all records in range as colored cells and, optionally, the F layer peak heights.
	 *
	 * @param g graphics
	 */
	protected void drawCurves(Graphics g) {

		double sY = 0;
		double eY = 0;


		double sY1 = 0;
		double sY2 = 0;
		double time1 = 0;


		Color prevColor = frameGraph.getForeground();

		double minFreqLog10 = Math.log10(frame.minFreq);
		double maxFreqLog10 = Math.log10(frame.maxFreq);


		if (startJ==-1 || endJ==-1) return;

        FullProfile fullProfile;
		for(int i = startJ; i<=endJ; i++) {

			fullProfile = ((DynagramFrame)frame).fullProfileData[i].fullProfile;

			// A record without a profile is skipped completely, its peak segment included.
			if(null == fullProfile || fullProfile.isEmpty()) continue;

			time1 = SL.getTimeInMinutesForRecord(i);
			x1 = timeAxis.timeToUnrestrictedOffset(time1);


			// The column reaches to the next record's time, capped at fillInterval; the last
			// record gets exactly fillInterval. With records at 0 and 15 minutes and fillInterval
			// 5, the column spans 0 to 5.
			double time2 = i == SL.totalRecords()-1 ? time1 + frame.fillInterval : SL.getTimeInMinutesForRecord(i+1);

			//restricting when time difference is more than the fill interval
			if(time2 - time1 > frame.fillInterval ) time2 = time1+frame.fillInterval;


			x2 = timeAxis.timeToUnrestrictedOffset(time2);


			double[] heights = fullProfile.height;

			//getting min and max heights positions
			calcStartAndEndHeights( heights );
			if (startH>=0 && endH>=0 && startH<=endH) {

				int j;
				for(j=startH; j<=endH; j++){

					sY = heights[j];
					y1 = heightAxis.valueToUnrestrictedOffset(sY);

					// Each cell reaches the next height, and the last cell is one height step
					// (iHeight) tall.
					if (j==endH)eY = sY + SL.SC.DP.dim.iHeight;
					else 	 	eY = heights[j+1];


					y2 = heightAxis.valueToUnrestrictedOffset(eY);

					double freq = ((DynagramFrame)frame).fullProfileData[i].fullProfile.frequency[j];

					if(frame.getUseN()) freq = CONST.freq2Concentration(freq);

					// Values below minFreq stay unpainted.
					if(freq < frame.minFreq) continue;

					if (!frame.getUseN()) {
						// The color fraction is linear. With minFreq 1, maxFreq 11 and freq 6, it
						// is (6-1)/(11-1) = 0.5.
						frameGraph.setForeground(COLOR_SCALE.getColor((freq - frame.minFreq)/(frame.maxFreq - frame.minFreq)));
					} else {
						frameGraph.setForeground(COLOR_SCALE.getColor((Math.log10(freq) - minFreqLog10)/(maxFreqLog10 - minFreqLog10)));
					}
					frameGraph.fillRect(x1, y1, x2-x1, y2-y1);
				}
			}


			// Each segment joins this record's peak to the next record's. At endJ the segment is
			// flat.
			if (0 != (((DynagramFrame)frame).tbShowPeak.isSelected() ? 1 : 0)){
				frameGraph.setForeground(Color.black);
				sY1 = ((DynagramFrame)frame).peakHeights[i];
				sY2 = i<endJ ? ((DynagramFrame)frame).peakHeights[i+1] : sY1;

				// A peak of 9999.0 at either end drops the segment, and continue moves on to the
				// next record.
				if (sY1==9999.0 || sY2 == 9999.0)continue;

				y1 = heightAxis.valueToUnrestrictedOffset(sY1);
				y2 = heightAxis.valueToUnrestrictedOffset(sY2);

				frameGraph.drawLine(x1, y1, x2, y2);
			}
		}

		frameGraph.setForeground(prevColor);

	}

	/**
	 * Finds the record column, then the height cell, containing the point, following the same cell
	 * limits drawCurves paints. It returns the profile value there, or -9.99999999E08 when the
	 * point is outside every painted cell.
	 */
	private double getFrequency(TimeScale time, double height) {

		double freq = -9.99999999E08;

		if (startJ==-1 || endJ==-1 || startJ>endJ) return freq;

		double startTime = frame.dateRangePanel.getStart().getTimeInMinutes();
		double endTime   = frame.dateRangePanel.getEnd().getTimeInMinutes();

		// The usable time window runs from the later of the range start and the first record. It
		// ends at the last record plus fillInterval, or at the range end if that comes sooner.
		startTime = Math.max(SL.getTimeInMinutesForRecord(startJ),startTime);

		int end;
		if(SL.getTimeInMinutesForRecord(endJ) < endTime) {
			endTime = Math.min(SL.getTimeInMinutesForRecord(endJ)+frame.fillInterval,endTime);
			end = endJ;
		}
		else end = endJ-1;

		int timeInd = -1;
		int heightInd = -1;
		double timeInMinutes = time.getTimeInMinutes();
		FullProfile fullProfile = null;
		if (timeInMinutes>=startTime && timeInMinutes<endTime) {

			for(int i = startJ; i<=end; i++){
				timeInd = i;

				fullProfile = ((DynagramFrame)frame).fullProfileData[timeInd].fullProfile;

				// The first record later than the point closes the search. The point then belongs
				// to the previous record, unless that record has no profile or lies at least
				// fillInterval before the point.
				if(timeInMinutes < SL.getTimeInMinutesForRecord(i)){
					// the time lies in the column of the previous record
					if (--timeInd>=0) fullProfile = ((DynagramFrame)frame).fullProfileData[timeInd].fullProfile;
					if (timeInd<0 || (null == fullProfile || fullProfile.isEmpty()) || timeInMinutes - SL.getTimeInMinutesForRecord(timeInd)>=frame.fillInterval)
						timeInd = -1;
					break;
				}
			}

			// With no break the point lies in column end, which still needs a profile.
			if (timeInd==end && (null == fullProfile || fullProfile.isEmpty()))
				timeInd = -1;

			if (timeInd >= 0){
				double[] heights = fullProfile.height;
				calcStartAndEndHeights( heights );
				if (startH<0 || endH<0 || startH>endH)return freq;
				// A point below the lower of the two limits, or past the last cell's top, has no
				// value.
				if (height<Math.max(heights[startH],frame.minHeight) || height >=heights[endH] + SL.SC.DP.dim.iHeight)return freq;

				// Example: heights 100, 105, 110, iHeight 5 and height 107. Index 2 is the first
				// above 107, so index 1 is chosen; 107-105 = 2 < 5 returns frequency[1].
				for(int j=startH; j<=endH; j++){
					heightInd = j;
					if(height < heights[j]){
						if (--heightInd<0 || height - heights[heightInd]>=SL.SC.DP.dim.iHeight)
							heightInd = -1;
						break;
					}
				}
			}



		}
		if (timeInd >= 0 && heightInd >= 0){
			freq = fullProfile.frequency[heightInd];
			if(frame.getUseN()) freq = CONST.freq2Concentration(freq);
		}

		return freq;

	}

	/**
	 * startH is the first height at or above minHeight, stepped back one unless equal, so the cell
	 * spanning minHeight is included. endH is the last height below maxHeight. Example: heights
	 * 80, 90, 100 with limits 95 and 100 give startH 1 and endH 1.
	 */
	protected void calcStartAndEndHeights(double[] heights){
		//getting min and max heights positions
		double startHeight = frame.minHeight;
		double endHeight = frame.maxHeight;

		startH = -1;
		endH = -1;

		for(int i=0; i<heights.length; i++){
			if(heights[i] >= startHeight) {
				if(heights[i] == startHeight) startH = i;
				else startH = Math.max(i-1, 0);
				break;
			}
		}

		if (startH<0)return;

		for(int i=heights.length-1; i>=0; i--){
			if(heights[i] < endHeight){
				endH = i;
				break;
			}
		}



	}

}
