/*
 * Draws an ionogram panel with the intermediate results of a recognition run laid over it.
 * setContent stores a single Content object, and paintComponent picks a drawing routine from that
 * object's runtime class name. Each routine casts the shared content field to the type it expects
 * and plots its points through getXDrawPos/getYDrawPos, which turn grid indices into axis pixels
 * by way of frequencyArray_MHz and heightArray_km. For PACIFIC_OX_Content, the step number decides
 * which overlays are drawn over the ionogram. Call setContent before a repaint to change what is
 * shown; it also restarts the segment colour cycle.
 */
package ARTIST;

import General.ExtMath;

import Recognizer.Clusters;
import Recognizer.Content;
import Recognizer.Dots;
import Recognizer.ImageContent;
import Recognizer.Rotors;
import Recognizer.TraceSegment;
import Recognizer.TraceSegments;
import Recognizer.Tracel;

import PeltaTo.IonogramFrame;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class IonogramImageWithContent extends IonogramImageDrawing {
	/**
	 * Static, so every instance shares it; it is the diameter passed to fillCircle for every dot
	 * drawn here.
	 */
	public static int circleDiameter=2;
	Content content;
	/**
	 * When true, the position and projection helpers read y as the frequency index, reversed
	 * against the frequency array, and x as the height index.
	 */
	private boolean xySwapped=false;
	/**
	 * Indexed by a dot's weight minus one and clamped to the ends of the array, so weight 1 gives
	 * index 0 and weight 10 clamps to index 6, lightGray.
	 */
	Color echoColors[]={new Color(232,202,168),
			                new Color(156,219,226),
			                new Color(207,187,232),
			                new Color(227,155,207),
										  new Color(207,131,145),
										  new Color(197,103,105),
										  Color.lightGray};
	/**
	 * Cycled by incrementSegmentColor, so with ten entries the eleventh segment, trace or cluster
	 * is red again.
	 */
	Color segmentColors[]={Color.red,Color.green,Color.magenta,Color.black,Color.blue,Color.cyan,Color.pink,Color.yellow,Color.gray,Color.orange};
	/**
	 * Index into segmentColors; it is reset by setContent and at the start of the cluster, segment
	 * and trace routines, so each repaint starts from red.
	 */
	int currentColor=0;
	Color baselineColor=new Color(165,5,66);

	
	public IonogramImageWithContent (IonogramFrame frame) {
		super(frame);
	}
	
	/** Set the next content and get the drawing ready for
	 	drawing the new content. To make this possible,
	 	the image' current content is stored.
	 */
	@Override
	public void setContent(Content content) {
		// Does not repaint; the new content appears on the next paintComponent call.
		this.content=content;
		currentColor=0;
	}
	
	/** Paint the graphics panel with its current content and 
			axes. If there is no current content, or it is
			ionogram, we draw ionogram.
			If we have some non-ionogram content, we draw it.
	 */
	@Override
	protected synchronized void paintComponent(Graphics g) {
			// With no records loaded, only the background is painted and any content is ignored.
			if (SL==null || SL.totalRecords()==0) 
				 {calcSize(); setPrinterColorScheme(); fillWithBackground(g); return;}
			// With no content or ionogram content, only the recorded data is drawn.
			if (content==null || content instanceof IonogramContent) {
				setDrawData(true);
				setDrawProcess(false);
				traceColor=Color.black;
				super.paintComponent(g);
			       } 
								else {
				// The base class paints with data drawing turned off before the overlay is drawn,
				// so the overlay lands on top of it.
				setDrawData(false);
				setDrawProcess(true);
				traceColor=Color.black;
				super.paintComponent(g);
				// Dispatch compares exact class names, so a subclass of any listed type matches no
				// branch and gets no overlay.
				String className="";
				if (content!=null)
					 className=content.getClass().getName();
				if (className.equals("Recognizer.ImageContent")) 
					 drawImage(g);
				else
				if (className.equals("Recognizer.Dots")) 
					 drawDots(g);
				else
				if (className.equals("Recognizer.Rotors")) 
					 drawRotors(g);
				else
				if (className.equals("Recognizer.Clusters")) 
					 drawClusters(g);
				else
				if (className.equals("Recognizer.TraceSegments")) 
					 drawSegments(g);
				else
				if (className.equals("Recognizer.Traces")) 
					 drawRecognizerTraces(g);
				else
				if (className.equals("ARTIST.PACIFIC_OX_Content")) {
					PACIFIC_OX_Content pox=(PACIFIC_OX_Content)content;
					// Each step number selects its own overlays; any number not listed draws
					// nothing beyond the base layer.
					switch (pox.stepNumber()) {
						// Step 0 shows the fitted cusps once the X-cusp fitter has a positive
						// bestFit; otherwise it shows the raw up-slopes.
						case 0: drawIonogram(g); drawF2CenterSpot(g); 
							      if (pox.F2xCuspFitter.bestFit>0)
								    	 drawF2cusps();
								    else
								    	 drawUpSlopes(g);
								    break;
						case 1:
						case 2: drawIonogram(g); drawF2cusps(); break;
						case 3:
						case 5: drawIonogram(g);  drawBaseline(g); break;
						// Step 4 draws the fminF seed and search box first, and the ionogram and
						// baseline after them.
						case 4: drawfminFSearch(g); drawIonogram(g); drawBaseline(g); break;
						case 6: drawIonogram(g); drawF1andF2(g); break;
						default:break;
					}
				}
			}
	} // paintComponent
	
	
	//==================== Drawing ionogram image as an image ============================
		
	/** Draw the image.
	*/
	public void drawImage(Graphics g) {
		// x=frequency; y=height;
		if (content==null) return;
		ImageContent image=(ImageContent)content;
		if (image==null || image.data==null) return;
		// First pass finds the amplitude range over the visible index window; Double.MAX_VALUE
		// cells are left out of the maximum, and only positive cells count toward the minimum.
		double maxAmp=0, minAmp=Double.MAX_VALUE;
		double height;
		// Caches the pixel row for each height index so the second pass does not recompute it; the
		// array is sized so ht indexes it directly.
		int yHeight[]=new int[maxHeightInd+1];
		int ht, fr;
		for (ht=minHeightInd; ht<=maxHeightInd; ht++) {
			height=SC.DP.index_to_height(ht);
			// The row is taken at height plus half a height step, the upper edge of the cell.
			yHeight[ht]=heightAxis.getY(heightToAxisOffset(height+SC.DP.dim.iHeight/2.0));
			for (fr=minFreqInd; fr<=maxFreqInd; fr++) {
				if (image.data[fr][ht]!=Double.MAX_VALUE && image.data[fr][ht]>maxAmp)
					 maxAmp=image.data[fr][ht];
				if (image.data[fr][ht]>0 && image.data[fr][ht]<minAmp)
					 minAmp=image.data[fr][ht];
			}
		}
		double freq;
		int x;
		for (fr=minFreqInd; fr<=maxFreqInd; fr++) {
			freq=SC.DP.index_to_freq(fr);
			// The column is taken at frequency minus half a step, the left edge of the cell; the
			// unrestricted offset still positions cells that lie partly outside the axis.
			x=frequencyAxis.getX(frequencyAxis.valueToUnrestrictedOffset(freq-SC.DP.dim.iFreq/2.0));
			for (ht=minHeightInd; ht<=maxHeightInd; ht++) {
					// Brightness 1-(v-min)/(max-min) draws the strongest echo black and the
					// weakest white; with min 2, max 10 and v 6 it gives 0.5, a mid grey.
					if (image.data[fr][ht]>0 && image.data[fr][ht]!=Double.MAX_VALUE)
						 drawRectFont(g,x,yHeight[ht],1-(image.data[fr][ht]-minAmp)/(maxAmp-minAmp));
			}
		}
	} // drawImage
	
	
		/** Draw a rectangular to represent one recorded echo.
		*/
		private void drawRectFont(Graphics g,int x, int y, double amp) {
			// amp 0.5 gives round(127.5)=128 for each RGB channel.
			int brightness=(int)Math.round(255*amp);
			g.setColor(new Color(brightness,brightness,brightness));
			// One pixel is added to each size so neighbouring cells overlap and truncated step
			// sizes leave no gaps.
			g.fillRect(x,y,(int)stepWidth+1,(int)stepHeight+1);
		} // drawRectFont

	
	//=================== Drawing Dots ====================================
	
	public void drawDots(Graphics g) {
		Dots dots=(Dots) content;
		// Returns with nothing drawn when there are no dots or no frameGraph to draw on.
		if (dots==null || dots.totalNumber==0) return;
		if (frameGraph==null) return;
		setupAll();
		Color color;
		int iColor;
		for (int i=0; i<dots.totalNumber; i++) {
				// Weight is truncated to an int; weight 3.7 gives index 2.
				iColor=(int)dots.getWeight(i)-1;
				if (iColor<0) iColor=0;
				if (iColor>=echoColors.length) iColor=echoColors.length-1;
				color=echoColors[iColor];
				drawDot(dots,i,color);
		}
	} // drawDots
	
	/**
	 * The index-only variant draws nothing here; dots go through the overload that takes a Dots
	 * object.
	 */
	@Override
	public void drawDot(int i, Color color) {
	}
	
	
	public void drawDot(Dots dots, int i, Color color) {
			int x=getXDrawPos(dots,i);
			int y=getYDrawPos(dots,i);
			frameGraph.setForeground(color);
			frameGraph.fillCircle(x,y,circleDiameter);
	} // drawDot
	
	/** Draw the drawing in coordinates of the given dot.
	*/		
	@Override
	public void drawDot(double xx, double yy, Color color) {
			// xx and yy are grid indices, not MHz or km; the helpers truncate them to ints.
			int x=getXDrawPos(xx,yy);
			int y=getYDrawPos(xx,yy);
			frameGraph.setForeground(color);
			frameGraph.fillCircle(x,y,circleDiameter);
	} // drawDot
	
	public void drawString(String str, double xx, double yy, Color color, Font font) {
			int x=getXDrawPos(xx,yy);
			int y=getYDrawPos(xx,yy);
			frameGraph.setForeground(color);
			frameGraph.setFont(font);
			frameGraph.drawString(str,x,y);
	}
	
	/** Draw cross in coordinates of the given dot.
	*/
	public void drawCross(double xx, double yy, Color color) {
			// Two diagonals, each 8 pixels across, centred on the point.
			int x=getXDrawPos(xx,yy);
			int y=getYDrawPos(xx,yy);
			frameGraph.setForeground(color);
			frameGraph.drawLine(x-4,y+4,x+4,y-4);
			frameGraph.drawLine(x-4,y-4,x+4,y+4);
	} // drawCross
	
	public void drawLine(double xx1,double yy1,double xx2, double yy2, Color color) {
			// Both endpoints go through the same index-to-pixel mapping, so lines follow the
			// xySwapped setting.
			int x1=getXDrawPos(xx1,yy1);
			int y1=getYDrawPos(xx1,yy1);
			int x2=getXDrawPos(xx2,yy2);
			int y2=getYDrawPos(xx2,yy2);
			frameGraph.setForeground(color);
			frameGraph.drawLine(x1,y1,x2,y2);
	} // drawLine
	
	//--------------------------- Drawing rotors ------------------------------
			
	/** Draw all the rotors for a particular stage.
	*/
	public void drawRotors(Graphics g) {
		Rotors rotors=(Rotors) content;
		if (rotors==null || rotors.totalNumber==0) return;
		int totalFreqs=frequencyArray_MHz.size();
		int totalHeights=heightArray_km.size();
		int freqLength=frequencyAxis.getLength(),
			  heightLength=heightAxis.getLength();
		// xCoef and yCoef are pixels per frequency index and per height index; dividing by their
		// norm and scaling by 15 sets the drawn half-length. For 600 px/300 freqs and 400 px/400
		// heights: 2 and 1, norm ≈2.236, giving ≈13.4 and ≈6.7.
		double xCoef=(double)freqLength/totalFreqs;
		double yCoef=(double)heightLength/totalHeights;
		// Rotor's length to be in pixels ...
		double norm=Math.sqrt(xCoef*xCoef+yCoef*yCoef);
		xCoef=xCoef/norm*15;
		yCoef=yCoef/norm*15;
		int x1,y1,x2,y2,dx,dy;
		for (int i=0; i<rotors.totalNumber; i++) {
			// Rotors of zero length get neither a dot nor a line.
			if (rotors.getLength(i)!=0) {
				x1=getXDrawPos(rotors,i);
				y1=getYDrawPos(rotors,i);
				dx=(int)(getProjX(rotors,i)*xCoef);
				dy=(int)(getProjY(rotors,i)*yCoef);
				x2=x1+dx;
				y2=y1+dy;
				// The line runs from dot minus offset to dot plus offset, so it is centred on the
				// rotor's dot.
				x1=x1-dx;
				y1=y1-dy;
				// The dot is drawn first, so the blue line crosses over it.
				drawDot(rotors, i, echoColors[2]);
				frameGraph.setForeground(Color.blue);
				frameGraph.drawLine(x1,y1,x2,y2);
			}
		}
		
	} // drawRotors
	
	
	//------------------------------ Clusters ---------------------------------

	public void drawClusters(Graphics g) {
		Clusters clusters=(Clusters) content;
		// number maps each rotor to its cluster; an index i with number[i]==i heads a cluster.
		if (clusters==null || clusters.number.length==0) return; 
		Dots dots=clusters.rotors;
		if (dots==null || dots.totalNumber==0) return;
		// All rotors are first drawn grey, so members of clusters with length(i) of one or less
		// stay grey.
		for (int i=0; i<dots.totalNumber; i++) 
				drawDot(dots,i,Color.lightGray);
		currentColor=0;
		for (int i=0; i<clusters.number.length; i++)
				if (clusters.number[i]==i && clusters.length(i)>1) {
					// Scans every rotor for each cluster head, so the cost grows with the square
					// of the rotor count.
					for (int j=0; j<clusters.number.length; j++) 
						if (clusters.number[j]==i) {
							drawDot(clusters.rotors,j,segmentColors[currentColor]);
					}
					incrementSegmentColor();
				}
	} // drawClusters
	
	
	//------------------------------ Drawing segments --------------------------
	
	/** Draw the trace segments for the current stage.
	*/
	public void drawSegments(Graphics g) {
		TraceSegments traceSegments=(TraceSegments) content;
		// Content is known to be TraceSegments here because the class name matched in
		// paintComponent.
		if (traceSegments.list.size()==0) return;
		currentColor=0;
		TraceSegment traceSegment;
		Tracel tr;
		for (int i=0; i<traceSegments.list.size(); i++) {
			traceSegment=(TraceSegment)traceSegments.list.elementAt(i);
			for (int j=0; j<traceSegment.tracelIndeces.length; j++) {
					drawDot(traceSegments.tracelPool,traceSegment.tracelIndeces[j],segmentColors[currentColor]);
					// Each tracel after the first is joined to the one before it, in the order of
					// the segment's index list.
					if (j>0)
						drawLine(traceSegments.tracelPool.getX(traceSegment.tracelIndeces[j]),
												traceSegments.tracelPool.getY(traceSegment.tracelIndeces[j]),
												traceSegments.tracelPool.getX(traceSegment.tracelIndeces[j-1]),
												traceSegments.tracelPool.getY(traceSegment.tracelIndeces[j-1]),
												segmentColors[currentColor]);
			}
			// Write number of the segment near its last tracel.
			frameGraph.setFont(smallFont);
			// The label is drawn 10 pixels below the last tracel in the colour left by the last
			// dot or line, which is the segment colour.
			tr=traceSegments.tracelPool.getTracel(traceSegment.tracelIndeces[traceSegment.tracelIndeces.length-1]);
			frameGraph.drawStringUnbound(""+i,getXDrawPos(tr.getX(),tr.getY()),getYDrawPos(tr.getX(),tr.getY())+10);
			incrementSegmentColor();
		}
	} // drawSegments
	
	//------------------------------ Drawing traces --------------------------

	/** Draw the recognizer traces for the current stage.
	*/
	public void drawRecognizerTraces(Graphics g) {
		Recognizer.Traces traces=(Recognizer.Traces) content;
		if (traces.getSize()==0) return;
		currentColor=0;
		Recognizer.Trace trace;
		for (int i=0; i<traces.getSize(); i++) {
			trace=traces.getTrace(i);
			for (int j=0; j<trace.size(); j++) {
					drawDot(trace.getX(j),trace.getY(j),segmentColors[currentColor]);
			}
			// The colour advances before the label, which is drawn black here rather than in the
			// trace colour.
			incrementSegmentColor();
			// Write number of the trace near its last point.
			frameGraph.setForeground(Color.black);
			frameGraph.setFont(smallFont);
			frameGraph.drawStringUnbound(""+i,getXDrawPos(trace.getX(trace.size()-1),trace.getY(trace.size()-1)),getYDrawPos(trace.getX(trace.size()-1),trace.getY(trace.size()-1))+10);
		}
	} // drawRecognizerTraces

	
	public void incrementSegmentColor() {
			currentColor++;
			// Wraps back to index 0 after the last colour.
			if (currentColor>=segmentColors.length) currentColor=0;
	} // incrementSegmentColor
	
	//------------------------------ Drawing F2CenterSpot -------------------------------------------
	
	public void drawF2CenterSpot(Graphics g) {
		if (content==null) return;
		PACIFIC_OX_Content pox=(PACIFIC_OX_Content)content;
		F2CenterSpot f2cs=pox.f2centerspot;
		// Draws nothing unless the centre spot is available; the O and X parts are each drawn only
		// when their own centre is available.
		if (!f2cs.isAvailable()) return;
		drawSearchArea(f2cs.searchArea,Color.blue);
		int j;
		if (f2cs.isAvailableOcenter()) {
			drawSearchArea(f2cs.oBoundary,Color.black);
			for (j=0; j<f2cs.oTrace.size(); j++) {
				drawDot(f2cs.oTrace.getX(j),f2cs.oTrace.getY(j),Color.black);
			}
		}
		if (f2cs.isAvailableXcenter()) {
			drawSearchArea(f2cs.xBoundary,Color.green);
			for (j=0; j<f2cs.xTrace.size(); j++) {
				drawDot(f2cs.xTrace.getX(j),f2cs.xTrace.getY(j),Color.green);
			}
		}		
	} // drawF2CenterSpot
	
	//--------------------------------- Drawing upslopes ------------------------------

	public void drawUpSlopes(Graphics g) {
		PACIFIC_OX_Content pox=(PACIFIC_OX_Content)content;
		// With unipolarization, only O up-slopes are drawn, in blue; otherwise O is drawn red and
		// X green, each with its own label colour.
		if (pox.unipolarization)
			drawUpSlopes(g,pox.oUpSlopes,Color.blue,Color.black);
		else {
			drawUpSlopes(g,pox.oUpSlopes,Color.red,Color.black);
			drawUpSlopes(g,pox.xUpSlopes,Color.green,Color.blue);
		}
	} // drawUpSlopes
	
	public void drawUpSlopes(Graphics g, UpSlopes upSlopes, Color c1, Color c2) {
		for (int i=0; i<upSlopes.getSize(); i++) {
			UpSlope upslope=upSlopes.getUpslope(i);
			Recognizer.Trace trace=upslope.trace;
			// Points from iLeft to iRight inclusive of the up-slope's trace are drawn, and the
			// index i is written 10 pixels below the right end.
			for (int j=upslope.iLeft; j<=upslope.iRight; j++)
					drawDot(trace.getX(j),trace.getY(j),c1);
			frameGraph.setForeground(c2);
			frameGraph.setFont(smallFont);
			frameGraph.drawStringUnbound(""+i,getXDrawPos(trace.getX(upslope.iRight),trace.getY(upslope.iRight)),
					getYDrawPos(trace.getX(upslope.iRight),trace.getY(upslope.iRight))+10); //right end
		}	
	} // drawUpSlopes
	
	//------------------------------ Drawing upslopes for F2cusps ---------------------------------------------

	public void drawF2cusps() {
		if (content==null) return;
		PACIFIC_OX_Content pox=(PACIFIC_OX_Content)content;
		// The original X search area is drawn in a light green and the current one in a darker
		// green, so both show when they differ.
		drawSearchArea(pox.searchAreaUpslopeF2x_original,new Color(103,222,58));
		Color color;
		UpSlope upslope=null;
		Recognizer.Trace trace=null;
		int i;
		color=new Color(53,132,22);
		drawSearchArea(pox.searchAreaUpslopeF2x,color);
		// -1 means no X up-slope was selected.
		if (pox.iUpslopeF2x!=-1) {
			upslope=pox.xUpSlopes.getUpslope(pox.iUpslopeF2x);
			trace=upslope.trace;
			for (i=upslope.iLeft; i<=upslope.iRight; i++)
					drawDot(trace.getX(i),trace.getY(i),color);
		}
		color=new Color(25,245,201);
		if (pox.F2xCuspFitter.isAvailable()) {
			Hyperbola h=pox.F2xCuspFitter.bestHyperbola;
			int iFirstX=pox.F2xCuspFitter.startXForFitting, iLastX=pox.F2xCuspFitter.endXForFitting;
			int ix1, ix2;
			// One cross per frequency index along the best hyperbola, taking its height from
			// h.getY.
			for (i=iFirstX; i<=iLastX; i++) {
	 				drawCross(i,h.getY(i),color);
	 				// The score label sits two indices right of the last cross, and only while i <
	 				// total_freqs-2; with 300 frequencies, i=297 gets a label and i=298 does not.
	 				if (i==iLastX && i<SL.SC.DP.total_freqs()-2) // Drawing fitness score
						drawString((int)pox.F2xCuspFitter.bestFit+" h/m "+pox.F2xCuspFitter.bestHitCounter+"--"+pox.F2xCuspFitter.bestBlankCounter,
										i+2,h.getY(i),color,SMALL_FONT);
			}	
			// The support lines run horizontally from the fit end; with iLastX 295 and tFreq 300,
			// ix2=305 is clamped to 299.
			ix2=iLastX+10; // 10 frames beyond the end of the fitted range
			if (ix2>SL.SC.DP.dim.tFreq-1)  // Boundary violation
					ix2=SL.SC.DP.dim.tFreq-1;
			// -1 means that support level is absent, and its line is skipped.
			if (pox.F2xCuspFitter.getStrongSupportY()!=-1) {
				ix1=iLastX;  
				drawLine(ix1,pox.F2xCuspFitter.getStrongSupportY(),ix2,pox.F2xCuspFitter.getStrongSupportY(),color);
			}
			if (pox.F2xCuspFitter.getWeakSupportY()!=-1) {
				ix1=iLastX;  
				drawLine(ix1,pox.F2xCuspFitter.getWeakSupportY(),ix2,pox.F2xCuspFitter.getWeakSupportY(),color);
			}
		}
		color=new Color(169,35,13);
		drawSearchArea(pox.searchAreaUpslopeF2o,color);
		if (pox.iUpslopeF2o!=-1) {
			upslope=pox.oUpSlopes.getUpslope(pox.iUpslopeF2o);
			trace=upslope.trace;
			for (i=upslope.iLeft; i<=upslope.iRight; i++)
					drawDot(trace.getX(i),trace.getY(i),color);
		}
		color=new Color(250,200,87);
		if (pox.F2oCuspFitter.isAvailable()) {
			Hyperbola h=pox.F2oCuspFitter.bestHyperbola;
			int iFirstX=pox.F2oCuspFitter.startXForFitting, iLastX=pox.F2oCuspFitter.endXForFitting;
			int ix1, ix2;
			// O crosses are drawn only when the fit start index is non-negative; the support lines
			// are still drawn when it is not.
			if (iFirstX>=0)
				for (int i2=iFirstX; i2<=iLastX; i2++) {
					drawCross(i2,h.getY(i2),color);
					if (i2==iLastX && i2<SL.SC.DP.total_freqs()-2)  // Drawing fitness score
						drawString((int)pox.F2oCuspFitter.bestFit+" h/m "+pox.F2oCuspFitter.bestHitCounter+"--"+pox.F2oCuspFitter.bestBlankCounter,
								i2+2,h.getY(i2),color,SMALL_FONT);
				}
			ix2=iLastX+10; // 10 frames beyond the end of the fitted range
			if (ix2>SL.SC.DP.dim.tFreq-1)  // Boundary violation
					ix2=SL.SC.DP.dim.tFreq-1;
			if (pox.F2oCuspFitter.getStrongSupportY()!=-1) {
				ix1=iLastX;  
				drawLine(ix1,pox.F2oCuspFitter.getStrongSupportY(),ix2,pox.F2oCuspFitter.getStrongSupportY(),color);
			}
			if (pox.F2oCuspFitter.getWeakSupportY()!=-1) {
				ix1=iLastX;  
				drawLine(ix1,pox.F2oCuspFitter.getWeakSupportY(),ix2,pox.F2oCuspFitter.getWeakSupportY(),color);
			}
		}
	} // drawF2cusps

//------------------------------------ Drawing baseline ---------------------------------
	
	public void drawBaseline(Graphics g) {
		PACIFIC_OX_Content pox=(PACIFIC_OX_Content)content;
		// Returns before any drawing when there is no baseline.
		if (pox.baseline==null || pox.baseline.size()==0) return;
		for (int i=0; i<pox.baseline.size(); i++) 
				drawDot(pox.baseline.getX(i),pox.baseline.getY(i),baselineColor);
		//--- Draw tips of the soft tangent points
		int i;
		double xx, yy, x, y;
		// Each soft point is joined to a fixed anchor at the baseline's last x and height index
		// 10.
		x=pox.baseline.lastX();
		y=10;
		for (i=0; i<pox.baselineInflections.softPoints.size(); i++) {
			TraceInflectionPoint tip=(TraceInflectionPoint)pox.baselineInflections.softPoints.elementAt(i);
			drawTip(tip,x,y);
		}
		//--- Draw tips of the hard infl.points
		x=pox.baseline.getX(0);
		y=pox.baseline.getY(pox.baseline.size()-1);
		for (i=0; i<pox.baselineInflections.hardPoints.size(); i++) {
			TraceInflectionPoint tip=(TraceInflectionPoint)pox.baselineInflections.hardPoints.elementAt(i);
			drawTip(tip,x,y);
		}
		//--- Draw bottom node
		xx=pox.baseline.getX(pox.ihmin_baseline);
		yy=pox.baseline.getY(pox.ihmin_baseline);
		drawDot(xx,yy,Color.blue);
		// The hminF label goes 3 height indices lower; if that falls below 0 it is clamped to 0
		// and shifted 3 to the right.
		yy=yy-3;
		if (yy<0) {yy=0; xx=xx+3;}
		drawString("hminF",xx,yy,Color.blue,SMALL_FONT);
	} // drawBaseline
	
	
	public void drawTip(TraceInflectionPoint tip, double x1, double y1) {
			PACIFIC_OX_Content pox=(PACIFIC_OX_Content)content;
			// The tip's index selects the baseline point it belongs to.
			int j=tip.getIndex();
			double xx=pox.baseline.getX(j);
			double yy=pox.baseline.getY(j);
			drawLine(x1,y1, xx,yy, Color.darkGray);    	    		    			
			//-- Draw left tangent-line
			double x5,x2,x3,y5,y2,y3;
			// Left tangent y=a1+b1·x spans from 20 left to 10 right of the tip, clamped to
			// [0,lastX] in x and [0,total_heights-1] in y; for xx=50 it runs from x=30 to 60.
			x2=General.ExtMath.greaterOf(xx-20,0);
			x3=General.ExtMath.smallerOf(xx+10,pox.baseline.lastX());
			y2=General.ExtMath.smallerOf(tip.a1+x2*tip.b1,SL.SC.DP.total_heights()-1);
			y3=General.ExtMath.smallerOf(tip.a1+x3*tip.b1,SL.SC.DP.total_heights()-1);
			y2=General.ExtMath.greaterOf(y2,0);
			y3=General.ExtMath.greaterOf(y3,0);
			drawLine(x2,y2,x3,y3,Color.RED);    	    		    			
			// The angle text goes 2 left of and 2 above the line's right end, kept inside the
			// grid.
			x5=ExtMath.greaterOf(x3-2,0); y5=ExtMath.smallerOf(y3+2,SL.SC.DP.total_heights()-1);
			drawString(General.FC.DoubleToString(tip.alphaAngle,5,2),x5,y5,Color.black,SMALL_FONT);
			//-- Draw right tangent-line
			x2=General.ExtMath.greaterOf(xx-10,0);
      x3=General.ExtMath.smallerOf(xx+20,pox.baseline.lastX());
			y2=General.ExtMath.smallerOf(tip.a2+x2*tip.b2,SL.SC.DP.total_heights()-1);
			y3=General.ExtMath.smallerOf(tip.a2+x3*tip.b2,SL.SC.DP.total_heights()-1);
			y2=General.ExtMath.greaterOf(y2,0);
			y3=General.ExtMath.greaterOf(y3,0);
			drawLine(x2,y2,x3,y3,Color.BLUE);    	    		    			
			x5=ExtMath.greaterOf(x2-2,0); y5=ExtMath.smallerOf(y2+2,SL.SC.DP.total_heights()-1);
			drawString(General.FC.DoubleToString(tip.alphaAngle,5,2),x5,y5,Color.black,SMALL_FONT);
	} // drawTip
	
	//----------------------------- Drawing fminFSearch ---------------------------------

	public void drawfminFSearch(Graphics g) {
		PACIFIC_OX_Content pox=(PACIFIC_OX_Content)content;
		// The seed point is given as grid indices, while the search area is given in MHz and km.
		drawDot(pox.fminFseedPoint.getX(),pox.fminFseedPoint.getY(),Color.black);
		drawSearchArea(pox.searchAreaFminF,Color.black);
	} // drawfminFSearch
	
	//----------------------------- Drawing the F1 and F2 traces --------------------------------
	
	public void drawF1andF2(Graphics g) {
		PACIFIC_OX_Content pox=(PACIFIC_OX_Content)content;
		// Either trace may be null and is then skipped; F1 is drawn orange and F2 red.
		if (pox.f1trace!=null) {
			for (int i=0; i<pox.f1trace.size(); i++)
					drawDot(pox.f1trace.getX(i),pox.f1trace.getY(i),Color.orange);
		}
		if (pox.f2trace!=null) {
			for (int i=0; i<pox.f2trace.size(); i++)
					drawDot(pox.f2trace.getX(i),pox.f2trace.getY(i),Color.red);
		}
	} // drawF1andF2

	//===================================== Additional tools ==================================

		private void drawSearchArea (SearchArea box, Color color) {
				frameGraph.setForeground(color);
				// Box limits in MHz and km go straight to axis offsets, without the grid-index
				// lookup the dot helpers use.
				int x1=freqToAxisOffset(box.getMinFreq_MHz()), y1=heightToAxisOffset(box.getMinHeight_km());
				int x2=freqToAxisOffset(box.getMaxFreq_MHz()), y2=heightToAxisOffset(box.getMaxHeight_km());
				drawRect(x1,y1,x2-x1,y2-y1);
		} // drawSearchArea
		
	
	//================== Some Auxiliary Methods ==========================

	private int getXDrawPos(Dots dots, int i) {
			return getXDrawPos(dots.getX(i),dots.getY(i));
	}
	
	private int getYDrawPos(Dots dots, int i) {
			return getYDrawPos(dots.getX(i),dots.getY(i));
	}
	
	private double getProjX(Rotors rotors, int i) {
			return chooseX(rotors.getProjX(i),rotors.getProjY(i));
	}
	
	private double getProjY(Rotors rotors, int i) {
			return chooseY(rotors.getProjX(i),rotors.getProjY(i));
	}
	
	
	private int getXDrawPos(double x, double y) {
			// The coordinate is truncated to an index, looked up in frequencyArray_MHz, then
			// mapped to the axis. When swapped, the index is size-1-(int)y: size 300 and y 10 give
			// 289.
			int index=0;
			if ( !xySwapped ) 
					index=(int)x;
				else
					index=frequencyArray_MHz.size()-1-(int)y;
			return freqToAxisOffset(frequencyArray_MHz.element(index));
	}
	
	/**
	 * When swapped, the height index comes from x and is not reversed.
	 */
	private int getYDrawPos(double x, double y) {
			int index=0;
			if ( !xySwapped ) 
					index=(int)y;
				else
					index=(int)x;
			return heightToAxisOffset(heightArray_km.element(index));
	}
	
	/**
	 * Rotor projections follow the swap but are not reversed as the frequency position is.
	 */
	private double chooseX(double x, double y) {
			if ( !xySwapped ) 
					return x;
				else
					return y;
		
	}
	
	private double chooseY(double x, double y) {
			if ( !xySwapped ) 
					return y;
				else
					return x;
	}
	
	
} //IonogramImageWithContent
