/*
 * Holds one look's complex samples per antenna as interleaved real/imaginary doubles and turns
 * them into a centred frequency spectrum. The look number is the group number kept in the group
 * header, so reading or setting it goes through that header. getFreqDomain allocates an antennas
 * by 2·ranges array and hands it to calcFreqDomain, which copies each antenna row, transforms it
 * with a radix-2 or mixed-radix FFT, then rotates the bins by half the range count and scales by
 * 1/ranges. textExport prints each antenna's pairs under a heading carrying the look number.
 */
package IxreDor.Data.ScData.Group;

import General.C;
import General.FC;
import General.Util;

import jnt.FFT.ComplexDoubleFFT;
import jnt.FFT.ComplexDoubleFFT_Mixed;
import jnt.FFT.ComplexDoubleFFT_Radix2;

/**
 * Holds the complex (Re, Im) samples of one look: one array per antenna,
 * each array containing interleaved Re/Im pairs ordered by range.
 */


public abstract class GeneralLook extends GeneralReceptionDataGroup {
    
    // Instance related data:
    
    protected double[][] re_im;
    
    public GeneralLook(ReceptionDataGroupHeader aGroupHeader) {
        super(aGroupHeader);
    }
    
    /**
     * The given array reference is stored as is, so later changes by the caller show through this
     * look.
     */
    public GeneralLook(ReceptionDataGroupHeader aGroupHeader, double[][] theReIm) {
        super(aGroupHeader);
        re_im = theReIm;
    } // end of GeneralLook ()
    
    public Object clone () {
        
        GeneralLook data;
        
        Object out = super.clone();
        
        data = (GeneralLook) out;
        
        if (re_im != null) {
            
            // re_im.clone() copies only the outer array; each row is cloned below so the copy
            // shares no sample storage with the original.
            data.re_im = re_im.clone();
            
            for (int i=0; i<re_im.length; i++) {
                data.re_im[i] = re_im[i].clone();
            }
            
        }
        
        return out;
        
    } // end of clone ()
    
    public int getLookNumber() { return (int) groupHeader.getGroupNumber(); }
    
    public void setLookNumber (int value) {
        
        // Negative numbers are refused; zero is accepted.
        if (value < 0) throw new RuntimeException ("DataLook.setLookNumber(): look number is negative");
        
        groupHeader.putGroupNumber (value);
        
    } // end of setLookNumber ()
    
    public double[][] getReIm() { return re_im; }
    
    /**
     * One databin per antenna per range, e.g. 2 antennas and 128 ranges give 256 databins.
     */
    public int getExpectedNumberOfDatabins() {
        return getNumberOfAntennas() * getNumberOfRanges();
    }
    
    public static double[][] getFreqDomain(GeneralLook look) {
        
        int numberOfRanges = look.getNumberOfRanges();
        int numberOfAntennas = look.getNumberOfAntennas();
        
        // Each row holds 2·ranges doubles, one Re/Im pair per range bin.
        double[][] spectrum = new double[numberOfAntennas][2*numberOfRanges];
        
        calcFreqDomain (look, spectrum);
        
        return spectrum;
    }
    
    public static void calcFreqDomain(GeneralLook look, double[][] spectrum) {
        
        int numberOfRanges = look.getNumberOfRanges();
        int numberOfAntennas = look.getNumberOfAntennas();
        
        ComplexDoubleFFT complexFFT;
        
        // Only the sign of exponent matters below; its value is not used further.
        int exponent = Util.getExactLogOf2(numberOfRanges);
        
        // radix-2 FFT when the number of ranges is a power of 2, mixed-radix otherwise
        if (exponent >= 0) {
            complexFFT = new ComplexDoubleFFT_Radix2(numberOfRanges);
        }
        else {
            complexFFT = new ComplexDoubleFFT_Mixed(numberOfRanges);
        }
        
        // Applied while shifting, e.g. 0.125 for 8 ranges, so each output bin is the forward
        // transform divided by the number of ranges.
        double coeff = 1.0 / numberOfRanges;
        
        for (int i=0; i<numberOfAntennas; i++) {
            
            // Copying first leaves the look's own samples untouched, since the FFT transforms its
            // argument in place.
            System.arraycopy (look.getReIm()[i], 0, spectrum[i], 0, 2*numberOfRanges);
            
            complexFFT.transform(spectrum[i]);
            
            // shift the complex bins by numberOfRanges/2 (equivalent to fftshift() MATLAB operator):
            // for 4 ranges bin 0 changes places with bin 2, for 3 ranges bins 0, 1, 2 go to 1, 2, 0
            double[] val = new double[2*numberOfRanges];
            // val snapshots the raw FFT output so writing shifted bins into spectrum[i] cannot
            // overwrite bins not yet moved.
            System.arraycopy (spectrum[i], 0, val, 0, 2*numberOfRanges);
            for (int j=0; j<numberOfRanges; j++) {
                // For 8 ranges, bin j=0 goes to pair 4 (doubles 8 and 9) and bin j=5 goes to
                // (5+4)%8 = 1 (doubles 2 and 3).
                int k = 2*((j + numberOfRanges/2) % numberOfRanges);
                spectrum[i][k]=val[2*j]*coeff;
                spectrum[i][k+1]=val[2*j+1]*coeff;
            }
            
        } // end of loop over antennas
        
    } // end of calcFreqDomain ()
    
    private static void transform (double[] data) {
        
        int length = data.length;
        
        double[] d = new double[length];
        
        for (int n=0; n<length; n+=2) {
            
            double phi = 0;
            double phiInc = -2.0 * Math.PI * n / length;
            for (int k=0; k<length; k+=2) {
                
                double cos = Math.cos(phi);
                double sin = Math.sin(phi);
                
                d[n] += (data[k] * cos - data[k+1] * sin);
                d[n+1] += (data[k] * sin + data[k+1] * cos);
                phi += phiInc;
            }
            
        } // end of loop over all vector elements
        
        System.arraycopy(d, 0, data, 0, length);
        
    } // end of transform ()
    
    
    private static void reverseTransform (double[] data) {
        
        int length = data.length;
        
        double[] d = new double[length];
        
        for (int n=0; n<length; n+=2) {
            
            double phi = 0;
            double phiInc = 2.0 * Math.PI * n / length;
            for (int k=0; k<length; k+=2) {
                
                double cos = Math.cos(phi);
                double sin = Math.sin(phi);
                
                d[n] += (data[k] * cos - data[k+1] * sin);
                d[n+1] += (data[k] * sin + data[k+1] * cos);
                phi += phiInc;
            }
            
            d[n] /= (length / 2);
            d[n+1] /= (length / 2);
            
        } // end of loop over all vector elements
        
        System.arraycopy(d, 0, data, 0, length);
        
    } // end of reverseTransform ()
    
    public String textExport(int level) {
        
        String out = "";
        
        out = C.EOL + "Re Im Data pairs for look #" + getGroupHeader().getGroupNumber();
        
        // Each antenna row is appended on its own line after the heading.
        if (getNumberOfAntennas() != 1) {
            
            for (int i=0; i<getNumberOfAntennas(); i++) {
                out += C.EOL + FC.doubleArrayToString(getReIm()[i], 6, 0);
            }
            
        }
        else {
            out += C.EOL + FC.doubleArrayToString(getReIm()[0], 6, 0);
        }
        
        return out;
        
    }  // end of textExport ()
    
} // end of class GeneralLook
