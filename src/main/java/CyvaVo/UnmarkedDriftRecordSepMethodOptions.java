/*
 * Holds the settings for separating unmarked drift records: whether to rely on the
 * number-of-repetitions header field, an index of another separation method, a minimum gap between
 * records and a repetition count. Values load from and save to ApplicationProperties under keys
 * built as prefix plus a fixed name, so several instances can share one property set. The
 * separation method is kept as an index into DX_NographConstants.SEP_METHOD_NAMES but written to
 * properties as its name, and getSepMethodID maps a name back to an index.
 */
package CyvaVo;

import General.ApplicationProperties;

public class UnmarkedDriftRecordSepMethodOptions {

	private boolean relyOnNumberOfRepetitionsHeaderField = true;
	private int otherSepMethod = 0;
	private double minGapBetweenRecords = 60.0d;
	private int numberOfRepetitions = 16;
	
	// Prefix for the options.
  private String prefix = "";
	
  public UnmarkedDriftRecordSepMethodOptions () {
  	this ("");
  }	

	public UnmarkedDriftRecordSepMethodOptions (String prefix) {
		this.prefix = prefix;
		setDefaults ();
	}
	
	public String getPrefix () {
  	return prefix;
  }
	
	public void setPrefix (String prefix) {
  	this.prefix = prefix;
  }
	
	public void setDefaults () {
		relyOnNumberOfRepetitionsHeaderField = true;
		minGapBetweenRecords = 60.0d;
		otherSepMethod = 0;
		numberOfRepetitions = 16;
	}
	
	
	public void get (ApplicationProperties prop) {
		relyOnNumberOfRepetitionsHeaderField = prop.get (
			prefix + "RelyOnNumberOfRepetitionsHeaderField", relyOnNumberOfRepetitionsHeaderField);
		minGapBetweenRecords = prop.get (
				prefix + "MinGapBetweenRecords", minGapBetweenRecords);
		// Unlike the other keys, a missing or unmatched OtherSepMethod falls back to index 0
		// rather than keeping the current value.
		otherSepMethod = getSepMethodID (prop.get (
			prefix + "OtherSepMethod", DX_NographConstants.SEP_METHOD_NAMES[0]), 0);
		numberOfRepetitions = prop.get (
			prefix + "NumberOfRepetitions", numberOfRepetitions);
	}
	
	public void put (ApplicationProperties prop) {
		prop.put (
			prefix + "RelyOnNumberOfRepetitionsHeaderField", relyOnNumberOfRepetitionsHeaderField);
		prop.put (
			prefix + "MinGapBetweenRecords", minGapBetweenRecords);
		// otherSepMethod must be a valid index into SEP_METHOD_NAMES here, or the array access
		// throws ArrayIndexOutOfBoundsException.
		prop.put (
			prefix + "OtherSepMethod", DX_NographConstants.SEP_METHOD_NAMES[otherSepMethod]);
		prop.put (
			prefix + "NumberOfRepetitions", numberOfRepetitions);
	}

	
	/**
	 * Copies the prefix as well as the values, so a clone reads and writes the same keys as its
	 * source.
	 */
	public void set (UnmarkedDriftRecordSepMethodOptions arg) {
		prefix = arg.prefix;
		relyOnNumberOfRepetitionsHeaderField = arg.relyOnNumberOfRepetitionsHeaderField;
		minGapBetweenRecords = arg.minGapBetweenRecords;
		otherSepMethod = arg.otherSepMethod;
		numberOfRepetitions = arg.numberOfRepetitions;
	}

	public Object clone() {
		UnmarkedDriftRecordSepMethodOptions result = new UnmarkedDriftRecordSepMethodOptions ();
		result.set (this);
		return result;
	}
	
	public boolean equals (Object arg) {
		boolean isEqual = false;
		// The prefix takes no part in equality, so two instances with different prefixes but equal
		// values compare equal.
		if (arg != null && arg instanceof UnmarkedDriftRecordSepMethodOptions) {
			UnmarkedDriftRecordSepMethodOptions saf = (UnmarkedDriftRecordSepMethodOptions)arg;
			isEqual = 
				relyOnNumberOfRepetitionsHeaderField == saf.relyOnNumberOfRepetitionsHeaderField &&
				otherSepMethod == saf.otherSepMethod &&
				numberOfRepetitions == saf.numberOfRepetitions &&
				minGapBetweenRecords == saf.minGapBetweenRecords;
		}
		return isEqual;
	}
	
  public boolean getRelyOnNumberOfRepetitionsHeaderFieldEnable () {
  	return relyOnNumberOfRepetitionsHeaderField;
  }
  
  public void setRelyOnNumberOfRepetitionsHeaderFieldEnable (boolean arg) {
  	relyOnNumberOfRepetitionsHeaderField = arg;
  }
  
  public double getMinGapBetweenRecords () {
  	return minGapBetweenRecords;
  }
  
  public void setMinGapBetweenRecords (double arg) {
  	minGapBetweenRecords = arg;
  }
  
  public int getOtherSepMethod () {
  	return otherSepMethod;
  }
  
  public void setOtherSepMethod (int arg) {
  	otherSepMethod = arg;
  }
  
  public int getNumberOfRepetitions () {
  	return numberOfRepetitions;
  }
  
  public void setNumberOfRepetitions (int arg) {
  	numberOfRepetitions = arg;
  }
  
  /**
   * Case-insensitive linear search in which the first matching name wins; e.g. a name that matches
   * no entry returns defaultID unchanged. A null name throws NullPointerException.
   */
  public static int getSepMethodID (String name, int defaultID) {
  	int ident = defaultID;
  	for (int i=0; i<DX_NographConstants.SEP_METHOD_NAMES.length; i++) {
  		if (name.equalsIgnoreCase (DX_NographConstants.SEP_METHOD_NAMES[i])) {
  			ident = i;
  			break;
  		}
  	}
  	return ident;
  }
  
  public static String[] getSepMethodNames () {
  	return DX_NographConstants.SEP_METHOD_NAMES;
  }
  
}
