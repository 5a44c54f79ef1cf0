package CyvaVo;

import javax.swing.ImageIcon;

/**
 * Constants used by Drift Explorer graphical or window interface
 */
public interface DX_GraphConstants {

    /**
     * built-in logo for white background
     */
    ImageIcon BUILTIN_LOGO_ICON_W = new ImageIcon(DX_Constants.class.getResource("/Images/digiLogo.gif"));
    /**
     * built-in logo for black background
     */
    ImageIcon BUILTIN_LOGO_ICON_B = new ImageIcon(DX_Constants.class.getResource("/Images/digiLogo_b.gif"));

    /**
     * number of frames in a tile of raw DFT windows
     */
    int NUMBER_OF_RAW_DFT_FRAMES = 4;
    /**
     * number of frames in a tile of skymap windows
     */
    int NUMBER_OF_SKY_FRAMES = 4;
    /**
     * number of frames in a tile of velocity windows
     */
    int NUMBER_OF_VELOCITY_FRAMES = 4;

}
