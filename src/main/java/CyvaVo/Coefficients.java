package CyvaVo;

import General.FC;

class Coefficients {

	public static final int E=7;
	public static final int F1=9;
	public static final int F=10;
	public double[]c;
	public int n;
	public double error;
	public double peak_height;
	public double start_freq;
	public double end_freq;
	public double zhalfNm;
	public double start_height;

	public Coefficients()
	{
		c = new double[F];
	}

	public void read_from_artist_file(byte[] buff,int i)
	{
		peak_height = FC.AWStoDouble(buff,i); i+=3;
		n = FC.BCD6toInt(buff,i); i+=3; // number of terms
		// Rejects a term count that would overrun c (at most F = 10 entries); a negative or too
		// large count leaves n at 0 so isAvailable reports false.
		if (n < 0 || n > c.length) {
			n = 0;
			zhalfNm=9999; // set n/2Nm to error value
			return;
		}
		// Each term takes 3 bytes, so the error field starts at i + 3*n.
		for (int k=0; k<n; k++) {
			c[k] = FC.AWStoDouble(buff,i); i+=3; // individual terms
		}
		error = FC.AWStoDouble(buff,i); // take the error
		zhalfNm=9999; // set n/2Nm to error value
	}

	public void copy(Coefficients from)
	{
		// copy all coefficients, error and frequencies from from.
		n = from.n;
		// Copies only the first n terms; entries past n keep their old values.
		for (int i=0;i<n;i++)
			c[i] = from.c[i];
		start_freq = from.start_freq;
		end_freq = from.end_freq;
		peak_height = from.peak_height;
		error = from.error;
		zhalfNm = from.zhalfNm;
		start_height = from.start_height;
	}

	public boolean isAvailable()
	{
		boolean rc = true;
		// A zero leading term counts as unavailable even when n is positive.
		if ( c[0] == 0 || n <= 0 )
			rc=false;
		return rc;
	}
}
