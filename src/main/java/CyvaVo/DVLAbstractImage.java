/*
 * Abstract canvas that a DVL plot implements so the rest of the program can drive it without
 * knowing its layout: choosing stations, setting the time range, switching colors and paint mode,
 * erasing crosshair lines and handling mouse events. Subclasses supply every method except
 * presentationQualityChanged, which is an optional hook.
 */
package CyvaVo;

import General.AbstractCanvas;
import General.GraphConstants;
import General.TimeScale;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

public abstract class DVLAbstractImage extends AbstractCanvas implements
        GraphConstants, DX_Constants {

    public abstract void setMainStationIndex(int stationIndex);

    public abstract void setAltStationIndex(int stationIndex);

    public abstract void optionsChanged();

    public abstract void setPrinterColors(boolean printer);

    public abstract void setStartEndTime(TimeScale start, TimeScale end);

    public abstract void setStartEndTime(TimeScale start, TimeScale end,
            boolean switchingBetweenUsualAndAverageModes);

    public abstract void setLocalTimeEnable(boolean value);

    public abstract void setDailyAVG(boolean value);

    public abstract void eraseCrossHairTimeLine(Graphics g);

    public abstract void eraseCrossHairValueLine(Graphics g);

    public abstract boolean setPaintMode(int newPaintMode);

    public abstract void setShowERegion(boolean value);

    public abstract void mouseClicked(MouseEvent e);

    /**
     * Returns a point. The two-region implementation returns the point left by the last region
     * that handled the move.
     */
    public abstract Point mouseMoved(MouseEvent e);

    /**
     * This method will be called with each change of presentation quality
     * regime. Default implementation does nothing.
     */
    public void presentationQualityChanged() {
    }
}
