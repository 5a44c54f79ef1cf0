/*
 * Adds separation settings for unmarked drift records to the general read options, both stored
 * under a shared property-name prefix. Defaults, loading and saving run the base-class step first
 * and then the same step on the separation options.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.ReadOptions;

public class DriftReadOptions extends ReadOptions {
	private UnmarkedDriftRecordSepMethodOptions separation = null;
	private String prefix = "";

	public DriftReadOptions () {
		this("");
	}

	public DriftReadOptions (String prefix) {
		this.prefix = prefix;
		separation = new UnmarkedDriftRecordSepMethodOptions(prefix);

	}

	public String getPrefix() {
		return prefix;
    }

    /**
     * Keeps the nested separation options on the same prefix.
     */
    public void setPrefix(String prefix) {
		this.prefix = prefix;
		separation.setPrefix(prefix);
	}

	/**
	 * Sets defaults.
	 */
	public void setDefaults() {
		super.setDefaults();
		separation.setDefaults();
	}

	/**
	 * Reads options from properties,
	 * append "prefix" to the name of each property
	 * @param properties ApplicationProperties
	 */
	public void get(ApplicationProperties properties) {
		super.get(properties);
		separation.get(properties);
	}

	/**
	 * Puts options to the properties,
	 * appends "prefix" to the name of each property
	 * @param properties ApplicationProperties
	 */
	public void put(ApplicationProperties properties) {
		super.put(properties);
		separation.put(properties);
	}

	public void set(DriftReadOptions source) {
		super.set(source);
		separation.set(source.getSeparation());
		prefix = source.prefix;
	}

	public Object clone() {
		// The clone is built fresh and filled through set, so it gets its own separation object.
		DriftReadOptions clone = new DriftReadOptions();
		clone.set(this);
		return clone;
	}

	/**
	 * Compares the base options and separation only; the prefix takes no part.
	 */
	public boolean equals(Object o) {
		boolean res = false;
		if(o != null && o instanceof DriftReadOptions) {
			DriftReadOptions ro = (DriftReadOptions)o;
			res = (super.equals(o) &&
			separation.equals(ro.getSeparation()));
		}
		return res;
	}

	public UnmarkedDriftRecordSepMethodOptions getSeparation() {
		return separation;
	}

	/**
	 * Copies values into the existing object instead of keeping the given reference.
	 */
	public void setSeparation(UnmarkedDriftRecordSepMethodOptions separation) {
		this.separation.set(separation);
	}

}
