package ARTIST;

import Recognizer.Drawing;

import PeltaTo.IonogramFrame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/*
* IonogramImageDrawing is the Drawing class dedicated to RecognitionStep. 
* Provides calls:  drawLine(), fillRect(), ... etc
*/
public abstract class IonogramImageDrawing extends ArtistIonogramImage implements Drawing {
	boolean drawData = true;
	protected boolean drawProcess = false;
	
	/*
	* IonogramImageDrawing class constructor. 
	*
	* @param ifCurrentRef - Reference to the IonogramFrame which this class is a part of 
	*/
	public IonogramImageDrawing(IonogramFrame ifCurrentRef) {
		super(ifCurrentRef);
	}


	/*
	* Draws the ionogram picture, or only the base and title when data drawing is off
	*
    * @param g - Graphics (based on Component)
	*/
	protected synchronized void paintComponent( Graphics g  ) {
		// With data drawing off, only the axes base and title are painted, so results drawn
		// through frameGraph are not overlaid on ionogram data.
		if ( drawData ) super.paintComponent(g);
		else {
			drawBase(g);
			drawTitle(g);
		}
	}

   /*
	* Sets flag if data will drawn on image (flag)
	*/
	public void	setDrawData(boolean flag) {
		drawData = flag;
	}

   /*
	* Sets flag if the RS process is drawn on image (flag)
	*/
	public void	setDrawProcess(boolean flag) {
		drawProcess = flag;
	}

   /*
	* Wipes off the image
	*/
	public void erase() {
		frameGraph.erase();
	}


   /*
	* Converts from X frequency (MHz) to drawing position (pixel).
	*/
	public int xToDrawPos( float x_MHz ) {
		return freqToAxisOffset(x_MHz);
	}


   /*
	* Converts from Y height (km) to drawing position (pixel).
	*/
	public int yToDrawPos( float y_km ) {
		return heightToAxisOffset(y_km);
	}


   /*
	* Converts from float index to physical value in MHz (according to frequencyArray_MHz data)
	*/
	public double xIndexToPhysical(double floatIndex) {
		int index = (int) floatIndex;
		double xPhysical;
		
		if ( floatIndex >= 0 && index < frequencyArray_MHz.size()-1 ) {
			xPhysical = frequencyArray_MHz.element(index);
			xPhysical += (frequencyArray_MHz.element(index+1)-xPhysical) * (floatIndex - index);
		}
		else if ( index <= 0 ) xPhysical = frequencyArray_MHz.element(0);
		else xPhysical = frequencyArray_MHz.element(frequencyArray_MHz.size()-1);
		
		return xPhysical;
	}


   /*
	* Converts from float index to physical value in km (according to heightArray_km data)
	*/
	public double yIndexToPhysical(double floatIndex) {
		int index = (int) floatIndex;
		double yPhysical;
		
		if ( floatIndex >= 0 && index < heightArray_km.size()-1 ) {
			yPhysical = heightArray_km.element(index);
			yPhysical += (heightArray_km.element(index+1)-yPhysical) * (floatIndex - index);
		}
		else if ( index <= 0 ) yPhysical = heightArray_km.element(0);
		else yPhysical = heightArray_km.element(heightArray_km.size()-1);
		
		return yPhysical;
	}



	public void	setForeground( Color color ) {
		// Colour setters ignore calls before frameGraph exists, but the draw methods below do not
		// check and need it set.
		if ( frameGraph != null ) frameGraph.setForeground( color );
	}	
	
	public void	setBackground( Color color ) {
		if ( frameGraph != null ) frameGraph.getGraphBase().background = color;
	}	

	public void	drawLine( int x1, int y1, int x2, int y2 ) {
		frameGraph.drawLine( x1, y1, x2, y2);
	}	

	public void	drawRect( int x, int y, int width, int height ) {
		frameGraph.drawRect( x, y, width, height);
	}	

	public void	fillRect( int x, int y, int width, int height ) {
		frameGraph.fillRect(x, y, width, height);
	}
	
	public void	drawOval( int x, int y, int width, int height ) {
		frameGraph.drawOval( x, y, width, height);
	}	

	public void	fillOval( int x, int y, int width, int height ) {
		frameGraph.fillOval(x, y, width, height);
	}
	
// draws circles with center (x,y) and radius r
	public void drawCircle( int x, int y, int r ) {
		frameGraph.drawCircle( x, y, r ); 
	}
	
// fills circles with center (x,y) and radius r
	public void fillCircle( int x, int y, int r ) {
		frameGraph.fillCircle( x, y, r ); 
	}
	
	public void fillPolygon( Polygon pol) {
		frameGraph.fillPolygon( pol );
	}
	
}
