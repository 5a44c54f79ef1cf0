package IxreDor.Data.ScData;

import General.TimeScale;

import IxreDor.Data.ScData.Preface.UniPreface;

/**
 * Abstract template for an object that forms (synthesizes) multiple beams.
 *
 */
public abstract class MultibeamProcessor {
	
	/** owned flag */
	private boolean owned = false;
	
	protected MultibeamProcessor() {
	}
	
	/**
	 * Sets system (beam forming configuration, etc.).
	 * @param preface UniPreface object which is inside <TT>Look</TT> object
	 * @param startOfMeasurement start time of measurement
	 */
	public abstract void setSystem(UniPreface preface, TimeScale startOfMeasurement);
	
	public abstract void setFreq_kHz(double freq_kHz);
	
	public abstract void setZenithAngle_deg(double zenith_angle_in_deg);
	
	/**
	 * Returns BeamDirection object that has azimuth and zenith angle determined by complex spectrum.
	 * @param real real parts of spectral data for all receiver channels
	 * @param imag imaginary parts of spectral data for all receiver channels
	 */
	public abstract BeamDirection run(double[] real, double[] imag);
	
	/**
	 * Returns beam direction determined by a single run of the forming algorithm.
	 * @param real real parts of spectral data for all receiver channels
	 * @param imag imaginary parts of spectral data for all receiver channels
	 * @param initialBeamDirection initial beam direction
	 */
	public abstract BeamDirection runOne(double[] real, double[] imag, BeamDirection initialBeamDirection);

	/**
	 * Returns in-phase sum of beam spectra for given azimuth, zenith angle and frequency. 
	 * Input arrays have real and imaginary parts of spectral data for all antennas.
	 */
	public abstract double[] summInPhase(double azimuth_deg, double zenith_deg, double freq_kHz, double[] real, double[] imag);
	
	public boolean isPrivatized() { return owned; }

	/**
	 * Makes this object non-shared.
	 */
	public void privatize() {
		// Privatizing twice is an error, so two users cannot both claim one instance; release()
		// has no such check.
		if (owned)
			throw new RuntimeException("already privatized");
		owned = true;
	}

	/**
	 * Releases this object into shared pool.
	 */
	public void release() {
		owned = false;
	}
}
