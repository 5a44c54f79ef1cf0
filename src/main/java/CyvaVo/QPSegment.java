package CyvaVo;

/** One quasi-parabolic segment of a profile: critical frequency, peak height and semi-thickness. */
class QPSegment {
	/**
	 * All three fields are 0 until set.
	 */
	public double critical_freq;
	public double peak_height;
	public double semi_thickness;
}
