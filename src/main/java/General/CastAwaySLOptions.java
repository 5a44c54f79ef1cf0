/*
 * Holds cast-away-spectral-lines settings, a range count plus keep and high flags, and loads or
 * stores them in a StrictProperties under keys built from the prefix plus "Range", "Keep" and
 * "High". Both constructors apply setDefaults, so a new object has range 10, high true and keep
 * false.
 */
package General;

public class CastAwaySLOptions{
public static final int CAST = 0;
public static final int KEEP = 1;
public static final int LOW = 0;
public static final int HIGH = 1;
public static final int MAX_RANGE = 128;

/**
 * Only names the property keys; equals ignores it, while set and clone copy it.
 */
private String prefix = "";
private int range = 10;
private boolean keep = false;
private boolean high = false;

public CastAwaySLOptions(){
	this("");
	}

public CastAwaySLOptions(String prefix){
	this.prefix = prefix;
	setDefaults();
	}

public String getPrefix(){
	return prefix;
	}

public void setPrefix(String prefix){
	this.prefix = prefix;
	}

/**
 * keep is left untouched here.
 */
public void setDefaults(){
	range = 10;
	high = true;
	}

public void get(StrictProperties properties){
	range = properties.get(prefix+"Range", range);
	keep = properties.get(prefix+"Keep", keep);
	high = properties.get(prefix+"High", high);
	}

public void put(StrictProperties properties){
	properties.put(prefix+"Range", range);
	properties.put(prefix+"Keep", keep);
	properties.put(prefix+"High", high);
	}

public void set(CastAwaySLOptions options){
	prefix = options.prefix;
	range = options.range;
	keep = options.keep;
	high = options.high;
	}

public boolean equals(Object obj){
	boolean result = false;
	if (obj != null && obj instanceof CastAwaySLOptions){
		CastAwaySLOptions options = (CastAwaySLOptions)obj;
		// The prefix is left out, so equal settings stored under different keys compare equal.
		result = (range == options.range) && (keep == options.keep) && (high == options.high);
		}
	return result;
	}

/**
 * Builds a separate object through set, so later changes to either one do not reach the other.
 */
public Object clone(){
	CastAwaySLOptions options = new CastAwaySLOptions();
	options.set(this);
	return options;
	}

public int getRange(){
	return range;
	}

public void setRange(int value){
	range = value;
	}

public boolean getKeepEnable(){
	return keep;
	}

public void setKeepEnable(boolean value){
	keep = value;
	}

public boolean getHighEnable(){
	return high;
	}

public void setHighEnable(boolean value){
	high = value;
	}

/**
 * Accepts 0 through MAX_RANGE inclusive.
 */
public static boolean isLegalRange(int val){
	if (val < 0 || val > MAX_RANGE){
		return false;
		}
	return true;
	}
	
/**
 * Examples: -5 gives defaultVal, 200 gives 128, 50 stays 50.
 */
public static int getCorrectedRange(int val, int defaultVal){
	if (val < 0){
		val = defaultVal;
		}
	else if (val > MAX_RANGE){
		val = MAX_RANGE;
		}
	return val;
	}

}
