package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

import General.ExtMath;
import General.Quantities.Qy;
import General.Quantities.U_deg;

/** Average azimuth can not be calculated as a plain average of azimuths, it is derived from the averaged projections */
public class SKYAvgCharAzimuth  extends SKYAvgChar {
	/**
	 * Running sums, then means after calcEnd, of the horizontal projections zenith*cos(azimuth)
	 * and zenith*sin(azimuth).
	 */
	private double avgThetaXProjInDeg = 0;
	private double avgThetaYProjInDeg = 0;

    private SKYCharZenith charZenith = new SKYCharZenith();		// zenith is needed for projection calculation, must be in sync with azimuth

    public SKYAvgCharAzimuth() {
		super(new SKYCharAzimuth());
	}

	public SKYAggregativeChar create() {
		return new SKYAvgCharAzimuth();
	}

	public void calcInit() {
		super.calcInit();		// value and soFarValue initialization
		avgThetaXProjInDeg = 0;
		avgThetaYProjInDeg = 0;
		// Already cleared by the parent; kept so this class does not depend on that.
		count = 0;
	}

	public void calcNext(SKYSubcase subcase, int sourceIndex) {
		double theta = charZenith.getValue(subcase, sourceIndex);
		// Azimuth is converted to radians for the trig functions, zenith stays in degrees so
		// projections are in degrees.
		double phi = ExtMath.toRadian(characteristic.getValue(subcase, sourceIndex));
		avgThetaXProjInDeg += theta*Math.cos(phi);
		avgThetaYProjInDeg += theta*Math.sin(phi);
		count++;
	}

	public void calcEnd() {
		// Marks calculated first; value is still set below in the same call, before any read can
		// happen.
		super.calcEnd();
		if (count > 0) {
			avgThetaXProjInDeg /= count;
			avgThetaYProjInDeg /= count;
			// Azimuth of the mean projection vector; e.g. projections (0, 10) give atan2
			// = 90 so value = 90.
			value = ExtMath.toDegree(Math.atan2(avgThetaYProjInDeg, avgThetaXProjInDeg));
		}
	}

	public Qy<U_deg> getQty() { return U_deg.get().qy(value); }
}
