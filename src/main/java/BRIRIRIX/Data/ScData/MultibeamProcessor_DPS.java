package BRIRIRIX.Data.ScData;

import BRIRIRIX.Control.CommonGlobalProcessingParameters;

import CyvaVo.Station;

import General.AbstractStation;
import General.ExtMath;
import General.R2;
import General.TimeScale;

import IxreDor.Data.ScData.BeamDirection;
import IxreDor.Data.ScData.MultibeamProcessor;
import IxreDor.Data.ScData.Preface.UniPreface;

/** This is a seven-directional (vertical and six oblique) beam processor for BRIRIRIX.
 * @see IxreDor.Data.ScData.MultibeamProcessor
 */
public class MultibeamProcessor_DPS extends MultibeamProcessor
{
	/** The number of possible directions */
	public static final int NUMBER_OF_DIRECTIONS = 7;
	/** The number of possible oblique directions (w/o vertical direction) */
	public static final int NUMBER_OF_OBLIQUE_DIRECTIONS = NUMBER_OF_DIRECTIONS - 1;
	/** Equidistant angle between directions */
	public static final double ANGLE_BETWEEN_DIRECTIONS_DEG = 60.;

	private double[][] antCoords; // set by setAntennas()
	private int numberOfAntennas;

	private double freq_kHz; // by setFreq_kHz()
	private boolean freqWasNeverSet = true;
	/**
	 * The 15 degree default is replaced by setZenithAngle_deg once setSystem has run.
	 */
	private double zenith = 15.; // by setZenithAngle_deg()

	/**
	 * Index 0 is the vertical beam and gets fixed coefficients (1, 0), so every antenna is summed
	 * unrotated; indices 1 to 6 are the oblique beams, rebuilt on each frequency change.
	 */
	private double[][][] rotatCoeff = new double[NUMBER_OF_DIRECTIONS][][];
	private int bestDirection;
	private double[] directionAmp = new double[NUMBER_OF_DIRECTIONS];
	private double[] directionPhase = new double[NUMBER_OF_DIRECTIONS];

	private BeamDirection_DPS beamDirection;
	
	public MultibeamProcessor_DPS() {}

	/** This form should be always used during initialyzation since it contains antenna coordinates */
	public void setSystem(UniPreface preface, TimeScale time) {
		AbstractStation station = preface.getStation();
		setAntennas(((Station)station).getSys(time).getAntGeographicCoords());
		CommonGlobalProcessingParameters globalParams = (CommonGlobalProcessingParameters)preface.getGlobalProcessingParameters();
		setZenithAngle_deg(globalParams.getZenithAngle_deg());
	}

	private void setAntennas(double[][] antCoords)
	{
		numberOfAntennas = antCoords.length;
		this.antCoords = antCoords;
		// Only the vertical beam's coefficients are set here; the oblique beams wait for the first
		// setFreq_kHz.
		rotatCoeff[0] = new double[numberOfAntennas][2];
		for(int ant=0; ant<numberOfAntennas; ant++) {
			rotatCoeff[0][ant][0] = 1.; rotatCoeff[0][ant][1] = 0.;
		}
	}

	/** every frequency change should be done using this function */
	public void setFreq_kHz(double freq_kHz)
	{
		// A frequency of zero or less would give an infinite or negative wavelength.
		if(freq_kHz <= 0) throw new IllegalArgumentException("illegal *freq_kHz*, "+freq_kHz);
		this.freq_kHz = freq_kHz; freqWasNeverSet=false;
		calcCoefficients();
	}


	/** This methods sets new value of zenith angle used for all future calculations for all directions
	 * @param value the new zenith angle in degrees
	 */
	public void setZenithAngle_deg(double value)
	{
		// The beam is steered at twice the given angle, capped at 90; for example 15 gives 30 and
		// 50 gives 90. The threshold object keeps the value as given.
		zenith = Math.min(90, 2*value);
		// A change of angle takes effect for the oblique coefficients only at the next
		// setFreq_kHz.
		beamDirection = new BeamDirection_DPS(value);
	}

	public BeamDirection run(double[] re, double[] im)
	{
		if(antCoords == null) throw new RuntimeException("Antennas was not set up");
		if(freqWasNeverSet) throw new RuntimeException("Frequency is not set");
		// When amplitudes are equal the lower index wins, so the vertical beam is preferred.
		bestDirection=0;
		for(int beam = 0; beam < NUMBER_OF_DIRECTIONS; beam++) {
			formBeam(beam, re, im);
			if(directionAmp[beam] > directionAmp[bestDirection]) bestDirection=beam;
		}
		fillDirection(bestDirection);
		return beamDirection;
	}

	/** Performs direction finding for the given direction using the given frequency.
	 * @see #setFreq_kHz
	 */
	public BeamDirection runOne(
		double[] re, double[] im,
		BeamDirection direction
	) {
		if(antCoords == null) throw new RuntimeException("Antennas was not set up");
		if(freqWasNeverSet) throw new RuntimeException("Frequency is not set");
		return runOne(re, im, getDirectionIndex(direction));
	}

	public double[] summInPhase(double freq_kHz, double zenith_deg, double azimuth_deg, double[] re, double[] im)
	{
		if(antCoords == null) throw new RuntimeException("Antennas was not set up");
		double[][] coeff = calcCoefficients(freq_kHz, zenith_deg, azimuth_deg);
		return summInPhase(re, im, coeff);
	}

	private BeamDirection runOne(double[] re, double[] im, int directionIndex)
	{
		formBeam(directionIndex, re, im);
		fillDirection(directionIndex);
		return beamDirection;
	}

	private void formBeam(int directionNumber, double[] re, double[] im)
	{
		double[] quad = summInPhase(re, im, rotatCoeff[directionNumber]);
		// store amplitude and phase of the beam
		directionAmp[directionNumber] = quad[0];
		directionPhase[directionNumber] = quad[1];
	}

	private double[] summInPhase(double[] re, double[] im, double[][] coeff)
	{
		double x=0, y=0;
		for(int ant=0; ant<numberOfAntennas; ant++) {
			x += re[ant]* coeff[ant][0] - im[ant]* coeff[ant][1];
			y += re[ant]* coeff[ant][1] + im[ant]* coeff[ant][0];
		}
		// The amplitude is divided by the antenna count, so one antenna with amplitude 1 and the
		// rest at zero gives 1/N.
		double amp = Math.sqrt(x*x + y*y)/numberOfAntennas;
		double phase = 0;
		// With zero amplitude the phase is left at 0.
		if(amp > 0) phase = R2.phaseAngle(x,y);
		return new double[] { amp, phase };
	}

	// Calculates rotating coefficients of the oblique directions for the current frequency;
	// must be called before processing whenever the frequency is set
	private void calcCoefficients()
	{
		if(antCoords == null) throw new RuntimeException("Antennas was not set up");
		// phase correction part
		for(int i = 1; i < NUMBER_OF_DIRECTIONS; i++)
			rotatCoeff[i] = calcCoefficients(freq_kHz, zenith, getAzimuthOfDirection_deg(i));
	}

	private double[][] calcCoefficients(double freq_kHz, double zenith_deg, double azimuth_deg)
	{
		double[][] coeff = new double[numberOfAntennas][2]; // rotating coefficients for  summing
		double cos_azimuth = Math.cos(ExtMath.toRadian(azimuth_deg));
		double sin_azimuth = Math.sin(ExtMath.toRadian(azimuth_deg));
		// Dividing the speed of light in km/s by the frequency in kHz gives meters; for example
		// 5000 kHz gives about 59.96 m.
		double lambda = 299792.458/freq_kHz; // wavelength in meters (speed of light in km/s)
		double radforOneMeterTraveling = 2*Math.PI*Math.sin(Math.toRadians(zenith_deg)) / lambda;
		for(int ant=0; ant<numberOfAntennas; ant++) {
			// The path difference is the antenna position projected on the azimuth, taking
			// coordinate 0 with the cosine and coordinate 1 with the sine.
			double deltaPath = antCoords[ant][0]*cos_azimuth + antCoords[ant][1]*sin_azimuth; //here sign is opposite to phDiff
			double phDiff_rad = -radforOneMeterTraveling * deltaPath;
			coeff[ant][0] = Math.cos(phDiff_rad);
			coeff[ant][1] = Math.sin(phDiff_rad);
		}
		return coeff;
	}

	private double getAzimuthOfDirection_deg(int direction)
	{
		checkDirection(direction);
		if(direction == 0) return 0;
		// Oblique beams are spaced 60 degrees apart going down from 270, so directions 1 to 6 map
		// to 270, 210, 150, 90, 30 and 330 (the last from -30 after range reduction).
		return ExtMath.rangeAngle_degrees(270 - (direction-1)*ANGLE_BETWEEN_DIRECTIONS_DEG);
	}

	private double getZenithOfDirection_deg(int direction)
	{
		checkDirection(direction);
		if(direction == 0) return 0;
		return zenith;
	}

	private int getDirectionIndex(BeamDirection direction)
	{
		if(direction.zenith_deg < direction.zenithThreshold_deg) return 0;
		// This is the inverse of the azimuth mapping, with the difference from 270 range-reduced;
		// for example 210 gives index 2 and 330 gives index 6. The cast to int truncates toward zero.
		return (int)(ExtMath.rangeAngle_degrees(270-direction.azimuth_deg)/ANGLE_BETWEEN_DIRECTIONS_DEG)+1;
	}

	private void fillDirection(int bestDirection)
	{
		beamDirection.azimuth_deg = getAzimuthOfDirection_deg(bestDirection);
		beamDirection.zenith_deg = getZenithOfDirection_deg(bestDirection);
		beamDirection.summedInPhaseAmp = directionAmp[bestDirection];
		beamDirection.summedInPhasePhase = directionPhase[bestDirection];
	}

	private void checkDirection(int direction)
	{
		if(direction <0 || direction >= NUMBER_OF_DIRECTIONS)
			throw new IllegalArgumentException(
				"Parameter direction = "+direction+" is illegal, should be >= 0 and < "+NUMBER_OF_DIRECTIONS
			);
	}
}
