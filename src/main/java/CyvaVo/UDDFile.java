/*
 * Reads a station description file of numbered parameters into a Station whose system
 * specifications change over time. read walks the parameters from BaseSettings one at a time:
 * location and contact fields apply to the whole file, while model and antenna fields fill
 * per-group fields that each TIMESTAMP closes and resets. Closing a group fills unset values from
 * the previous group, checks presence and geometry, derives a default antenna pattern and
 * rotation, and appends a SystemSpecs with its start time. After the last group, the parallel time
 * and spec lists become a SystemSpecsHist inside the Station that getStation returns.
 */
package CyvaVo;

import General.C;
import General.CommonConst;
import General.ExtMath;
import General.FC;
import General.FileRW;
import General.R2;
import General.StrUtil;
import General.TimeScale;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class UDDFile {
	private static final String USER_DIR;
	/**
	 * Path of the ONL subdirectory under the shared resources directory, fixed once when the class
	 * loads.
	 */
	public static final String DDA_PARAM_DIR;

	static {
		USER_DIR = CommonConst.getShareResourcesDir();
		DDA_PARAM_DIR = new File(USER_DIR,"ONL").getPath();
	}

	private static final double SQRT3 = Math.sqrt(3);
	/**
	 * Tolerance allowed between each given antenna x or y coordinate and the one derived from
	 * LAYOUT, DEVN and MAXDIST.
	 */
	private static final double EPS = 0.01;
	/**
	 * Parameter codes as returned by BaseSettings.getNextParameterText; the switch in read has no
	 * default case, so codes not listed here are ignored.
	 */
	private static final int STATION_NAME = 304;
	private static final int GEO_LATITUDE = 101;
	private static final int GEO_LONGITUDE = 102;
	private static final int SYSTEM_TYPE = 32;
	private static final int X_AXIS_DECL = 79;
	private static final int ANTENNA_X = 80;
	private static final int ANTENNA_Y = 81;
	private static final int ANTENNA_Z = 82;
	private static final int ANTENNA_ROTATION = 85;
	private static final int ANTENNA_PATTERN = 86;
	private static final int ANTENNA_LAYOUT = 90;
	private static final int ANTENNA_DEVN = 91;
	private static final int ANTENNA_MAXDIST = 92;
	private static final int URSI_CODE = 307;
	private static final int CONTACT_NAME = 410;
	private static final int CONTACT_AFFILIATION = 411;
	private static final int CONTACT_ADDRESS = 412;
	private static final int CONTACT_EMAIL = 413;
	private static final int TIMESTAMP = 600;
	private static final int PULSE_MULTIPLIER = 925;
	private static final int FALSE_HEIGHTS_DOUBLING = 926;

	private String fileName;
	private Station station;
	private StationLocation loc;
	private ContactInformation contact;
	private Vector<TimeScale> vTime;
	private Vector<SystemSpecs> vSS;
	private TimeScale[] timeArray; // read temporery array
	private SystemSpecs[] ssArray; // read temporery array

	private DigisondeModel model;
	/**
	 * Per-group fields below use -1, null or a false IsSet flag to mean the current time group has
	 * not given the value; timeGroupInit restores these sentinels and isAnyDataReadForLastTime
	 * tests them.
	 */
	private int ant_pattern = -1;
	private int ant_rotation = -1;
	private double xAxisDeclination;
	private boolean xAxisDeclinationIsSet;
	private double[] ant_x;
	private double[] ant_y;
	private double[] ant_z;
	private int layout = -1;
	private double devN = -1;
	private double maxDist = -1;
	private double pulseMultiplier = -1;
	private boolean falseHeightsDoubling;
	private boolean falseHeightsDoublingSet;
	/**
	 * Start time of the group being read; null until the first TIMESTAMP.
	 */
	private  TimeScale lastTime;
	/**
	 * True only after a read call has finished without exception; read clears it first, so a
	 * failed call also hides a station from an earlier call.
	 */
	private  boolean goodData;
	/**
	 * Set true at the start of each read and cleared, only in compatible mode, when a group lacks
	 * or contradicts antenna data; it is not set back to true during that read, so every group
	 * stored after the first such group is also stamped incomplete.
	 */
	private boolean completelyDescribed;

	public void read(int sid) throws BadUddException {
		read(sid,false);
	}

	public void read(int sid, boolean compatible) throws BadUddException {
		// The Station is built with SID -1 inside read, so the numeric ID is stored only after
		// parsing succeeds.
		read(getUDDFileName(sid),compatible);
		station.setSID(sid);
	}

	public void read(String fileName,boolean compatible) throws BadUddException {
		read(fileName,compatible,false);
	}

	/**
	 * Parses the whole file and replaces all state from any earlier call; exclusive opens the file
	 * with mode rw instead of r. With compatible true, missing coordinates, layout, DEVN, MAXDIST
	 * or declination, or a layout that disagrees with the coordinates, mark the data incomplete
	 * instead of throwing; the model code, station fields, value ranges and stamp order still
	 * throw BadUddException.
	 */
	public void read(String fileName,boolean compatible,boolean exclusive) throws BadUddException {
		this.fileName = fileName;
		goodData = false;
		completelyDescribed = true;
		BaseSettings settings = null;
		FileRW file = null;

		loc = new StationLocation();
		loc.init();
		contact = new ContactInformation();
		contact.init();
		// Resets only the per-group fields; loc and contact are file-wide and keep their values
		// across groups.
		timeGroupInit();

		vTime = new Vector<TimeScale>(5,10);
		vSS = new Vector<SystemSpecs>(5,10);
		lastTime = null;
		TimeScale time = null;

		try {
			try {
				file = new FileRW(fileName,exclusive ? "rw" : "r");
			} catch (IOException ex) {
				throw new BadUddException(ex.toString());
			}

			settings = new BaseSettings(file);

			int parCode;
			// A parameter code of 0 ends the file. Per-group values collect until the next
			// TIMESTAMP or the end of file closes the group.
			while ((parCode = settings.getNextParameterText()) != 0) {
				switch (parCode) {
				  case SYSTEM_TYPE:
				    int code = settings.parseInteger();
				    model = DigisondeModel.get(code);
				    if ( model == null ) {
						throw new BadUddException
							("Illegal model code, "+code+C.EOL+
							 "in UDD-file " + fileName + getTimeAndLoc(settings));
				    }
				    break;
				  case ANTENNA_X:
				    ant_x = settings.parseDoubleArray();
				    // One entry per antenna; equal lengths across X, Y and Z are checked later in
				    // checkConsistency.
				    if (!(ant_x.length == 4 || ant_x.length == 7) ) {
						throw new BadUddException
							("Number of x-coordinates should be 4 or 7"+C.EOL+
							 "in UDD-file "+fileName+getTimeAndLoc(settings));
				    }
				    break;
				  case ANTENNA_Y:
				    ant_y = settings.parseDoubleArray();
				    if (!(ant_y.length == 4 || ant_y.length == 7) ) {
						throw new BadUddException
							("Number of y-coordinates should be 4 or 7"+C.EOL+
							 "in UDD-file "+fileName+getTimeAndLoc(settings));
				    }
				    break;
				  case ANTENNA_Z:
				    ant_z = settings.parseDoubleArray();
				    if (!(ant_z.length == 4 || ant_z.length == 7) ) {
						throw new BadUddException
							("Number of z-coordinates should be 4 or 7"+C.EOL+
							 "in UDD-file "+fileName+getTimeAndLoc(settings));
				    }
				    break;
				  case X_AXIS_DECL:
					xAxisDeclination = settings.parseDouble();
					if ( xAxisDeclination < -180.0 ||
						 xAxisDeclination > 180.0 ) {
						throw new BadUddException
							("xAxisDeclination has to be between -180 and 180 degrees"
								+C.EOL+"in UDD-file "+fileName+getTimeAndLoc(settings));
					}
					xAxisDeclinationIsSet = true;
					break;
				  case ANTENNA_ROTATION:
				  	ant_rotation = settings.parseInteger();
				    if (!(ant_rotation == 0 || ant_rotation == 1) ) {
						throw new BadUddException
							("Antenna rotation should be 0 or 1"+C.EOL+
							 "in UDD-file "+fileName+getTimeAndLoc(settings));
				    }
				  	break;
				  case ANTENNA_PATTERN:
				    ant_pattern = settings.parseInteger();
				    if (ant_pattern < 0 || ant_pattern > 3) {
						throw new BadUddException
							("Antenna pattern should be 0,1,2 or 3"+C.EOL+
							 "in UDD-file "+fileName+getTimeAndLoc(settings));
				    }
				    break;
				  case ANTENNA_LAYOUT:
				  	layout = settings.parseInteger();
				    if (layout < 0 || layout > 4) {
						throw new BadUddException
							("Layout should be >= 0 and <= 4"+C.EOL+
							 "in UDD-file "+fileName+getTimeAndLoc(settings));
				    }
				    break;
				  case ANTENNA_DEVN:
				    devN = settings.parseDouble();
				    // The accepted range is half-open: -180 passes, 180 is rejected.
				    if (devN < -180.0 || devN >= 180.0) {
						throw new BadUddException
							("DEVN should >= -180 and <= 180"+C.EOL+
							 "in UDD-file "+fileName+getTimeAndLoc(settings));
				    }
				    break;
				  case ANTENNA_MAXDIST:
				    maxDist = settings.parseDouble();
				    if (maxDist <= 0.0) {
						throw new BadUddException
							("MAXDIST should be > 0"+C.EOL+
							 "in UDD-file "+fileName+getTimeAndLoc(settings));
				    }
				    break;
				  case GEO_LATITUDE:
				    loc.lat = settings.parseDouble();
				    if ( loc.lat > 90.0 || loc.lat < -90.0 ) {
						throw new BadUddException
							("Latitude value should be <= 90 and >= -90"+C.EOL+
							 "in UDD-file "+fileName+getLocation(settings));
				    }
				    break;
				  case GEO_LONGITUDE:
				    loc.lon = settings.parseDouble();
				    // Negative longitudes are rejected, so for example -75 has to be written as
				    // 285.
				    if ( loc.lon < 0.0 || loc.lon >= 360.0  ) {
						throw new BadUddException
							("Longitude value should be >= 0 and < 360"+C.EOL+
							 "in UDD-file "+fileName+getLocation(settings));
				    }
				    break;
				  case STATION_NAME:
				    loc.name = settings.getString();
				    break;
				  case URSI_CODE:
				    loc.ursi = settings.getString();
				    if ( loc.ursi.length() != 5 ) {
						throw new BadUddException
							("Ursi code should contain exactly 5 symbols"+C.EOL+
							 "in UDD-file "+fileName+getLocation(settings));
				    }
				    break;
				  case CONTACT_NAME:
				    contact.contactName = settings.getString();
				    break;
				  case CONTACT_AFFILIATION:
				    contact.contactAffiliation = settings.getString();
				    break;
				  case CONTACT_ADDRESS:
				    contact.contactAddress = settings.getString();
				    break;
				  case CONTACT_EMAIL:
				    contact.contactEmail = settings.getString();
				    break;
				  case TIMESTAMP:
				    time = new TimeScale(settings.getString());
					// Stamps must strictly increase, so an equal stamp also fails. The order
					// matters: the previous group is closed while lastTime still holds its own
					// stamp, so its errors report that time section, and only then are the fields
					// reset and the new stamp taken over.
					if (lastTime != null && !lastTime.before(time)) {
						throw new BadUddException
							("Time stamp decreases in UDD-file "+fileName+getLocation(settings));
					}
					checkAndAddLastTimeGroupToHistory(compatible);
					timeGroupInit();
				    lastTime = time;
					break;
				  case PULSE_MULTIPLIER:
				  	pulseMultiplier = settings.parseDouble();
					break;
				  case FALSE_HEIGHTS_DOUBLING:
				  	// Any nonzero integer turns doubling on; the Set flag separates an explicit 0
				  	// from an absent value.
				  	falseHeightsDoubling = settings.parseInteger() != 0;
				  	falseHeightsDoublingSet = true;
					break;
				}
			}
		} finally {
			if ( settings != null ) {
				settings.close();
			}
		}

		// Closes the final group, since no further TIMESTAMP will do it.
		checkAndAddLastTimeGroupToHistory(compatible);

		// No group held any model or antenna parameter, so there is no history to build.
		if ( vTime.size() == 0 ) {
			throw new BadUddException ( "Bad or truncated UDD-file "+fileName);
		}

		// Both lists grow together in checkAndAddLastTimeGroupToHistory, so element i of each
		// array describes the same group.
		timeArray = new TimeScale[vTime.size()];
		ssArray   = new SystemSpecs[vSS.size()];
		vTime.copyInto(timeArray);
		vSS.copyInto(ssArray);
		vTime = null;
		vSS = null;

		SystemSpecsHist ssHist = new SystemSpecsHist(ssArray,timeArray);
		station = new Station(-1,loc,ssHist,contact);

		goodData = true;
	}

	public Station getStation() {
		if (!goodData) {
			return null;
		}
		return station;
	}

	public boolean isCompletelyDescribed() {
		return completelyDescribed;
	}

	private void timeGroupInit() {
		model = null;
		ant_pattern = -1;
		ant_rotation = -1;
		xAxisDeclination = 0;
		xAxisDeclinationIsSet = false;
		ant_x = null;
		ant_y = null;
		ant_z = null;
		layout = -1;
		devN = -1;
		maxDist = -1;
		pulseMultiplier = -1;
		falseHeightsDoubling = false;
		falseHeightsDoublingSet = false;
	}

	/**
	 * Closes the group held in the per-group fields. A group with no model or antenna parameter is
	 * dropped, so a TIMESTAMP followed directly by another or by end of file adds nothing. The
	 * first stored group must also have the station fields; later groups first inherit unset
	 * values from the group before, so a file only needs to repeat what changes. The stored start
	 * is lastTime, or 1970.01.01 for values given before any TIMESTAMP.
	 */
	private void checkAndAddLastTimeGroupToHistory(boolean compatible)  throws BadUddException {
		if ( !isAnyDataReadForLastTime() ) {
			return;
		}
		if ( vSS.size() == 0 ) {
			checkStationPresence();
		} else {
			fillNullFromPreviousTimeGroup();
		}

		// Presence is checked after inheriting, so a later group may omit values an earlier group
		// gave.
		checkPresence(compatible);
		checkConsistency(compatible);

		// model is non-null here because checkPresence throws otherwise.
		SystemSpecs ss = new SystemSpecs
		(
			model.getCode(),
			layout,
			devN,
			maxDist,
			xAxisDeclination,
			ant_x,
			ant_y,
			ant_z,
			ant_pattern,
			ant_rotation,
			pulseMultiplier,
			falseHeightsDoubling
		);
		ss.setCompletelyDescribed(completelyDescribed);
		if ( lastTime == null ) {
			lastTime = new TimeScale("1970.01.01");
		}
		vTime.addElement(lastTime);
		vSS.addElement(ss);
	}

	/**
	 * A missing model code throws in both modes; each missing antenna value throws in strict mode
	 * or clears completelyDescribed in compatible mode. Pulse multiplier, pattern, rotation and
	 * the doubling flag are not required.
	 */
	private void checkPresence(boolean compatible) throws BadUddException {
		if ( model == null ) {
			throw new BadUddException
				("Digisonde model code is not present"+C.EOL+
				 "UDD-file "+fileName+getTimeAndPar(SYSTEM_TYPE));
		}
		if ( ant_x == null ) {
			if ( compatible ) {
				completelyDescribed = false;
			} else {
				throw new BadUddException
					("Antenna X coordinates is not present"+C.EOL+
					 "UDD-file "+fileName+getTimeAndPar(ANTENNA_X));
			}
		}
		if ( ant_y == null ) {
			if ( compatible ) {
				completelyDescribed = false;
			} else {
				throw new BadUddException
					("Antenna Y coordinates is not present"+C.EOL+
					 "UDD-file "+fileName+getTimeAndPar(ANTENNA_Y));
			}
		}
		if ( ant_z == null ) {
			if ( compatible ) {
				completelyDescribed = false;
			} else {
				throw new BadUddException
					("Antenna Z coordinates is not present"+C.EOL+
					 "UDD-file "+fileName+getTimeAndPar(ANTENNA_Z));
			}
		}
		if ( layout == -1 ) {
			if ( compatible ) {
				completelyDescribed = false;
			} else {
				throw new BadUddException
					("Layout is not present"+C.EOL+
					 "UDD-file "+fileName+getTimeAndPar(ANTENNA_LAYOUT));
			}
		}
		if ( devN == -1 ) {
			if ( compatible ) {
				completelyDescribed = false;
			} else {
				throw new BadUddException
					("DEVN is not present"+C.EOL+
					 "UDD-file "+fileName+getTimeAndPar(ANTENNA_DEVN));
			}
		}
		if ( maxDist == -1 ) {
			if ( compatible ) {
				completelyDescribed = false;
			} else {
				throw new BadUddException
					("MAXDIST is not present"+C.EOL+
					 "UDD-file "+fileName+getTimeAndPar(ANTENNA_MAXDIST));
			}
		}
		if ( !xAxisDeclinationIsSet ) {
			if ( compatible ) {
				completelyDescribed = false;
			} else {
				throw new BadUddException
					(loc.ursi+": x-Axis Declination from "+
					 "geographic pole is not set (par code "+X_AXIS_DECL+")");
			}
		}
	}

	/**
	 * Runs only when the first group is stored, so URSI code, name, latitude and longitude must
	 * appear before that group closes; 9999.0 is taken as an unset latitude or longitude.
	 */
	private void checkStationPresence() throws BadUddException {
		if ( loc.ursi == null ) {
			throw new BadUddException
				("Ursi code is not present"+C.EOL+
				 "UDD-file "+fileName+getParStr(URSI_CODE));
		}
		if ( loc.name == null ) {
			throw new BadUddException
				("Station name is not present"+C.EOL+
				 "UDD-file "+fileName+getParStr(STATION_NAME));
		}
		if ( loc.lat == 9999.0 ) {
			throw new BadUddException
				("Latitude is not present"+C.EOL+
				 "UDD-file "+fileName+getParStr(GEO_LATITUDE));
		}
		if ( loc.lon == 9999.0 ) {
			throw new BadUddException
				("Longitude is not present"+C.EOL+
				 "UDD-file "+fileName+getParStr(GEO_LONGITUDE));
		}
	}

	/**
	 * Coordinate arrays that are present must have equal lengths, and 7 antennas are allowed only
	 * for DGS_256. Layout -1 or 0 goes to the non-standard check; layouts 1 to 4 are compared
	 * against the computed standard geometry.
	 */
	private void checkConsistency(boolean compatible) throws BadUddException {
		if ((ant_x != null && ant_y != null && ant_x.length != ant_y.length) ||
			(ant_x != null && ant_z != null && ant_x.length != ant_z.length) ||
			(ant_y != null && ant_z != null && ant_y.length != ant_z.length) ) {
			throw new BadUddException
				("Different lengh of antenna's coordinates"+C.EOL+
				 "UDD-file "+fileName+getTimeAndPar(new int[]{ANTENNA_X,ANTENNA_Y,ANTENNA_Z}));
		}

		if ( ((ant_x != null && ant_x.length == 7) ||
		      (ant_y != null && ant_y.length == 7) ||
		      (ant_z != null && ant_z.length == 7)) &&
		     model != DigisondeModel.DGS_256 ) {
			throw new BadUddException
				("For DPS should be 4 antennas"+C.EOL+
				 "UDD-file "+fileName+getTimeAndPar(new int[]{SYSTEM_TYPE,ANTENNA_X,ANTENNA_Y,ANTENNA_Z}));
		}

		if ( layout == -1 || layout == 0) {
			checkNonStandardAntennaLayoutConsistensy(compatible);
		} else {
			checkStandardAntennaLayoutConsistensy(compatible);
		}
	}

	/**
	 * For layouts 1 to 4: Z must be all zero and the first antenna at the origin, the coordinates
	 * must match the positions computed from LAYOUT, DEVN and MAXDIST, and an unset pattern or
	 * rotation is derived from layout, model and DEVN.
	 */
	private void checkStandardAntennaLayoutConsistensy(boolean compatible) throws BadUddException {
		if ( ant_z != null && !isZero(ant_z) ) {
			throw new BadUddException
				("For standard layout Z-coordinates should be all zeroes"+C.EOL+
				 "UDD-file "+fileName+getTimeAndPar(new int[]{ANTENNA_LAYOUT,ANTENNA_Z}));
		}
		if ( (ant_x != null && ant_x[0] != 0.0) ||
			 (ant_y != null && ant_y[0] != 0.0) ||
			 (ant_z != null && ant_z[0] != 0.0) ) {
			throw new BadUddException
				("For standard layout 1st antenna should have zero-coordinates"+C.EOL+
				 "UDD-file "+fileName+getTimeAndPar(new int[]{ANTENNA_LAYOUT,ANTENNA_X,ANTENNA_Y,ANTENNA_Z}));
		}

		// The geometry is compared only when all six inputs are known; in compatible mode any of
		// them may be missing.
		if ( layout != -1 &&
			 devN   != -1 &&
			 maxDist != -1 &&
			 ant_x != null &&
			 ant_y != null &&
			 ant_z != null ) {

//  	checking antenna's coordinates consistency with Layout
			if ( ((layout == 4 || layout == 3) && ant_x.length != 4) ||
				 ((layout == 2 || layout == 1) && ant_x.length != 7) ) {
				if ( compatible ) {
					completelyDescribed = false;
				} else {
					throw new BadUddException
						("Layout is not consistent with number of antenna's coordinates given"+C.EOL+
						 "UDD-file "+fileName+getTimeAndPar(new int[]{ANTENNA_LAYOUT,ANTENNA_X,ANTENNA_Y,ANTENNA_Z}));
				}
			}

			double x[] = new double[ant_x.length];
			double y[] = new double[ant_y.length];
			// MAXDIST is the side of the outer triangle. With maxDist 60 and 4 antennas, both
			// radii are 60/√3 ≈ 34.64, giving (0,0), (17.32,30), (-34.64,0) and (17.32,-30), where
			// antennas 2 and 4 are 60 apart. With 7 antennas the inner radius is 60/3 = 20, and
			// antennas 5 to 7 sit at (30,17.32), (-30,17.32) and (0,-34.64).
			double outerDist = maxDist / SQRT3;
			double innerDist = outerDist;
			if ( x.length == 7 ) {
				innerDist = maxDist / 3;
			}
			double devInRad = ExtMath.toRadian(devN);

			y[0] = 0.0;
			x[0] = 0.0;
			x[1] =  innerDist * Math.cos(Math.PI/3.0);
			y[1] =  innerDist * Math.sin(Math.PI/3.0);
			x[2] = -innerDist;
			y[2] =  0;
			x[3] = x[1];
			y[3] = -y[1];
			if ( x.length == 7 ) {
				x[4] = outerDist * Math.cos( Math.PI/6.0);
				y[4] = outerDist * Math.sin( Math.PI/6.0);
				x[5] = outerDist * Math.cos( Math.PI * 5.0/6.0);
				y[5] = outerDist * Math.sin( Math.PI * 5.0/6.0);
				x[6] = 0;
				y[6] =-outerDist;
			}

			// Layouts 4 and 2 are the mirror image across the x axis of layouts 3 and 1.
			if ( layout == 4 || layout == 2) {
				for (int i = 0; i < y.length; i++ ) {
					y[i] = -y[i];
				}
			}

			// Every antenna except the first, which stays at the origin, is rotated by DEVN
			// degrees with R2.rotate.
			if (devN != 0) {
				for ( int i = 1; i < x.length; i++ ) {
					R2 p = new R2(x[i],y[i]);
					p.rotate(devInRad);
					x[i] = p.getX();
					y[i] = p.getY();
				}
			}

			// Z is not compared here; the all-zero check above covers it. Only the first mismatch
			// matters: in compatible mode it ends the loop, otherwise the exception lists the
			// whole expected table in the file's *080, *081 and *082 form.
			for ( int i = 0; i < x.length; i++ ) {
				if ( !(Math.abs(ant_x[i]-x[i]) <= EPS && Math.abs(ant_y[i]-y[i]) <= EPS) ) {
					String antAnnot, xCoords, yCoords, zCoords;
					antAnnot = xCoords = yCoords = zCoords = "";
					for ( int j = 0; j < x.length; j++ ) {
						antAnnot += " "+StrUtil.repeat(' ',3)+"Ant" + (j+1);
						xCoords += " "+FC.DoubleToString(x[j],7,2);
						yCoords += " "+FC.DoubleToString(y[j],7,2);
						zCoords += " "+FC.DoubleToString(0,7,2);
					}

					if ( compatible ) {
						completelyDescribed = false;
						break;
					}

					throw new BadUddException
						("Coordinates are inconsistent with LAYOUT, DEVN AND MAXDIST, should be"+C.EOL+
						 "      "+antAnnot+C.EOL+
						 "*080 <"+xCoords+" > X"+C.EOL+
						 "*081 <"+yCoords+" > Y"+C.EOL+
						 "*082 <"+zCoords+" > Z"+C.EOL+
						 "UDD-file "+fileName+getTimeAndPar(new int[]{ANTENNA_X,ANTENNA_Y,ANTENNA_Z,ANTENNA_LAYOUT,ANTENNA_DEVN,ANTENNA_MAXDIST}));
				}
			}
		}

		// Defaults are used only where the file gave no pattern or rotation. Layouts 3 and 1 give
		// rotation 1, with pattern 0 at DEVN 0 for DGS_256 or -30 for other models, pattern 1 at
		// 180 or -180 for DGS_256 or 150 for others, otherwise 3. Other layouts give rotation 0,
		// with pattern 2 at DEVN 0 for DGS_256 or -30 for others, otherwise 3.
		int ant_pattern_should_be, ant_rotation_should_be;
		ant_pattern_should_be  = 3;
		ant_rotation_should_be = -1;

		if ( layout == 3 || layout == 1) {
			ant_rotation_should_be = 1;

			if ( model == DigisondeModel.DGS_256 ) {
				if ( devN == 0 ) {
					ant_pattern_should_be = 0;
				} else if ( devN == 180 || devN == -180) {
					ant_pattern_should_be = 1;
				}
			} else {
				if ( devN == -30 ) {
					ant_pattern_should_be = 0;
				} else if ( devN == 150 ) {
					ant_pattern_should_be = 1;
				}
			}
		} else {

			ant_rotation_should_be = 0;

			if ( model == DigisondeModel.DGS_256 ) {
				if ( devN == 0 ) {
					ant_pattern_should_be = 2;
				}
			} else {
				if ( devN == -30 ) {
					ant_pattern_should_be = 2;
				}
			}
		}

		if ( ant_pattern == -1 ) {
			ant_pattern = ant_pattern_should_be;
		}
		if ( ant_rotation == -1 ) {
			ant_rotation = ant_rotation_should_be;
		}
	}

	/**
	 * For layout 0 or an unset layout, no geometry is checked and pattern defaults to 3. An unset
	 * rotation comes from R2.roundTrip over the antenna x-y points: a result of 0 gives rotation
	 * 1, any other result gives 0.
	 */
	private void checkNonStandardAntennaLayoutConsistensy(boolean compatible) throws BadUddException {
		int rotation_shoud_be, roundable;

		if ( ant_pattern == -1 ) {
			ant_pattern = 3;
		}

		// In strict mode checkPresence has already thrown for null coordinates, so this return
		// happens only in compatible mode and leaves rotation unset.
		if ( compatible && (ant_x == null || ant_y == null) ) {
			return;
		}

		// ant_y is indexed with ant_x's length; checkConsistency has already required equal
		// lengths.
		R2[] v = new R2[ant_x.length];
		for ( int i = 0; i < ant_x.length; i++ ) {
			v[i] = new R2(ant_x[i],ant_y[i]);
		}

		roundable = R2.roundTrip(v,1,3);

		rotation_shoud_be = (roundable == 0) ? 1 : 0;

		if ( ant_rotation == -1 ) {
			ant_rotation = rotation_shoud_be;
		}
	}

	/**
	 * Copies into each unset per-group field the value from the last stored SystemSpecs. Rotation
	 * is not copied, so the layout checks derive it again for this group.
	 */
	private void fillNullFromPreviousTimeGroup() {
		if ( vSS.size() == 0 ) {
			return;
		}
		SystemSpecs prevSS = vSS.lastElement();

		if ( ant_pattern == -1 ) {
			ant_pattern = prevSS.getAntPattern();
		}
		if ( model == null ) {
			model = prevSS.getModel();
		}
		if ( !xAxisDeclinationIsSet ) {
			xAxisDeclination = prevSS.getXAxisDeclination();
			xAxisDeclinationIsSet = true;
		}
		if ( ant_x == null ) {
			ant_x = prevSS.getAntX(); // do not copy arrays further
		}
		if ( ant_y == null ) {
			ant_y = prevSS.getAntY(); // do not copy arrays further
		}
		if ( ant_z == null ) {
			ant_z = prevSS.getAntZ(); // do not copy arrays further
		}
		if ( layout == -1 ) {
			layout = prevSS.getLayout();
		}
		if ( devN == -1 ) {
			devN = prevSS.getDevN();
		}
		if ( maxDist == -1 ) {
			maxDist = prevSS.getMaxDist();
		}
		if ( pulseMultiplier == -1 ) {
			pulseMultiplier = prevSS.getPulseMultiplier();
		}
		if ( !falseHeightsDoublingSet) {
			falseHeightsDoubling = prevSS.getFalseHeightsDoubling();
			falseHeightsDoublingSet = true;
		}
	}

	/**
	 * Station and contact fields are not tested, so a group holding only those is not stored.
	 */
	private boolean isAnyDataReadForLastTime() {
		if ( model != null ) {
			return true;
		}
		if ( ant_pattern != -1 ) {
			return true;
		}
		if ( ant_rotation != -1 ) {
			return true;
		}
		if ( xAxisDeclinationIsSet ) {
			return true;
		}
		if ( ant_x != null ) {
			return true;
		}
		if ( ant_y != null ) {
			return true;
		}
		if ( ant_z != null ) {
			return true;
		}
		if ( layout != -1 ) {
			return true;
		}
		if ( devN != -1 ) {
			return true;
		}
		if ( maxDist != -1 ) {
			return true;
		}
		if ( pulseMultiplier != -1 ) {
			return true;
		}
		if ( falseHeightsDoublingSet ) {
			return true;
		}
		return false;
	}

	private boolean isZero(double[] arr) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] != 0.0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Empty while the leading group before any TIMESTAMP is checked, so its errors name no time.
	 */
	private String timeSection() {
		if ( lastTime == null ) {
			return "";
		}
		return ", time section "+lastTime.toHumanUT();
	}

	private String getLocation(BaseSettings settings) {
		return ", line " + settings.getLineNumber()+
			   ", param code " + settings.getParCode();
	}

	private String getTimeAndLoc(BaseSettings settings) {
		return timeSection() + getLocation(settings);
	}

	private String getTimeAndPar(int parCode) {
		return timeSection() + getParStr(parCode);
	}

	private String getTimeAndPar(int[] parCodes) {
		return timeSection() + getParStr(parCodes);
	}

	private String getParStr(int parCode) {
		return ", param code " + parCode;
	}

	private String getParStr(int[] parCodes) {
		// For {80, 81, 82} this gives ", param codes 80, 81, 82"; the array must hold at least one
		// code.
		String info = ", param codes " + parCodes[0];
		for (int i = 1; i < parCodes.length; i++) {
			info += ", " + parCodes[i];
		}
		return info;
	}

	/**
	 * Pads the ID to three digits, so 7 becomes 007 and the path is the shared resources
	 * directory, then UDD, then 007.UDD.
	 */
	public static String getUDDFileName(int sid) {
		return getUDDFileName(FC.padLeft(sid+"",3,'0'));
	}

	public static String getUDDFileName(String sid) {
		File file = new File(CommonConst.getShareResourcesDir(),"UDD");
		file = new File(file,sid+"."+"UDD");
		return file.getPath();
	}
}
