/*
 * Holds a list of restricted frequency intervals as a count field followed by an array of
 * RestFreqInterval elements. It converts the list to and from coarse integer pairs, double pairs
 * in any units, or interval objects. The interval-array constructor and check() require the
 * intervals sorted by start, with no two overlapping or sharing an endpoint. isRestricted relies
 * on that order to find one candidate interval by search and then tests its inclusive bounds.
 */
package IxreDor.Data.Program.RestFreq;

import General.C;
import General.IllegalDataFieldException;
import General.Quantities.Units;
import General.Search;
import General.Sort;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.FieldStruct;

public class RestFreqList extends FieldStruct {

    public static final String MNEMONIC = "RFL";
    public static final String NAME = "RestFreqList";
    private static final Units<?> freqUnits = Const.getFreqCoarseUnits();

    // CHECK CONSISTENCY
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

    public static final String[] errConsistencies = {};

    /**
     * A prototype for the static length queries, declared after freqUnits because static fields
     * initialize in textual order.
     */
    private static RestFreqList rfl = new RestFreqList();

    public RestFreqList(byte[] buf) throws IllegalDataFieldException {
        this(buf, 0);
    }

    public RestFreqList(byte[] buf, int fromIndex) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields();
        extract(buf, fromIndex);
        calcOffset();
    }

    public RestFreqList(RestFreqInterval[] freqs) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields();
        putFreqs(freqs);

        // Validation follows putFreqs, so an unsorted or overlapping array is stored first and
        // then makes this constructor throw.
        String errMsg = check();
        if (errMsg != null) {
            throw new IllegalDataFieldException(errMsg);
        }

        calcOffset();
    }

    public RestFreqList() {
        super(MNEMONIC, NAME);
        setFields();
        calcOffset();
    }



// *****  data access

    private void setFields() {
        add(new F_NumberOfIntervals());
        add(new FA_RestFreqArray());

        // Pairs the array field ARFI with N as its count. Every reader below takes the count from
        // N and indexes ARFI from 0 to count minus 1.
        setArrayType("ARFI", FD_NumberOfIntervals.MNEMONIC);
    }

    public static int getMinLength() { return rfl.getMinWholeBytesLength(); }

    public static int getMaxLength() { return rfl.getMaxWholeBytesLength(); }

    public int getNumberOfIntervals() { return (int)longValue(FD_NumberOfIntervals.MNEMONIC); }

    /** Gets restricted intervals in COARSE units */
    public int[][] getFreqs() {
        // With a count of 0 the result is an empty outer array. Each row is {start, end} in coarse
        // units.
        int numberOfIntervals = getNumberOfIntervals();
        int[][] freqs = new int[numberOfIntervals][2];

        FA_RestFreqArray rfArray = (FA_RestFreqArray)getProField("ARFI");
        RestFreqInterval[] restFreqs = new RestFreqInterval[numberOfIntervals];

        for (int i = 0; i < numberOfIntervals; i++) {
            restFreqs[i] = rfArray.getProField(i);
        }

        for (int i = 0; i < numberOfIntervals; i++) {
            RestFreqInterval interval = restFreqs[i];
            freqs[i][0] = interval.getStartFreq();
            freqs[i][1] = interval.getEndFreq();
        }

        return freqs;
    }

    public double[][] getFreqs(Units<?> units) { 
        int numberOfIntervals = getNumberOfIntervals();
        double[][] freqs = new double[numberOfIntervals][2];

        FA_RestFreqArray rfArray = (FA_RestFreqArray)getProField("ARFI");
        RestFreqInterval[] restFreqs = new RestFreqInterval[numberOfIntervals];

        for (int i = 0; i < numberOfIntervals; i++) {
            restFreqs[i] = rfArray.getProField(i);
        }

        for (int i = 0; i < numberOfIntervals; i++) {
            RestFreqInterval interval = restFreqs[i];
            // Each coarse bound is wrapped as a quantity in freqUnits and then read in the
            // requested units.
            freqs[i][0] = freqUnits.qy(interval.getStartFreq()).get(units);
            freqs[i][1] = freqUnits.qy(interval.getEndFreq()).get(units);
        }

        return freqs;
    }

    public RestFreqInterval[] getFreqsAsRFI() {
        int numberOfIntervals = getNumberOfIntervals();
        RestFreqInterval[] restFreqs = new RestFreqInterval[numberOfIntervals];
        
        FA_RestFreqArray rfArray = (FA_RestFreqArray)getProField("ARFI");
        for (int i = 0; i < numberOfIntervals; i++) {
            restFreqs[i] = rfArray.getProField(i);
        }

        return restFreqs;
    }

    public void putFreqs(RestFreqInterval[] par) throws IllegalDataFieldException {
        // Null is treated as an empty list. Only the count is set to 0, and the method returns
        // before writing ARFI or recomputing offsets.
        if (par == null) {
            put(FD_NumberOfIntervals.MNEMONIC, 0L);
            return;
        }

        // calcOffset follows the array write because the array length may have changed. Ordering
        // and overlap are not checked here; only the array constructor and check() test them.
        put(FD_NumberOfIntervals.MNEMONIC, par.length);
        put("ARFI", par);
        calcOffset();
    }

    public void putFreqs(int[][] par) throws IllegalDataFieldException {
        if (par == null) {
            put(FD_NumberOfIntervals.MNEMONIC, 0L);
            return;
        }

        int numberOfIntervals = par.length;
        RestFreqInterval[] restFreqs = new RestFreqInterval[numberOfIntervals];

        // Each row needs at least two entries, [start, end]. Because each row goes through the
        // validating constructor, a row such as {60, 50} throws before anything is stored.
        for (int i = 0; i < numberOfIntervals; i++) {
            restFreqs[i] = new RestFreqInterval(par[i][0], par[i][1]);
        }

        putFreqs(restFreqs);
    }

    public void putFreqs(double[][] par, Units<?> units) throws IllegalDataFieldException {
        if (par == null) {
            put(FD_NumberOfIntervals.MNEMONIC, 0L);
            return;
        }

        int numberOfIntervals = par.length;
        RestFreqInterval[] restFreqs = new RestFreqInterval[numberOfIntervals];

        for (int i = 0; i < numberOfIntervals; i++) {
            // Each double bound is rounded to coarse units first. Values that differ only below
            // one coarse unit become the same integer.
            restFreqs[i] = new RestFreqInterval(par[i][0], par[i][1], units);
        }

        putFreqs(restFreqs);
    }

    public boolean isRestricted(double freq, Units<?> units) {
        RestFreqInterval restFreq = null;
        try {
            // Probe interval starting at freq, only used for search; the equal end keeps start <= end
            // after rounding to coarse units.
            restFreq = new RestFreqInterval(freq, freq, units);
        } catch (IllegalDataFieldException ex) {
            // A probe that fails to build is reported through Util.showError and treated as not
            // restricted.
            Util.showError("RestFreqList.isRestricted(): " + ex.toString());
            return false;
        }

        RestFreqInterval[] freqs = getFreqsAsRFI();
        // The search needs the array in ascending start order, which check() enforces. A negative
        // index means no candidate was found. Only the interval at the returned index is tested;
        // with non-overlapping intervals, that one test decides.
        int index = Search.leftNearest(freqs, restFreq);
        if (index < 0) return false;
        return freqs[index].isRestricted(freq, units);
    }

// *****   general check

    /** Non-null errMsg means fatal error. */
    public String check() {
        String errMsg = super.check();
        if (errMsg == null) {
            // must be sorted in ascending order and not overlapping
            errMsg = checkForOverlapping();
            // The ordering check runs only if the overlap check passed, so at most one message
            // comes back, followed by the list name on its own line.
            if (errMsg == null) errMsg = checkForIncreasing();
            if (errMsg != null) errMsg += C.EOL + getName();
        }

        return errMsg;
    }



// STATIC OPERATIONS 

    public static RestFreqList getEmptyRestFreqList() {
        RestFreqList rfl = null;
        try {
            // The checked exception is rethrown as a RuntimeException, so callers need no try
            // block.
            rfl = new RestFreqList(new RestFreqInterval[0]);
        }
        catch (IllegalDataFieldException ex) {
            throw new RuntimeException("RestFreqList.getEmptyRestFreqList(): " + ex.toString());
        }
        return rfl;
    }

    private String checkForOverlapping() {
        String err = null;

        final int[][] freqs = getFreqs();
        if (freqs.length <= 1) return null;

        int[] sortAttribute = new int[freqs.length];
        for (int i = 0; i < freqs.length; i++) {
            sortAttribute[i] = freqs[i][0];
        }

        // Sorting a copy by start lets adjacent pairs decide overlap even when the stored order is
        // wrong. A misordered but disjoint list passes this check and fails checkForIncreasing.
        Sort sort = new Sort(sortAttribute);
        Object[] sorted = sort.doSortObjArray(freqs);
        int[][] sortedFreqs = new int[freqs.length][2];
        for (int i = 0; i < sortedFreqs.length; i++) {
            sortedFreqs[i] = (int[])sorted[i];
        }

        for (int i = 1; i < freqs.length; i++) {
            // Uses >= because the bounds are inclusive. [10,20] and [20,30] share 20 and are
            // rejected, while [10,20] and [21,30] pass. Equal starts also fail here whenever each
            // end is at least its start.
            if (sortedFreqs[i - 1][1] >= sortedFreqs[i][0]) {
                err = "Restricted Frequency Intervals are overlapping: [" + sortedFreqs[i - 1][0] + "," + sortedFreqs[i - 1][1] + "] and [" +
                    sortedFreqs[i][0] + "," + sortedFreqs[i][1] + "], given in " + freqUnits.getName();
                break;
            }
        }

        return err;
    }

    private String checkForIncreasing() {
        String err = null;

        final int[][] freqs = getFreqs();
        if (freqs.length <= 1) return null;

        for (int i = 1; i < freqs.length; i++) {
            // The test is strict, so equal starts pass here; the overlap check, which runs first,
            // catches them. For example, starts of 30 then 10 fail at i = 1.
            if (freqs[i - 1][0] > freqs[i][0]) {
                err = "Restricted Frequency Intervals are not ordered: [" + freqs[i - 1][0] + "," + freqs[i - 1][1] + "] and [" +
                    freqs[i][0] + "," + freqs[i][1] + "], given in " + freqUnits.getName();
                break;
            }
        }

        return err;
    }

}
