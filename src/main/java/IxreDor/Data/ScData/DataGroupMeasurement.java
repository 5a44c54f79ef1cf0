/*
 * Collects the data groups of one measurement, described by a single reception preface, into
 * preallocated slots indexed by group number, and tracks which slots have been filled. Slots start
 * as empty groups from AppSpecificForge. setDataGroup accepts each group at most once and only in
 * increasing index order, then notifies registered listeners synchronously. From this bookkeeping
 * the class reports incomplete, truncated and gapped measurements. It also maps a frequency to a
 * group index through the preface's frequency list, and a height to a range index through a filled
 * group's header.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.Units;
import General.Search;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

import java.util.Vector;

public class DataGroupMeasurement {
    
    protected static final IxreDor_ControlPar cp = Const.getCP ();

    private AbstractScPreface abstractPreface;
    private UniPreface preface;         // reference to abstractPreface.getUniPreface ()
    private AbstractProgram operation;
    private int numberOfPolarizations;
    private int numberOfRanges;
    private int numberOfDataGroups;
    private int numberOfAntennas;
    private GeneralDataGroup[] dataGroups;
    private boolean[] filledDataGroups;
    private int numberOfFilledDataGroups;
    /**
     * -1 means nothing is filled yet; because fills only ascend, it is the index of the latest
     * group and drives the order and gap checks.
     */
    private int maxIndexOfFilledDataGroup = -1;
    private transient Vector<DataGroupMeasListener> listeners = new Vector<DataGroupMeasListener> ();
    private transient Object syncListeners = new Object ();

    public DataGroupMeasurement (AbstractScPreface preface) throws IllegalDataFieldException {
        if (preface == null)
            throw new IllegalArgumentException ("preface is null");
        if (!(preface.getOperation () instanceof AbstractReceptionProgram))
            throw new IllegalArgumentException ("preface is not of AbstractReceptionProgram type");

        this.abstractPreface = preface;
        this.preface = abstractPreface.getUniPreface ();
        this.operation = (AbstractReceptionProgram) preface.getOperation ();

        numberOfDataGroups = (int) this.preface.getNumberOfGroups ();
        numberOfPolarizations = operation.getNumberOfPolarizations ();
        numberOfRanges = this.preface.getNumberOfRanges ();
        numberOfAntennas = this.preface.getNumberOfAntennas ();

        filledDataGroups = new boolean[numberOfDataGroups];
        dataGroups = new GeneralDataGroup[numberOfDataGroups];
        for (int i = 0; i < numberOfDataGroups; i++)
            dataGroups[i] = AppSpecificForge.getEmptyDataGroup (preface);
    }

    public void setDataGroup (GeneralDataGroup dataGroup) {
        if (dataGroup == null)
            throw new IllegalArgumentException ("dataGroup is null");
        // Matched by preface identity, not equal contents, so a group must carry the very preface
        // object this measurement was built from.
        if (dataGroup.getPreface () != abstractPreface)
            throw new IllegalArgumentException ("dataGroup.getPreface() != preface");
        final int index = (int) dataGroup.getGroupHeader ().getGroupNumber ();
        if (index >= numberOfDataGroups)
            throw new IllegalArgumentException ("dataGroup refers to illegal data group index, " + index);
        if (filledDataGroups[index])
            throw new RuntimeException ("data group with index, " + index + ", was already set");
        // Together with the already-set check this forces strictly increasing indexes; skipping
        // ahead is allowed and leaves a gap.
        if (index < maxIndexOfFilledDataGroup)
            throw new RuntimeException ("try to set data groups in reverse order");

        dataGroups[index] = dataGroup;
        numberOfFilledDataGroups++;
        filledDataGroups[index] = true;
        maxIndexOfFilledDataGroup = index;
                          
        // inform listeners that dataGroup was added
        fireDataGroupMeasEvent (dataGroup);
    }

    public UniPreface getPreface () {                      return preface;                   }
    public int getNumberOfDataGroups () {                  return numberOfDataGroups;        }
    public int getNumberOfPolarizations () {               return numberOfPolarizations;     }
    public int getNumberOfRanges () {                      return numberOfRanges;            }
    public int getNumberOfAntennas () {                    return numberOfAntennas;          }

    public int getFreqIndex (double freq, Units<?> freqUnits) {
        final double[] uniqueFreqs_Hz = preface.getFrequencyList_Hz ();
        final int[] uniqueFreqIndexes = preface.getFrequencyListIndexes ();
        double freq_Hz = freqUnits.qy (freq).get (U_Hz.get ());
        // The list is treated as ascending: below its first entry nothing matches, and above the
        // last a frequency within one last spacing still maps to the last entry; with 1, 2, 3 MHz,
        // 3.5 MHz is not above 2*3-2 = 4 MHz and gives the last index, 4.5 MHz gives -1, and with
        // a single entry anything above it gives -1.
        if (freq_Hz < uniqueFreqs_Hz[0])
            return -1;
        else
            if (freq_Hz > uniqueFreqs_Hz[uniqueFreqs_Hz.length - 1]) {
                if (uniqueFreqs_Hz.length == 1 || (freq_Hz > 2 * uniqueFreqs_Hz[uniqueFreqs_Hz.length - 1] - uniqueFreqs_Hz[uniqueFreqs_Hz.length - 2]))
                    return -1;
                else
                    return uniqueFreqIndexes[uniqueFreqs_Hz.length - 1];
            }
            else {
                // Inside the range, the list position chosen by Search.leftNearest is translated
                // through uniqueFreqIndexes into a group index.
                return uniqueFreqIndexes[
                       Search.leftNearest (uniqueFreqs_Hz, freq_Hz)];
            }
    }

    public int getHeightIndex (int freqIndex, double height_km, Units<?> units) {

        // freqIndex is used directly as a slot; an unfilled slot still holds the empty placeholder
        // group, so it yields -1 instead of being searched.
        if (freqIndex < 0 || freqIndex >= numberOfDataGroups || !filledDataGroups[freqIndex])
            return -1;

        FreqGroupHeader groupHeader = (FreqGroupHeader) dataGroups[freqIndex].getGroupHeader ();
        return groupHeader.getIndexByRange (height_km, units, true);
    }

    /**
     * Reads slot 0 whether or not it was filled, so the value may come from the placeholder group.
     */
    public double getMaxScaleValue () {            return getDataGroup (0).getMaxScaleValue ();            }

    public boolean isDataGroupFilled (int index) { return filledDataGroups[index];                         }

    public boolean isIncomplete () {               // true if any of data groups are empty
        if (numberOfFilledDataGroups < numberOfDataGroups)
            return true;
        else return false;
    }

    public boolean isTruncated () {                // empty last data group
        return !filledDataGroups[numberOfDataGroups - 1];
    }

    public boolean isGapExist () {                // true if some data group before the last filled one is empty
        // Since fills only go upward and never repeat, a highest filled index above count-1 means
        // an earlier slot was skipped, e.g. groups 0 and 2 filled gives max 2 > 1.
        if (maxIndexOfFilledDataGroup > numberOfFilledDataGroups - 1)
            return true;
        else return false;
    }

    public GeneralDataGroup getDataGroup (int index) {             return dataGroups[index];             }

    public void addDataGroupMeasListener (DataGroupMeasListener listener) {
        synchronized (syncListeners) {
            listeners.add (listener);
        }
    }
    public void removeDataGroupMeasListener (DataGroupMeasListener listener) {
        synchronized (syncListeners) {
            listeners.remove (listener);
        }
    }
    // not for call outside of this object
    private void fireDataGroupMeasEvent (GeneralDataGroup dataGroup) {
        DataGroupMeasEvent event = new DataGroupMeasEvent (this, dataGroup);
        // Listeners run on the caller's thread while syncListeners is held, so add and remove from
        // other threads wait until every listener returns; a listener adding or removing listeners
        // inside dataGroupAdded changes the Vector mid-iteration and can fail with
        // ConcurrentModificationException.
        synchronized (syncListeners) {
            for (DataGroupMeasListener listener : listeners)
                listener.dataGroupAdded (event);
        }
    }

}
