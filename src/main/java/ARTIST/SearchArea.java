/*
 * A rectangle in image index coordinates, with frequency index on x and height index on y, that
 * reports its position and size in MHz and km through a DataPassport. setDataPassport must be
 * called before any conversion, setRect_PhysUnits or physical-unit contains, since they all read
 * DP. setRect_PhysUnits clips a physical-unit rectangle to the data range before converting it.
 */
package ARTIST;

import CyvaVo.DataPassport;

import General.geom.Point2D;
import General.geom.Rectangle2D;

public class SearchArea extends Rectangle2D {
        /**
         * Selectors for the second argument of contains.
         */
        public final static int PHYSICAL_UNITS = 0;
        public final static int IMAGE_COORDINATES = 1;
        DataPassport DP;
        public void setDataPassport( DataPassport DP) { this.DP = DP; }
        public double  getPosition_MHz() { return DP.index_to_freq( getX()); }
        public double  getPosition_km() { return DP.index_to_height( getY()); }
        public double  getMinFreq_MHz() { return DP.index_to_freq( getMinX()); }
        public double  getMaxFreq_MHz() { return DP.index_to_freq( getMaxX()); }
        public double  getMinHeight_km() { return DP.index_to_height( getMinY()); }
        public double  getMaxHeight_km() { return DP.index_to_height( getMaxY()); }
        public double  getWindowHeight_km() { return DP.pixels_to_height( (int) getHeight()); }
        public double  getWindowWidth_MHz() { return DP.pixels_to_freq( (int) getWidth()); }
        /**
         * Clipping order matters: a left overshoot first shortens the length, then the right edge
         * is clamped. For example, with sFreq 1 and eFreq 3, xx 0.5 and length 3 become xx 1 with
         * length 2.5, then length 2. Heights are clipped the same way.
         */
        public void setRect_PhysUnits( double xx,double yy, double length_MHz, double height_km) {
                if( xx < DP.dim.sFreq) {
                        length_MHz -= DP.dim.sFreq - xx; xx = DP.dim.sFreq;
                }
                if( xx + length_MHz > DP.dim.eFreq) {
                        length_MHz = DP.dim.eFreq - xx;
                }
                if( yy < DP.dim.sHeight) {
                        height_km -= DP.dim.sHeight - yy; yy = DP.dim.sHeight;
                }
                if( yy + height_km > DP.dim.eHeight) {
                        height_km = DP.dim.eHeight - yy;
                }
                setRect( DP.freq_to_index( xx), DP.height_to_index( yy),
                                DP.freq_to_pixels( length_MHz), DP.height_to_pixels( height_km));
        }
        public boolean contains( Point2D p, int coordinateUnits) {
                // Any unit code other than IMAGE_COORDINATES is treated as physical units, and the
                // edges count as inside.
                if( coordinateUnits == IMAGE_COORDINATES)
                        return super.contains(  p);
                else {
                        if( p.getX() < getMinFreq_MHz() ||
                            p.getX() > getMaxFreq_MHz() ||
                            p.getY() < getMinHeight_km() ||
                            p.getY() > getMaxHeight_km())
                                return false;
                        return true;
                }
        }
        /**
         * shiftRight does no clamping, while shiftLeft stops at index 0 and keeps the width
         * unchanged.
         */
        public void shiftRight( double s) { setRect( getX() + s, getY(), getWidth(), getHeight()); }
        public void shiftLeft( double s) { 
		double newX = getX() - s;
		if( newX < 0) newX=0;
		setRect( newX, getY(), getWidth(), getHeight()); 
	}
        @Override
        public Object clone() {
                // The copy shares the same DataPassport reference rather than a copy of it.
                SearchArea newArea = new SearchArea();
                newArea.setDataPassport( DP);
                newArea.setRect( getX(), getY(), getWidth(), getHeight());
                return newArea;
        }
}
