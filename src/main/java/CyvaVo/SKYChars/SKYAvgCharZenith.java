package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

import General.ExtMath;
import General.Quantities.Qy;
import General.Quantities.U_deg;

/** Average zenith can not be calculated as a plain average of zeniths, it is derived from the averaged projections */
public class SKYAvgCharZenith  extends SKYAvgChar {
	/**
	 * Running sums, then means, of the projections zenith*cos(azimuth) and zenith*sin(azimuth).
	 */
	private double avgThetaXProjInDeg = 0;
	private double avgThetaYProjInDeg = 0;

    private SKYCharAzimuth charAzimuth = new SKYCharAzimuth();		// azimuth is needed for projection calculation, must be in sync with zenith

    public SKYAvgCharZenith() {
		super(new SKYCharZenith());
	}

	public SKYAggregativeChar create() {
		return new SKYAvgCharZenith();
	}

	public void calcInit() {
		super.calcInit();		// value and soFarValue initialization
		avgThetaXProjInDeg = 0;
		avgThetaYProjInDeg = 0;
		count = 0;
	}

	public void calcNext(SKYSubcase subcase, int sourceIndex) {
		double theta = characteristic.getValue(subcase, sourceIndex);
		// Azimuth of the same source, in radians, so each projection pairs one source's zenith and
		// azimuth.
		double phi = ExtMath.toRadian(charAzimuth.getValue(subcase, sourceIndex));
		avgThetaXProjInDeg += theta*Math.cos(phi);
		avgThetaYProjInDeg += theta*Math.sin(phi);
		count++;
	}

	public void calcEnd() {
		// Flag is set first; value is filled in below within the same call.
		super.calcEnd();
		if (count > 0) {
			avgThetaXProjInDeg /= count;
			avgThetaYProjInDeg /= count;
			// Zenith is the length of the mean projection vector: sources at zenith 10 with
			// azimuths 0 and 180 cancel to 0, not 10.
			value = Math.sqrt(avgThetaXProjInDeg*avgThetaXProjInDeg + avgThetaYProjInDeg*avgThetaYProjInDeg);
		}
	}

	public Qy<U_deg> getQty() { return U_deg.get().qy(value); }
}
