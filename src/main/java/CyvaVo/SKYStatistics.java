package CyvaVo;

import CyvaVo.SKYChars.SKYAggregativeChar;
import CyvaVo.SKYChars.SKYAvgCharAzimuth;
import CyvaVo.SKYChars.SKYAvgCharMPA;
import CyvaVo.SKYChars.SKYAvgCharRMSErr;
import CyvaVo.SKYChars.SKYAvgCharSNRAmp;
import CyvaVo.SKYChars.SKYAvgCharZenith;
import CyvaVo.SKYChars.SKYCountCharCount;
import CyvaVo.SKYChars.SKYMaxCharAmp;
import CyvaVo.SKYChars.SKYMaxCharFreq;
import CyvaVo.SKYChars.SKYMaxCharRMSErr;
import CyvaVo.SKYChars.SKYMaxCharRange;
import CyvaVo.SKYChars.SKYMaxCharSNRAmp;
import CyvaVo.SKYChars.SKYMinCharFreq;
import CyvaVo.SKYChars.SKYMinCharRMSErr;
import CyvaVo.SKYChars.SKYMinCharRange;
import CyvaVo.SKYChars.SKYMinCharSNRAmp;

import General.Entry;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.Quantities.Qy;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;

/**
 * 
 * Class SKYStatistics wraps all the possible statistics and processing
 * functions used for different kinds of obtaining summary data. It layouts two
 * parallel sets of SKYAggregativeChar subclass instances, which hold
 * accumulated data, statistically processed. First one (<code>chars</code>)
 * holds records, which are restricted by SKYSourcesEnumerator and therefor it
 * is familiar for finding data belonging to the restricted subset of sources.
 * Second one (<code>totChars</code>) holds the corresponding data without
 * regard to such restrictions. Every type of SKYStatistics represents one
 * SKY-file record. It reads all its data from correspondent SKY-entry and
 * calculates accumulating values with the support of correspondent
 * SKYSourcesFilter.
 * 
 * @see SKYEntry
 * @see SKYSourcesFilter
 * @see SKYAggregativeChar
 * 
 */

/*
 * The characteristics are strictly ordered in accordance with the following
 * publicly declared integer literals (indexes):<br/>
 * <code>
 * {NUM_OF_SOURCES=0,MIN_FREQ=1,MAX_FREQ=2,MIN_RANGE=3,<br/>
 *    MAX_RANGE=4,AVG_MPA=5,MAX_AMPLITUDE=6,<br/>
 *    MAX_SNR_AMPLITUDE=7,MIN_SNR_AMPLITUDE=8,AVG_SNR_AMPLITUDE=9,<br/>
 *    AVG_POS_ZENITH=10,AVG_POS_AZIMUTH=11,<br/>
 *    MAX_RMS_ERR=12,MIN_RMS_ERR=13,AVG_RMS_ERR=14}
 *    </code>
 */
public class SKYStatistics extends Entry implements TimeProratableData {

	public final static int NUM_OF_SOURCES = 0;

	public final static int MIN_FREQ = 1;

	public final static int MAX_FREQ = 2;

	public final static int MIN_RANGE = 3;

	public final static int MAX_RANGE = 4;

	public final static int AVG_MPA = 5;

	public final static int MAX_AMPLITUDE = 6;

	public final static int MAX_SNR_AMPLITUDE = 7;

	public final static int MIN_SNR_AMPLITUDE = 8;

	public final static int AVG_SNR_AMPLITUDE = 9;

	public final static int AVG_POS_ZENITH = 10;

	public final static int AVG_POS_AZIMUTH = 11;

	public final static int MAX_RMS_ERR = 12;

	public final static int MIN_RMS_ERR = 13;

	public final static int AVG_RMS_ERR = 14;

	/**
	 * Order must match the index constants above: position 0 is the count, position 14 the average
	 * RMS error. The accessors index this array directly.
	 */
	private SKYAggregativeChar[] chars = new SKYAggregativeChar[] {
			new SKYCountCharCount(), new SKYMinCharFreq(),
			new SKYMaxCharFreq(), new SKYMinCharRange(),
			new SKYMaxCharRange(), new SKYAvgCharMPA(), new SKYMaxCharAmp(),
			new SKYMaxCharSNRAmp(), new SKYMinCharSNRAmp(),
			new SKYAvgCharSNRAmp(), new SKYAvgCharZenith(),
			new SKYAvgCharAzimuth(), new SKYMaxCharRMSErr(),
			new SKYMinCharRMSErr(), new SKYAvgCharRMSErr() };

	/**
	 * Same order as chars; it is replaced by chars itself whenever the filter is null.
	 */
	private SKYAggregativeChar[] totChars = new SKYAggregativeChar[] {
			new SKYCountCharCount(), new SKYMinCharFreq(),
			new SKYMaxCharFreq(), new SKYMinCharRange(),
			new SKYMaxCharRange(), new SKYAvgCharMPA(), new SKYMaxCharAmp(),
			new SKYMaxCharSNRAmp(), new SKYMinCharSNRAmp(),
			new SKYAvgCharSNRAmp(), new SKYAvgCharZenith(),
			new SKYAvgCharAzimuth(), new SKYMaxCharRMSErr(),
			new SKYMinCharRMSErr(), new SKYAvgCharRMSErr() };

	/**
	 * Taken from chars only; every loop uses it for both arrays, which is valid only while the
	 * lengths agree, as the constructors check.
	 */
	private final int numberOfChars = chars.length;

	private SKYEntry entry;

	private SKYSourcesFilter filter;

	private LocalCoordSys coord;

	private SKYEntryHeader header;

	private Station station;

	private boolean calculated;

	/**
	 * 
	 * Constructor.
	 * 
	 */
	public SKYStatistics() {

		this((SKYEntry) null);

	}

	/**
	 * 
	 * Constructor.
	 * 
	 * @param entry
	 *            a parent SKYEntry
	 * 
	 */
	public SKYStatistics(SKYEntry entry) {

		this(entry, null);

	}

	/**
	 * 
	 * Constructor.
	 * 
	 * @param filter
	 *            an SKYSourceFilter that place necessary restrictions on
	 *            sources
	 * 
	 */
	public SKYStatistics(SKYSourcesFilter filter) {

		this(null, filter);

	}

	/**
	 * 
	 * Constructor.
	 * 
	 * @param entry
	 *            a parent SKYEntry
	 * @param filter
	 *            an SKYSourceFilter that place necessary restrictions on
	 *            sources
	 * 
	 */
	public SKYStatistics(SKYEntry entry, SKYSourcesFilter filter) {

		/*
		 * Both characteristic arrays must have the same length.
		 */
		if (chars.length != totChars.length) {
			throw new RuntimeException(
					"Developer error: chars.length != totChars.length ");
		}

		setEntry(entry);
		setFilter(filter);

	}

	/**
	 * 
	 * Constructor.
	 * 
	 * @param entry
	 *            a parent SKYEntry
	 * @param filter
	 *            an SKYSourceFilter that place necessary restrictions on
	 *            sources
	 * @param coord
	 *            a description of local coordinate system, which describes in
	 *            its own way the sky-field of some ionosonde for each direction
	 * 
	 */
	public SKYStatistics(SKYEntry entry, SKYSourcesFilter filter,
			LocalCoordSys coord) {
		/*
		 * Both characteristic arrays must have the same length.
		 */
		if (chars.length != totChars.length) {
			throw new RuntimeException(
					"Developer error: chars.length != totChars.length ");
		}

		setEntry(entry);
		setFilter(filter);
		setCoord(coord);

	}

	/**
	 * 
	 * Overrides clone() function that every Entry has to have.
	 * 
	 * @see Object#clone()
	 * 
	 */
	public synchronized Object clone() {
		// The constructor call applies setFilter, so the clone shares or separates its arrays the
		// same way this instance does before the characteristics are copied in.
		SKYStatistics stat = new SKYStatistics(entry, filter);
		stat.calculated = calculated;

		for (int i = 0; i < numberOfChars; i++) {
			// Without a filter the arrays are shared, so the cloned totChars also serve as the
			// clone's chars; cloning both would break that sharing in the copy.
			if (filter != null) {
				stat.chars[i] = (SKYAggregativeChar) chars[i].clone();
			}

			stat.totChars[i] = (SKYAggregativeChar) totChars[i].clone();
		}

		return stat;
	}

	/**
	 * 
	 * Assigns filter to this SKYStatistics. Calculate flag drops to false (data
	 * was lost).
	 * 
	 * @param filter
	 *            an SKYSourceFilter for statistics
	 * 
	 */
	public synchronized void setFilter(SKYSourcesFilter filter) {
		this.filter = filter;
		if (filter == null) {
			// With no filter both arrays are one array, so restricted and unrestricted results are
			// the same objects; the loops below touch chars only when a filter is set, so each
			// shared characteristic is zeroed, scaled, added or subtracted once and not twice.
			totChars = chars; // Share the same objects
		} else if (totChars == chars) {
			totChars = new SKYAggregativeChar[numberOfChars];
			for (int i = 0; i < numberOfChars; i++) {
				totChars[i] = (SKYAggregativeChar) chars[i].clone();
			}
		}
		this.calculated = false;
	}

	/**
	 * 
	 * Assigns parent SKYEntry to this SKYStatistics. Sets flag "calculated" to
	 * false.
	 * 
	 * @param entry
	 *            a parent SKYEntry
	 * 
	 */
	public synchronized void setEntry(SKYEntry entry) {
		this.entry = entry;
		super.set(entry);
		this.calculated = false;
	}
	
	// Reads header and station of the entry and evaluates the rotation angle to the local coordinate system.
	private void calcRotationAngle() throws BadUddException, IllegalDataFieldException {
		SKYEntryData data = (SKYEntryData) entry.getData();
		if (data == null)
			return; // Nothing to evaluate without data
		header = data.getHeader();
		station = Station.getStationFromUDD(header.getStationID());
		SystemSpecs ss = station.getSys(entry.getTime());
		LocalCoord localCoord = new LocalCoord(ss.getXAxisDeclination());
		localCoord.setCoord(station.getLatitude(), station.getLongitude(), 300.0);
		localCoord.setTime(entry.getTime());
		localCoord.getRotationAngle(header.getCoordinateSystem(), coord);
	}

	/**
	 * 
	 * Assigns local angle coordinate system to this SKYStatistics.
	 * 
	 * @param coord
	 *            a description of local coordinate system, which describes in
	 *            its own way the sky-field of some ionosonde for each direction
	 * 
	 */
	public synchronized void setCoord(LocalCoordSys coord) {
		this.coord = coord;
	}

	/**
	 * 
	 * @see TimeProratableData#zero()
	 * 
	 */
	public void zero() {
		for (int i = 0; i < numberOfChars; i++) {
			if (filter != null) {
				chars[i].zero();
			}
			totChars[i].zero();
		}
	}

	/**
	 * 
	 * @see TimeProratableData#scalar(double)
	 * 
	 */
	public void scalar(double value) {
		for (int i = 0; i < numberOfChars; i++) {
			if (filter != null) {
				chars[i].scalar(value);
			}
			totChars[i].scalar(value);
		}
	}

	/**
	 * 
	 * @see TimeProratableData#add(Object)
	 * 
	 */
	public void add(Object stat) {
		// Wrong or null input is reported and ignored, leaving this instance unchanged.
		if (stat == null || !(stat instanceof SKYStatistics)) {
			System.out
					.println("SKYStatistics.add: stat is null or not of SKYStatistics type!");
			return;
		}

		for (int i = 0; i < numberOfChars; i++) {
			if (filter != null) {
				chars[i].add(((SKYStatistics) stat).chars[i]);
			}
			totChars[i].add(((SKYStatistics) stat).totChars[i]);
		}
	}

	/**
	 * 
	 * Previous actual data will be lost; just use us as a temporary instance.
	 * 
	 */
	public void sub(Object stat) {
		if (stat == null || !(stat instanceof SKYStatistics)) {
			System.out
					.println("SKYStatistics.sub: stat is null or not of SKYStatistics type!");
			return;
		}

		for (int i = 0; i < numberOfChars; i++) {
			if (filter != null) {
				chars[i].sub(((SKYStatistics) stat).chars[i]);
			}
			totChars[i].sub(((SKYStatistics) stat).totChars[i]);
		}
	}

	/**
	 * 
	 * Make prorating basiing on timeInterval base value
	 * 
	 */
	public Object prorate(Object data, TimeScale time) {
		return prorate(data, time.getTimeInMinutes());
	}

	/**
	 * 
	 * Make prorating basiing on double base value
	 * 
	 */
	public Object prorate(Object data, double proratedTimeInMinutes) {
		// Interpolate values using the current value and the previous or next
		// value.

		if (data == null || !(data instanceof SKYStatistics)) {
			System.out
					.println("SKYStatistics.prorate: data is null or  not of SKYStatistics type!");
			return null;
		}

		// Working on a clone leaves the argument untouched; sub, scalar and add all change the
		// instance they are called on.
		SKYStatistics prorated = (SKYStatistics) ((SKYStatistics) data).clone();

		// Linear interpolation factor between this entry's time and the other one. For example,
		// with this at 10 minutes, the other at 20 and a target of 14, the factor is (14 - 10) /
		// (20 - 10) = 0.4. Equal times give a division by zero, yielding an infinite or NaN
		// factor.
		double proratedCoef = (proratedTimeInMinutes - this
				.getTimeInMinutes())
				/ (prorated.getTimeInMinutes() - this.getTimeInMinutes());

		// Order matters: other minus this, scaled by the factor, plus this gives this + factor *
		// (other - this). At a factor of 0.4, a value of 5 here and 15 there gives 5 + 0.4 * 10 =
		// 9.
		prorated.sub(this);
		prorated.scalar(proratedCoef);
		prorated.add(this);

		// The interpolated result belongs to no real entry, so the parent is dropped, which also
		// clears the calculated flag.
		prorated.setEntry(null);

		return prorated;
	}

	/**
	 * 
	 * Calculates internal data from the attached parent SKYEntry and SKYSourcesFilter
	 * basing on the internal coordinate system information.
	 * 
	 * @see #getChar(int)
	 * @see #calculateWithRestrictions()
	 * @see #calculateWithoutRestrictions()
	 * @see #calculate()
	 * @see #calculated
	 * 
	 */
	public synchronized void calculate() {
		if (entry == null) {
			System.out.println("Entry not set!");
			return;
		}
		// Cleared first so that a caller sees false while recalculation is under way; it is set
		// again only after both passes have run.
		calculated = false;
		readData();
		try {
			// Read and angle errors are only printed, and the calculation still goes on with
			// whatever data the entry holds.
			calcRotationAngle();
		} catch (BadUddException e) {
			System.out.println(e.toString());
		} catch (IllegalDataFieldException e) {
			System.out.println(e.toString());
		}
		if (filter != null) {
			// Passing true means the data is already read here, and it is closed once at the end
			// instead of inside each pass.
			calculateWithRestrictions(true);
		}
		calculateWithoutRestrictions(true);
		calculated = true;
		closeData();
	}


	/**
	 * 
	 * Calculates internal data from the attached parent SKYEntry and SKYSourcesFilter
	 * basing on the internal coordinate system information. Restricted
	 * sources will be counted by "chars" characteristic.
	 * 
	 * @see #calculate()
	 * 
	 */
	public synchronized void calculateWithRestrictions() {
		if (entry == null) {
			System.out.println("Entry not set!");
			return;
		}
		calculateWithRestrictions(false);
	}

	/**
	 * With internal false this pass reads and closes the data itself; with true the caller owns
	 * read and close. The flag also decides whether the rotation angle is computed here.
	 */
	private void calculateWithRestrictions(boolean internal) {
		if (!internal) {
			readData();
			try {
				calcRotationAngle();
			} catch (BadUddException e) {
				System.out.println(e.toString());
			} catch (IllegalDataFieldException e) {
				System.out.println(e.toString());
			}
		}
		
		SKYEntryData entryData = (SKYEntryData) entry.getData();

		// Returns before closeData, so when called on its own an entry with no data stays open.
		if (entryData == null)
			return; // Nothing to calculate without data

		SKYSubcase subcase = null;

		for (int i = 0; i < numberOfChars; i++) {
			// Every characteristic runs init, then next for each source in turn, then end; calcEnd
			// finishes values such as averages from the running totals.
			chars[i].calcInit();
		}

		SKYSourcesEnumeration enumer = new SKYSourcesEnumeration(entry, filter);
		SKYSourceLocation loc = null;
		while (enumer.hasMoreElements()) {
			loc = enumer.nextElement();
			subcase = entryData.getSubcase(loc.citIndex, loc.subcaseIndex,
					loc.polIndex);
			for (int i = 0; i < numberOfChars; i++) {
				chars[i].calcNext(subcase, loc.sourceIndex);
			}
		}

		for (int i = 0; i < numberOfChars; i++) {
			chars[i].calcEnd();
		}

		if (!internal) {
			closeData();
		}

	}

	/**
	 * 
	 * Calculates internal data from the attached parent SKYEntry basing on the
	 * internal coordinate system information. All sources will be counted by
	 * "totChars" characteristic.
	 * 
	 * @see #calculate()
	 * 
	 */
	public synchronized void calculateWithoutRestrictions() {
		if (entry == null) {
			System.out.println("Entry not set!");
			return;
		}
		calculateWithoutRestrictions(false);
	}

	/**
	 * Visits every source of every CIT and subcase for both polarizations, ignoring the filter;
	 * results go into totChars.
	 */
	private void calculateWithoutRestrictions(boolean internal) {
		if (!internal) {
			readData();
			try {
				calcRotationAngle();
			} catch (BadUddException e) {
				System.out.println(e.toString());
			} catch (IllegalDataFieldException e) {
				System.out.println(e.toString());
			}
		}
		SKYEntryData entryData = (SKYEntryData) entry.getData();

		if (entryData == null)
			return; // Nothing to calculate without data

		SKYSubcase subcase = null;

		for (int i = 0; i < numberOfChars; i++) {
			totChars[i].calcInit();
		}

		// p is the polarization index: 0 is skipped when there are no O sources, 1 when there are
		// no X sources.
		for (int p = 0; p < 2; p++) {
			if ((p == 0 && entryData.getOSourcesQty() == 0)
					|| (p == 1 && entryData.getXSourcesQty() == 0)) {
				continue;
			}

			for (int i = 0; i < entryData.getQtyOfCITs(); i++) {
				for (int j = 0; j < entryData.getQtyOfSubcasesInCIT(); j++) {
					subcase = entryData.getSubcase(i, j, p);
					// Missing subcases are skipped rather than treated as empty.
					if (subcase != null) {
						for (int k = 0; k < subcase.sources.length; k++) {
							for (int kk = 0; kk < numberOfChars; kk++) {
								totChars[kk].calcNext(subcase, k);
							}
						}
					}
				}
			}
		}

		for (int i = 0; i < numberOfChars; i++) {
			totChars[i].calcEnd();
		}

		if (!internal) {
			closeData();
		}

	}

	/**
	 * 
	 * Gives access to the necessary internal SKYAggregativeChar instance
	 * (restricted).
	 * 
	 * @param index
	 *            integer index of element - one of the public constants
	 *            described in class header
	 * @see #getTotChar(int)
	 * @see #getQty(int)
	 * @see #getBasicName(int)
	 * @see #getName(int)
	 * @see #getUnitsName(int)
	 * @see #getNameWithUnits(int)
	 * @return a charactaristic
	 * 
	 */
	public SKYAggregativeChar getChar(int index) {
		// The index must be one of the constants, 0 to 14; any other value throws
		// ArrayIndexOutOfBoundsException.
		return chars[index];
	}

	/**
	 * 
	 * Gives access to the necessary internal SKYAggregativeChar instance
	 * (unrestricted).
	 * 
	 * @param index
	 *            integer index of element - one of the public constants
	 *            described in class header
	 * @see #getChar(int)
	 * @see #getTotQty(int)
	 * @see #getBasicName(int)
	 * @see #getName(int)
	 * @see #getUnitsName(int)
	 * @see #getNameWithUnits(int)
	 * @return a charactaristic
	 * 
	 */
	public SKYAggregativeChar getTotChar(int index) {
		return totChars[index];
	}

	/**
	 * 
	 * @return true if calculate() has completed since the entry or filter
	 *         was last assigned
	 * @see #calculate()
	 * 
	 */
	public boolean isCalculated() {
		return calculated;
	}

	/**
	 * 
	 * Returns a supplied with necessary data instance of correspondent Qy-derived class, which has one (for whole file).
	 * It represents the restricted set of sources.
	 * 
	 * @param index
	 *            integer index of char - one of the public constants described
	 *            in class header
	 * @see #getTotQty(int)
	 * @see #getChar(int)
	 * @see #getBasicName(int)
	 * @see #getName(int)
	 * @see #getUnitsName(int)
	 * @see #getNameWithUnits(int)
	 * @return a necessary quantity (or null)
	 * 
	 */
	public Qy<?> getQty(int index) {
		return chars[index].getQty();
	}

	/**
	 * 
	 * Returns a supplied with necessary data instance of correspondent Qy-derived class, which has one (for whole file).
	 * It represents unrestricted set of sources.
	 * 
	 * @param index
	 *            integer index of char - one of the public constants described
	 *            in class header
	 * @see #getQty(int) 
	 * @see #getTotChar(int)
	 * @see #getBasicName(int)
	 * @see #getName(int)
	 * @see #getUnitsName(int)
	 * @see #getNameWithUnits(int)
	 * @return a necessary quantity (or null)
	 * 
	 */
	public Qy<?> getTotQty(int index) {
		return totChars[index].getQty();
	}

	/**
	 * 
	 * Returns basic attribute name of a necessary statistical characteristic.
	 * 
	 * @param index
	 *            integer index of char - one of the public constants described
	 *            in class header
	 * @see #getName(int)
	 * @see #getUnitsName(int)
	 * @see #getNameWithUnits(int)
	 * @see #getChar(int)
	 * @see #getTotChar(int)
	 * @see #getQty(int)
	 * @see #getTotQty(int) 
	 * @return an attribute name
	 * 
	 */
	public String getBasicName(int index) {
		// Names and units come from chars; both arrays hold the same characteristic types in the
		// same order, so they serve either set.
		return chars[index].getBasicName();
	}

	/**
	 * 
	 * Returns attribute name of a necessary statistical characteristic.
	 * 
	 * @param index
	 *            integer index of char - one of the public constants described
	 *            in class header
	 * @see #getBasicName(int)
	 * @see #getUnitsName(int)
	 * @see #getNameWithUnits(int)
	 * @see #getChar(int)
	 * @see #getTotChar(int)
	 * @see #getQty(int)
	 * @see #getTotQty(int) 
	 * @return an attribute name
	 * 
	 */
	public String getName(int index) {
		return chars[index].getName();
	}

	/**
	 * 
	 * Returns units name of a necessary statistical characteristic.
	 * 
	 * @param index
	 *            integer index of char - one of the public constants described
	 *            in class header
	 * @see #getName(int)
	 * @see #getBasicName(int)
	 * @see #getNameWithUnits(int)
	 * @see #getChar(int)
	 * @see #getTotChar(int)
	 * @see #getQty(int)
	 * @see #getTotQty(int) 
	 * @return an units name
	 * 
	 */
	public String getUnitsName(int index) {
		return chars[index].getUnitsName();
	}

	/**
	 * 
	 * Returns full name (basic attribute name + units name) of a necessary statistical
	 * characteristic.
	 * 
	 * @param index
	 *            integer index of char - one of the public constants described
	 *            in class header
	 * @see #getName(int)
	 * @see #getBasicName(int)
	 * @see #getUnitsName(int) 
	 * @see #getChar(int)
	 * @see #getTotChar(int)
	 * @see #getQty(int)
	 * @see #getTotQty(int) 
	 * @return an attribute name with units name
	 * 
	 */
	public String getNameWithUnits(int index) {
		return chars[index].getNameWithUnits();
	}

	private void readData() {
		try {
			entry.read();
		} catch (IOException e) {
			System.out.println(e.toString());
		} catch (IllegalDataFieldException e) {
			System.out.println(e.toString());
		} catch (BadUddException e) {
			System.out.println(e.toString());
		} catch (BadPrefaceException e) {
			System.out.println(e.toString());
		}

	}

	private void closeData() {
		entry.closeData();
	}

}
