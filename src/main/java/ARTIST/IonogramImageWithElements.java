/*
 * Draws an ionogram and then overlays the recognizer's elements on it. Dots are coloured by
 * weight, and one group overlay is drawn on top: traces, clusters, segments or rotor direction
 * lines, in that order of priority. setupElements stores the element collections and resets the
 * colour cycle, and paint then draws the parent image followed by the overlays. Dot positions are
 * grid indices that are looked up in the frequency and height arrays to get draw positions, and
 * the xySwapped flag exchanges the roles of the two axes. Each group overlay steps through
 * segmentColors via currentColor, so neighbouring groups get different colours.
 */
package ARTIST;

import Recognizer.Clusters;
import Recognizer.Content;
import Recognizer.Dot;
import Recognizer.Dots;
import Recognizer.Rotors;
import Recognizer.TraceSegment;
import Recognizer.TraceSegments;

import PeltaTo.IonogramFrame;

import java.awt.Color;
import java.awt.Graphics;

public class IonogramImageWithElements extends IonogramImageDrawing {
	/**
	 * Pixel diameter passed to fillCircle for every dot; it is static, so changing it affects all
	 * instances.
	 */
	public static int CIRCLE_DIAMETER = 8;
	Dots dots;
	Rotors rotors;
	Clusters clusters;
	TraceSegments traceSegments;
	Recognizer.Traces traceList;
	private boolean xySwapped = false;
	/**
	 * Dot fill colours indexed by weight class; drawDots only ever picks index 0, 2 or 4.
	 */
	Color[] echoColors = { new Color(250, 230, 230), new Color(230, 250, 230),
			new Color(250, 210, 210), new Color(190, 250, 212),
			new Color(244, 197, 176), new Color(183, 244, 164),
			Color.lightGray
	};
	/**
	 * Cycled once per drawn group (trace, cluster or segment) by incrementSegmentColor, wrapping
	 * back to red after eight groups.
	 */
	Color[] segmentColors = { Color.red, Color.green, Color.magenta, Color.black,
			Color.blue, Color.cyan, Color.pink, Color.yellow };
	int currentColor = 0;
	
	public IonogramImageWithElements( IonogramFrame frame) {
		super( frame);
	}
	/**
	 * Must be called before painting with drawProcess set, because paint reads traceList without a
	 * null check.
	 */
	public void setupElements(Dots dots,Rotors rotors,Clusters clusters,TraceSegments traceSegments, Recognizer.Traces traceList) {
		this.dots = dots;
		this.rotors = rotors;
		this.clusters = clusters;
		this.traceSegments = traceSegments;
		this.traceList = traceList;
		currentColor = 0;
	}
	@Override
	public void setContent(Content c) {}
	
	public void setXYSwapped(boolean flag) { xySwapped = flag; }
	@Override
	public void paint (Graphics g) {
		// With no source list or no records, only sizing, colour setup and the background happen,
		// and no overlays are drawn.
		if( SL == null || 
		    SL.totalRecords() == 0) {
		    	calcSize();
		    	setPrinterColorScheme();
			fillWithBackground(g);
		    	return;
		}
        	traceColor = Color.black;
		super.paint( g);
		if( drawProcess) {
			drawDots();
			// Only one group overlay is drawn: non-empty traces win over active clusters, which
			// win over active segments, which win over active rotors.
			if( traceList.getSize() > 0) {
				drawTraces();
			} else
			if( clusters != null && clusters.active) {
				drawClusters();
			} else
			if( traceSegments != null && traceSegments.active) {
				drawSegments();
			} else
			if( rotors != null && rotors.active) {
				drawRotors();
			}
		}
	}
	public void drawDots() {
		int iWeight;
		int iColor;
		if( dots == null) return;
		if( frameGraph == null) return;
		setupAll();
		for( int i=0;i<dots.totalNumber; i++) {
			iWeight = 2;
			// Weight above 4 maps to index 4, weight exactly 1 to index 0, and everything else to
			// 2; for example, weight 7 uses echoColors[4] and weight 3 uses echoColors[2].
			if( dots.getWeight( i) > 4) {
				iWeight = 4;
			} else
			if( dots.getWeight( i) == 1) 
				iWeight = 0;
			iColor = iWeight;
			if( iColor >= echoColors.length) iColor = echoColors.length-1;
			Color color = echoColors[ iColor];
			drawDot( i, color);
		}
	}
	@Override
	public void drawDot( int i, Color color) {
		if( dots == null) return;
		if( frameGraph == null) return;
		int x = getXDrawPos( i), y = getYDrawPos( i);
		frameGraph.setForeground( color);
		frameGraph.fillCircle( x, y, CIRCLE_DIAMETER);
	}
	@Override
	public void drawDot( double xx, double yy, Color color) {
		if( dots == null) return;
		if( frameGraph == null) return;
		int x = getXDrawPos( xx, yy), y = getYDrawPos( xx, yy);
		frameGraph.setForeground( color);
		frameGraph.fillCircle( x, y, CIRCLE_DIAMETER);
	}
	public void drawRotors() {
		int x1,y1,x2,y2;
		int dx,dy;
		double xCoef,yCoef,norm;
		int totalFreqs = frequencyArray_MHz.size();
                int totalHeights = heightArray_km.size();
                int freqLength = frequencyAxis.getLength();
                int heightLength = heightAxis.getLength();
                // Grid steps are scaled to pixels per step and then normalised to a 15-pixel
                // vector. For example, 400 px over 200 freqs gives 2 and 300 px over 300 heights
                // gives 1; the norm is about 2.236, so xCoef is about 13.4 and yCoef about 6.7.
                xCoef = (double) freqLength / (double) totalFreqs;
                yCoef = (double) heightLength / (double) totalHeights;
                norm = Math.sqrt( xCoef * xCoef + yCoef * yCoef);
		xCoef = xCoef / norm * 15;
		yCoef = yCoef / norm * 15;
		frameGraph.setForeground( Color.blue);
		for( int i=0;i<rotors.totalNumber; i++) {
			if( rotors.getLength( i) == 0) continue;
			// The rotor index is used as a dot index for position, so rotors and dots share
			// indexing.
			x1 = getXDrawPos( i);
			y1 = getYDrawPos( i);
			dx = (int) (getProjX( i) * xCoef); 
			dy = (int) (getProjY( i) * yCoef);
			x2 = x1 + dx;
			y2 = y1 + dy;
			// Subtracting the offset after computing the far end centres the line on the dot, from
			// (x-dx, y-dy) to (x+dx, y+dy).
			x1 -= dx;
			y1 -= dy;
			frameGraph.drawLine( x1, y1, x2, y2);
		}
	}
	public void drawClusters() {
		currentColor = 0;
		for( int i=0;i<clusters.number.length;i++) {
			// A cluster is represented by the entry whose number equals its own index;
			// single-member clusters are skipped, and all members are found by a full scan.
			if( clusters.number[i] != i) continue;
			if( clusters.length( i) <= 1) continue;
                        for( int j=0;j<clusters.number.length;j++) {
                        	if( clusters.number[j] != i) continue;
				drawDot( j, segmentColors[ currentColor]);
			}
			incrementSegmentColor();
		}
	}
	
	public void drawSegments() {
		if( traceSegments.list.size() == 0) return;
		currentColor = 0;
		for( int i=0;i<traceSegments.list.size();i++) {
    			TraceSegment traceSegment = (TraceSegment) traceSegments.list.elementAt( i);
			// Segment entries hold dot indices, so their positions come from dots.
			for( int j=0;j<traceSegment.tracelIndeces.length;j++) {
                        	drawDot( traceSegment.tracelIndeces[j], segmentColors[ currentColor]);
			}
			incrementSegmentColor();
		}		
	}
	public void drawTraces() {
		if( traceList.getSize() == 0) return;
				
		currentColor = 0;
		for( int i=0;i<traceList.getSize();i++) {
			Dot[] traceDots = traceList.getTrace( i).tracels;
			for( int j=0;j<traceDots.length;j++) {
                        	// Trace dots carry their own coordinates and are drawn through the
                        	// coordinate form of drawDot.
                        	drawDot( traceDots[ j].getX(), traceDots[j].getY(),
					 segmentColors[ currentColor]);
			}
			incrementSegmentColor();
		}		
	}
	public void incrementSegmentColor() {
		currentColor++;
		if( currentColor >= segmentColors.length) currentColor = 0;
	}	
	private int getXDrawPos( int i) {
		return getXDrawPos( dots.getX(i), dots.getY(i));
	}
	private int getYDrawPos( int i) {
		return getYDrawPos( dots.getX(i), dots.getY(i));
	}
	private double getProjX( int i) {
		return chooseX( rotors.getProjX( i), rotors.getProjY( i));
	}
	private double getProjY( int i) {
		return chooseY( rotors.getProjX( i), rotors.getProjY( i));
	}
	private int getXDrawPos( double x, double y) {
		int index = 0;
		// When swapped, the frequency index counts back from the end using y; with 200 frequencies
		// and y = 10, the index is 189. Casting truncates fractional coordinates.
		if( ! xySwapped) index =  (int) x;
		else index = frequencyArray_MHz.size() - 1 - (int)y;
                return xToDrawPos( (float) frequencyArray_MHz.element( index));
	}
	private int getYDrawPos( double x, double y) {
		int index = 0;
		// When swapped, x supplies the height index.
		if( ! xySwapped) index = (int) y;
		else index = (int) x;
                return yToDrawPos( (float) heightArray_km.element( index));
	}
	/**
	 * chooseX and chooseY swap the rotor projection components so the direction lines follow the
	 * swapped axes.
	 */
	private double chooseX( double x, double y) {
		if( ! xySwapped) return x;
		else return y;
	}
	private double chooseY( double x, double y) {
		if( ! xySwapped) return y;
		else return x;
	}
}
