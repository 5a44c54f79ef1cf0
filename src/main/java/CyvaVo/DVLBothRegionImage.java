/*
 * Draws a DVL plot as one or two stacked regions, F above and E below, each drawn by its own
 * DVLImage over the same data and reader. Each image gets a private copy of the options, which
 * resetOptions refreshes from the shared options so that elements such as the title and version
 * appear only once. Setters pass each change to both images. The layout is computed again on every
 * paint from the canvas size and from what the reader measured, and the mouse handlers route
 * events by those region rectangles. Until the first paint the rectangles are all 0.
 */
package CyvaVo;

import General.ControlPar;
import General.TimeScale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

public class DVLBothRegionImage extends DVLAbstractImage {

    public static final int F_REGION = 0;
    public static final int E_REGION = 1;
    public static final int PAINT_MODE_SCREEN = 0;
    public static final int PAINT_MODE_PRINT = 1;
    public static final int PAINT_MODE_IMAGE = 2;
    public static final int PAINT_MODE_UNDEF = -1;

    protected DVLData data = null;
    protected DVLReader reader = null;
    protected DVLOptions options = null;
    protected ControlPar cp = null;
    //
    private DVLImage f_image = null;
    private DVLImage e_image = null;
    /**
     * Per-region option copies; they are rewritten from options on each layout, so changes must go
     * to options, not here.
     */
    protected DVLOptions f_options = null;
    protected DVLOptions e_options = null;
    /**
     * Set by the layout methods; a region flagged false keeps its old rectangle, but no handler
     * uses it.
     */
    private boolean f_exists = true;
    private boolean e_exists = false;
    int f_x, f_y, f_width, f_height, e_x, e_y, e_width, e_height;
    //
    private Insets insets = new Insets(6, 6, 6, 6);
    private Color bgColor = null;
    private Color fgColor = null;
    //
    private FontMetrics titleFontMetrics = null;
    private FontMetrics smallFontMetrics = null;

    /**
     * Creates new image out of DVLData and DVLReader classes and DVLOptions
     * class specifying image parameters
     */
    public DVLBothRegionImage(Frame frame, DVLData data, DVLReader reader,
            DVLOptions options, ControlPar cp) {

        this.data = data;
        this.reader = reader;
        this.options = options;
        this.cp = cp;
        // Both copies must exist before resetOptions, which writes into them.
        this.f_options = (DVLOptions) options.clone();
        this.e_options = (DVLOptions) options.clone();
        resetOptions();


        // Both images read the same data and reader and differ only in their option copies and the
        // region flag set before each call.
        f_image = new DVLImage(frame, data, reader, f_options, cp);
        e_image = new DVLImage(frame, data, reader, e_options, cp);
        f_image.setTitleForBothRegions(true);
        f_image.setConsiderInsideTimeAxisEnable(true);
        e_image.setConsiderInsideTimeAxisEnable(true);

        // Set colors:
        setPrinterColors(!options.getScreenColorsEnable());

        // calculate the fonts' dimensions for one screen region:
        getFontMetrics(BASIC_FONT);
        getFontMetrics(LABEL_FONT);
        titleFontMetrics = getFontMetrics(TITLE_FONT);
        smallFontMetrics = getFontMetrics(SMALL_FONT);
        // bottom of space for time axis and grid units' values:
        insets.bottom = smallFontMetrics.getHeight();

        titleFontMetrics.getHeight();

        // Runs last because it sets the mode on both images, which must already exist.
        setPaintMode(PAINT_MODE_SCREEN);



    }

    //------------------------------------------------------------------------
    public void setMainStationIndex(int stationIndex) {
        f_image.setMainStationIndex(stationIndex);
        e_image.setMainStationIndex(stationIndex);
    }

    public void setAltStationIndex(int stationIndex) {
        f_image.setAltStationIndex(stationIndex);
        e_image.setAltStationIndex(stationIndex);
    }

    public void setPrinterColors(boolean printer) {

        if (printer) {
            // Scheme 1 is used for printing and 0 for the screen, and the same flag then goes to
            // both images.
            changeColorScheme(1, true);
        } else {
            changeColorScheme(0, true);
        }


        f_image.setPrinterColors(printer);
        e_image.setPrinterColors(printer);
    }

    public void setStartEndTime(TimeScale start, TimeScale end) {
        f_image.setStartEndTime(start, end);
        e_image.setStartEndTime(start, end);
    }

    public void setStartEndTime(TimeScale start, TimeScale end, boolean switchingBetweenUsualAndAverageModes) {
        f_image.setStartEndTime(start, end, switchingBetweenUsualAndAverageModes);
        e_image.setStartEndTime(start, end, switchingBetweenUsualAndAverageModes);
    }

    public void setLocalTimeEnable(boolean value) {
        f_image.setLocalTimeEnable(value);
        e_image.setLocalTimeEnable(value);
    }

    public void setDailyAVG(boolean value) {
        f_image.setDailyAVG(value);
        e_image.setDailyAVG(value);
    }

    public void eraseCrossHairTimeLine(Graphics g) {
        // Draws through this class's getGraphics, so antialiasing applies when presentation
        // quality is on, and each image erases only inside its own rectangle.
        f_image.eraseCrossHairTimeLineInRegion(getGraphics(), f_x, f_y, f_width, f_height);
        e_image.eraseCrossHairTimeLineInRegion(getGraphics(), e_x, e_y, e_width, e_height);
    }

    public void eraseCrossHairValueLine(Graphics g) {
        f_image.eraseCrossHairValueLineInRegion(getGraphics(), f_x, f_y, f_width, f_height);
        e_image.eraseCrossHairValueLineInRegion(getGraphics(), e_x, e_y, e_width, e_height);
    }

    public boolean setPaintMode(int newPaintMode) {
        // Returns true only if both images accept the mode; with && the E image is not asked when
        // F rejects it.
        if (f_image.setPaintMode(newPaintMode) && e_image.setPaintMode(newPaintMode)) {
            return true;
        } else {
            return false;
        }
    }

    public void setShowERegion(boolean value) {
        // dummy in this class
    }

    //------------------------------------------------------------------
    public void optionsChanged() {
        resetOptions();
    }

    //  Sets options:
    //------------------
    // copies the common options to both regions and turns off the
    // elements that are shown only once
    private void resetOptions() {

        // The shared settings are copied first so the per-region overrides below take effect over
        // them.
        f_options.set(options);
        e_options.set(options);

        f_options.setShowAppVersionEnable(false);
        f_options.setShowCoordTypeEnable(false);

        e_options.setShowTitleEnable(false);
    }

    private void setRegions() {
        // 2: both regions are always drawn
        if (options.getShowRegionsType() == 2) {
            setBothRegions();
        } else {
            if (reader.isFRegionMeasured() && reader.isERegionMeasured()) {
                setBothRegions();
            } else if (reader.isFRegionMeasured()) {
                setOnlyFRegion();
            } else {
                // Also reached when neither region was measured, so the E region then fills the
                // canvas.
                setOnlyERegion();
            }
        }
    }

    private void setBothRegions() {
        Dimension dim = getSize();

        f_x = 0;
        f_y = 0;
        f_width = dim.width;
        // With a height of 401, F gets rows 0 to 199 and E rows 200 to 399; row 400 keeps only the
        // background.
        f_height = dim.height / 2;
        f_exists = true;

        e_x = 0;
        e_y = dim.height / 2;
        e_width = dim.width;
        e_height = dim.height / 2;
        e_exists = true;

        // Brings back the overrides that a single-region layout removed with a full options copy.
        resetOptions();

        // F carries the title for both regions; E only keeps space for the logo so the two plots
        // line up.
        f_image.setTitleForBothRegions(true);
        f_image.setJustReserveSpaceForLogo(false);
        e_image.setJustReserveSpaceForLogo(true);
    }

    private void setOnlyFRegion() {
        Dimension dim = getSize();

        f_x = 0;
        f_y = 0;
        f_width = dim.width;
        f_height = dim.height;
        f_exists = true;

        e_exists = false;

        // A full copy with no overrides, so the F region alone also shows the version and
        // coordinate-type elements.
        f_options.set(options);

        f_image.setTitleForBothRegions(false);
        f_image.setJustReserveSpaceForLogo(false);
    }

    private void setOnlyERegion() {
        Dimension dim = getSize();

        e_x = 0;
        e_y = 0;
        e_width = dim.width;
        e_height = dim.height;
        e_exists = true;

        f_exists = false;

        e_options.set(options);

        e_image.setTitleForBothRegions(false);
        e_image.setJustReserveSpaceForLogo(false);
    }

    public Point mouseMoved(MouseEvent e) {
        Point adjusted = e.getPoint();
        // Read before any change so that the value-line setting can be restored afterwards.
        boolean showCrossHairValue = f_options.getShowCrossHairValueLineEnable();
        boolean setNotExact = false;

        int sequence[] = new int[2];
        sequence[0] = F_REGION;
        sequence[1] = E_REGION;

        // With both regions shown and snapping on, only the region under the cursor snaps and
        // draws a value line, and that region is handled first.
        if (f_exists && e_exists && options.getStickToExactValuesEnable()) {
            Point p = e.getPoint();
            // The test is half-open: a y equal to f_y + f_height already belongs to E.
            if (p.x >= f_x && p.x < f_x + f_width && p.y >= f_y && p.y < f_y + f_height) {
                e_options.setStickToExactValuesEnable(false);
                e_options.setShowCrossHairValueLineEnable(false);
            } else {
                f_options.setStickToExactValuesEnable(false);
                f_options.setShowCrossHairValueLineEnable(false);
                sequence[0] = E_REGION;
                sequence[1] = F_REGION;
            }
            setNotExact = true;
        }


        for (int i = 0; i < 2; i++) {
            // Rebuilt on each pass with the current point, so the second region receives the point
            // the first one snapped to.
            e = new MouseEvent(
                    e.getComponent(),
                    e.getID(),
                    e.getWhen(),
                    e.getModifiers(),
                    adjusted.x,
                    adjusted.y,
                    e.getClickCount(),
                    e.isPopupTrigger(),
                    e.getButton());
            if (sequence[i] == F_REGION && f_exists) {
                f_image.setShowERegion(false);
                // Both regions are handled with the reader set to the main station.
                reader.onMainStation();
                adjusted = f_image.mouseMovedInRegion(this, e, f_x, f_y, f_width, f_height);
            } else if (sequence[i] == E_REGION && e_exists) {
                e_image.setShowERegion(true);
                reader.onMainStation();
                adjusted = e_image.mouseMovedInRegion(this, e, e_x, e_y, e_width, e_height);
            }
        }

        if (setNotExact) {
            // Puts back what was turned off above; snapping is restored to true because this
            // branch runs only when the shared option has it on.
            f_options.setStickToExactValuesEnable(true);
            e_options.setStickToExactValuesEnable(true);
            f_options.setShowCrossHairValueLineEnable(showCrossHairValue);
            e_options.setShowCrossHairValueLineEnable(showCrossHairValue);
        }

        // The raw mouse point if neither region exists.
        return adjusted;
    }

    public void mouseClicked(MouseEvent e) {
        // With only F shown every click goes to F; with both and f_height 200, y 199 goes to F and
        // y 200 goes to E.
        if (f_exists && (!e_exists || e.getY() < f_y + f_height)) {
            f_image.setShowERegion(false);
            f_image.mouseClickedInRegion(getGraphics(), e, f_x, f_y, f_width, f_height);
        } else if (e_exists) {
            e_image.setShowERegion(true);
            e_image.mouseClickedInRegion(getGraphics(), e, e_x, e_y, e_width, e_height);
        }
    }

    public Graphics getGraphics() {
        Graphics g = super.getGraphics();
        // Every drawing path of this class that calls getGraphics gets the antialiasing hints.
        if (options.getPresentationQualityEnable()) {
            setQualityRendering(g);
        }

        return g;
    }

    private void setQualityRendering(Graphics g) {
        // getGraphics can return null, and the hints are then skipped.
        if (g != null) {
            Graphics2D g2D = (Graphics2D) g;
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
    }

    protected void paintComponent(Graphics g) {
        Dimension dim = getSize();

        // Layout depends on the current size and the measured regions, so it is redone before each
        // paint, and resizing needs no separate call.
        setRegions();

        g.setColor(bgColor);
        // Fills the whole canvas, including any row left over when the height is odd.
        g.fillRect(0, 0, dim.width, dim.height);

        if (f_exists) {
            // Each image is told which region it draws right before painting, matching what the
            // mouse handlers do.
            f_image.setShowERegion(false);
            f_image.paintRegion(g, f_x, f_y, f_width, f_height);
        }

        if (e_exists) {
            e_image.setShowERegion(true);
            e_image.paintRegion(g, e_x, e_y, e_width, e_height);
        }
    }

    public void setPrintDimension(Dimension dimension) {
        // no action in this class.
    }

    public void setDefaultColorScheme() {
        bgColor = BG_SCR_COLOR;
        fgColor = FG_SCR_COLOR;
    }

    public void setPrinterColorScheme() {
        bgColor = BG_PRN_COLOR;
        fgColor = FG_PRN_COLOR;
    }
}
