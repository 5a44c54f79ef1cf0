/*
 * Holds the constants shared by the graphical classes: tick sizes, drawing modes, axis types and
 * orientations, origins, fonts, bar and gauge sizes, and two colour sets, one with a black
 * background for screen and one with a white background for printing. Classes that implement the
 * interface use the names unqualified. Most codes are small ints starting at 0, so values from
 * different groups coincide and a value is only meaningful against the names of its own group.
 */
package General;

import java.awt.Color;
import java.awt.Font;

/**
 * Provides general constants used in graphical presentation classes
 */
public interface GraphConstants
{	//--------------------------------------------------------------------------------------------------------
	// Axis -- tick marks
																public static final int SMALL_TICK = 3;
																/**
																 * BIG_TICK is derived from SMALL_TICK, giving 6;
																 * changing SMALL_TICK moves both.
																 */
																public static final int BIG_TICK = 3+ SMALL_TICK;

	// -- modes of drawing
																public static final int MODE_DRAW = 0,
																												MODE_XOR  = 1;

	// -- axis types
																public static final int LINEAR_AXIS  					 = 0,
																												LOGARITHMIC_AXIS 					 = 1,
																												DISCRETE_AXIS    					 = 2;
                                                  								/**
                                                  								 * The discrete variants continue after DISCRETE_AXIS
                                                  								 * as 3 and 4, so all five axis types stay distinct.
                                                  								 */
                                                  								public static final int DISCRETE_LINEAR_AXIS 			 = DISCRETE_AXIS + 1,
                                                  																				DISCRETE_LOGARITHMIC_AXIS = DISCRETE_AXIS + 2;

	// -- axis orientations
                                                  								public static final int DIR_RIGHT 	= 0, DIR_UP    	= 1,
                                                  																				DIR_LEFT  	= 2, DIR_DOWN  	= 3;
                                                  								/**
                                                  								 * Each border reuses the code of the direction that
                                                  								 * runs along it when the frame is walked
                                                  								 * counterclockwise: bottom is DIR_RIGHT 0, right is
                                                  								 * DIR_UP 1, top is DIR_LEFT 2, left is DIR_DOWN 3.
                                                  								 */
                                                  								public static final int BORDER_DOWN = DIR_RIGHT, BORDER_RIGHT = DIR_UP,
                                                  																				BORDER_UP   = DIR_LEFT,  BORDER_LEFT  = DIR_DOWN;
                                                  								/**
                                                  								 * Side codes use 0 and 1, the same values as the
                                                  								 * orientation groups.
                                                  								 */
                                                  								public static final int SIDE_RIGHT = 0, SIDE_LEFT = 1;

	// -- orientations
                                                  								public static final int ORIENTATION_HORIZONTAL = 0,
                                                  												ORIENTATION_VERTICAL   = 1;
                                                  								/**
                                                  								 * ALONG and ACROSS share 0 and 1 with HORIZONTAL and
                                                  								 * VERTICAL, so a value alone does not tell which
                                                  								 * pair it came from.
                                                  								 */
                                                  								public static final int ORIENTATION_ALONG    = 0,
                                                  												ORIENTATION_ACROSS   = 1;

	// -- axis values
                                                  								public static final int X_AXIS = 0, Y_AXIS = 1, Z_AXIS = 2;

	// -- origins
                                                  								public static final int ORIGIN_LEFT_BOTTOM   = 0, ORIGIN_BOTTOM_LEFT  = ORIGIN_LEFT_BOTTOM,
                                                  																				ORIGIN_RIGHT_BOTTOM  = 1, ORIGIN_BOTTOM_RIGHT = ORIGIN_RIGHT_BOTTOM,
                                                  																				ORIGIN_LEFT_TOP      = 2, ORIGIN_TOP_LEFT     = ORIGIN_LEFT_TOP,
                                                  																				ORIGIN_RIGHT_TOP     = 3, ORIGIN_TOP_RIGHT    = ORIGIN_RIGHT_TOP;

	// -- orientations
                                                  								public static final int ORIENTATION_CLOCKWISE        = 0,
                                                  												ORIENTATION_AGAINST_CLOCK  = 1;

	// Fonts -----------------------------------------
                                                  								public static final Font BASIC_FONT        	 = new Font("Helvetica",   Font.BOLD,  10),
                                                  												LABEL_FONT        	 = new Font("SansSerif",   Font.BOLD,  14),
                                                  												TITLE_FONT        	 = new Font("SansSerif",   Font.BOLD,  15),
                                                  												SMALL_FONT        	 = new Font("SansSerif",   Font.PLAIN,  9),
                                                  												DIGIT_FONT        	 = new Font("SansSerif",   Font.BOLD,  12),
                                                  												LEGEND_DIGIT_FONT  = new Font("Helvetica",   Font.PLAIN, 10),
                                                  												LEGEND_LABEL_FONT  = new Font("Helvetica",   Font.BOLD,  12);

	// ------------------------
                                                  								public static final int COLOR_BAR_WIDTH = 15,
                                                  																				GAUGE_THICKNESS = 4;

	// -- colors for screen presentation -------------------------------------------------------------------------------
																			// -- general
																			public static final Color BG_SCR_COLOR                = Color.black,
																																FG_SCR_COLOR                = Color.white,
																																GRID_SCR_COLOR              = new Color(120, 120, 120),
	                                                  																							PROG_DESC_SCR_COLOR_HIGH    = Color.white,
	                                                  																							PROG_DESC_SCR_COLOR_LOW     = new Color(185, 185, 185),
	                                                  																							INSTANT_PARAM_SCR_COLOR     = new Color(50, 50, 50),
	                                                  																							GAUGE_SCR_COLOR             = new Color(150, 150, 150),
	                                                  																							XOR_ELEMENT_SCR_COLOR       = Color.yellow,
	                                                  																							AXIS_HOT_VALUES_SCR_COLOR   = Color.yellow;

																			// -- printable																														
		                                                 																							public static final Color BG_PRN_COLOR                = Color.white,
                                                  																							FG_PRN_COLOR                = Color.black,
                                                  																							FRAME_BG_PRN_COLOR          = new Color(240, 240, 240),
                                                  																							GRID_PRN_COLOR              = new Color(140, 140, 140),
	                                                  																							PROG_DESC_PRN_COLOR_HIGH    = Color.black,
	                                                  																							PROG_DESC_PRN_COLOR_LOW     = new Color(85, 85, 85),
	                                                  																							INSTANT_PARAM_PRN_COLOR     = new Color(200, 200, 200),
	                                                  																							GAUGE_PRN_COLOR             = new Color(50, 50, 50),
	                                                  																							XOR_ELEMENT_PRN_COLOR       = Color.blue,
	                                                  																							AXIS_HOT_VALUES_PRN_COLOR   = Color.blue;

																			// -- specific
																			public static final Color EARTH_COLOR             = new Color(70, 80, 90),
																																SUN_SIDE_COLOR            = new Color(180, 190, 210),
                                                  	                            											ORBIT_COLOR               = Color.pink,
																																SPACECRAFT_COLOR          = Color.red,
                                                  												RES_H_HIT_COLOR           = new Color(238, 73, 0),
                                                  												RES_H_MISS_COLOR          = new Color(255, 152, 5),
                                                  												RES_Q_HIT_COLOR           = new Color(29, 146, 255),
                                                  												RES_Q_MISS_COLOR          = new Color(4, 135, 178),
                                                  												RES_P_HIT_COLOR           = new Color(5, 165, 35),
                                                  												RES_T_HIT_COLOR           = new Color(240, 104, 248),
                                                  												CUTOFF_X_COLOR            = new Color(165, 5, 126),
                                                  												CUTOFF_Z_COLOR            = new Color(255, 231, 29),
                                                  												RES_UNMATCHED_COLOR       = new Color(130, 130, 130),
                                                  												DN_COLOR                  = new Color(165, 111, 10);

  // -- access and flow profile -----------------------------------------------------------------------------
                                                  public static final int PROFILE_BAR_SPACING     = 12,
                                                  												PROFILE_BAR_TICK_HEIGHT  = 6;

  // -- spread map
                                                  public static final int SPREAD_DIAMETER = 15;

                                                  /**
                                                   * Four colours, one for each named level from quiet
                                                   * to too severe.
                                                   */
                                                  public static final Color SPREAD_COLOR_QUIET                 = new Color(132, 186, 99),
                                                  													SPREAD_COLOR_MODERATE              = Color.orange,
                                                  													SPREAD_COLOR_SEVERE                = new Color(165, 116, 5),
                                                  													SPREAD_COLOR_TOO_SEVERE            = Color.red;
}
