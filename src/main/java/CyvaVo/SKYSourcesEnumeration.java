/*
 * Enumerates the locations of the sources in SKYEntryData that the filter accepts. Sources are
 * walked within a subcase, then subcases within a CIT, then CITs, then polarization 0 and then 1;
 * polarization 1 is skipped in O-mode-only data. init primes the first result through
 * prepareNextElement, and nextElement hands out a copy of that result before preparing the next
 * one, so the enumeration always looks one element ahead. The filter is called without a null
 * check, so one must be supplied. When the filter asks for maximum-amplitude sources, at most one
 * source per subcase is yielded.
 */
package CyvaVo;

import java.util.Enumeration;

public class SKYSourcesEnumeration implements Enumeration<SKYSourceLocation> {
    /*
        Iteracija poteka najprej po izvorih v subcase, nato po subcase v CIT,
        nato po CIT in na koncu po polarizaciji.
    */
    private SKYEntryData entryData = null;
    private int qtyOfCITs = 0;
    private int citSize   = 0;
    private boolean isOnlyOMode = true;
    private SKYSourcesFilter filter = null;
    //
    private int polIndex = -1;
    private int citIndex = -1;
    private int subcaseIndex = -1;
    private int sourceIndex = -1;
    private boolean moreElementExists = false;
    private SKYSourceLocation location = new SKYSourceLocation();
    //
    private transient SKYSource source = null;
    private SKYSubcase subcase = null;
    
    /******************************************************************************/
    /** 
        Konstruktor definira enumeration za vse lokacije v zapisu skladno s 
        filtrom.

        @param entry
        @param filter

        @throws IllegalArgumentException ce je entry == null.
    */
    public SKYSourcesEnumeration(SKYEntry entry, SKYSourcesFilter filter) {
        if (entry == null) throw new IllegalArgumentException("*entry* is null!");
        init((SKYEntryData)entry.getData(), filter);
    }   
        
    /**
        Konstruktor definira enumeration za vse lokacije v zapisu skladno s 
        filtrom.
        
        @param filter
            
        @throws IllegalArgumentException ce je entryData == null.
    */
    public SKYSourcesEnumeration(SKYEntryData entryData, SKYSourcesFilter filter) {
        init(entryData, filter);
    }   
        
    private void init(SKYEntryData entryData, SKYSourcesFilter filter) {       
        if (entryData != null) {
            this.entryData = entryData;
            this.filter = filter;
            qtyOfCITs   = entryData.getQtyOfCITs();
            citSize   = entryData.getQtyOfSubcasesInCIT();
            // Starting from the last subcase and last CIT, with polIndex and sourceIndex at -1,
            // makes the first advance roll over every level. sourceIndex becomes 0, subcaseIndex
            // reaches citSize and wraps to 0, citIndex reaches qtyOfCITs and wraps to 0, and
            // polIndex becomes 0.
            subcaseIndex = citSize-1;
            citIndex   = qtyOfCITs-1;
            this.isOnlyOMode = entryData.isOnlyOMode();
            prepareNextElement();
        } else{
            throw new IllegalArgumentException("*entryData* is null!");
        }
    }
    
    public boolean hasMoreElements() {
        return moreElementExists;
    }

    public SKYSourceLocation nextElement() {
        if (moreElementExists) {
            // A fresh object is returned so that later advances, which overwrite location, do not
            // change results already handed out.
            SKYSourceLocation loc = new SKYSourceLocation();
            loc.citIndex = location.citIndex;
            loc.subcaseIndex = location.subcaseIndex;
            loc.polIndex = location.polIndex;
            loc.sourceIndex = location.sourceIndex;
            //
            prepareNextElement();
            return loc;
        } else {
            // Once the enumeration is exhausted, this returns null instead of throwing.
            return null;
        }
    }
    
    private void prepareNextElement() {
        // Cleared first, so every return that ends the enumeration leaves hasMoreElements false.
        moreElementExists = false;
        boolean refreshSubcase = false;
        while (true) {
            sourceIndex++;
            // sourceIndex reaches 0 only after a reset to -1, which marks the previous subcase as
            // finished. This moves on to the next subcase and marks it for loading.
            if (sourceIndex == 0) {
                subcaseIndex++;
                refreshSubcase = true;
            }
            if (subcaseIndex == citSize) {
                subcaseIndex = 0;
                citIndex++;
            }
            if (citIndex == qtyOfCITs) {
                citIndex = 0;
                subcaseIndex = 0;
                // Polarization 1 is visited only when the data is not O-mode only.
                polIndex++;  // lahko je zgolj max. 2!
                if (polIndex >= 2) {
                    // konec iteracije
                    return;
                } else if (polIndex == 1 && isOnlyOMode) {
                    // samo O-nacin, druge polarizacije ni
                    return;
                } //if
            } //if
            //
            if (!filter.acceptPolarization(polIndex)) {
                // Parking the subcase and CIT at their last values makes the next pass roll over
                // into the next polarization.
                sourceIndex  = -1;
                subcaseIndex = citSize-1;
                citIndex     = qtyOfCITs-1;
                // nadaljuj z naslednjim polIndex
                continue;
            }            
            if (!filter.acceptCIT(citIndex)) {
                // Parking the subcase at its last value makes the next pass move on to the next
                // CIT.
                sourceIndex = -1;
                subcaseIndex = citSize-1;
                // nadaljuj z naslednjim citIndex
                continue;
            }            
            if (refreshSubcase) {
                // Preberi novi subcase in preveri, ali je primeren
                subcase = entryData.getSubcase(citIndex, subcaseIndex, polIndex);
                refreshSubcase = false;
                if ((subcase == null) || (subcase.sources.length == 0) ||
                                                !filter.acceptSubcase(
                                                            citIndex,
                                                            subcaseIndex,
                                                            polIndex,
                                                            entryData
                                                        )) {
                    sourceIndex = -1;
                    // nadaljuj z naslednjim subcaseIndex
                    continue;
                }
            } // if
            // 
            if (filter.getUseOnlyMaxAmplitudeSourcesOfSubcases()) {
                // Izberi sprejeti source z maksimalno amplitudo v subcase
                int maxInd = -1;
                // Picks the accepted source with the highest dB amplitude, and on a tie keeps the
                // first. After reporting it, sourceIndex is reset so that the next call starts at
                // the next subcase.
                double maxAmp = -Double.MAX_VALUE;
                for (int k=0; k<subcase.sources.length; k++) {
                    source = subcase.sources[k];
                    if (filter.acceptSource(source, subcase, entryData)) {
                        if (source.getAmp_dB() > maxAmp) {
                            maxInd = k;
                            maxAmp = subcase.sources[k].getAmp_dB();
                        } //if
                    } //if
                }
                if (maxInd < 0) {
                    sourceIndex = -1;
                    // nadaljuj z naslednjim subcaseIndex
                    continue;
                } else {
                    sourceIndex = maxInd;
                    location.citIndex = citIndex;
                    location.subcaseIndex = subcaseIndex;
                    location.polIndex = polIndex;
                    location.sourceIndex = sourceIndex;
                    moreElementExists = true;
                    sourceIndex = -1;
                    // naslednjic nadaljujemo z naslednjim subcaseIndex
                    return;
                } //else
            } // if
            //            
            source = subcase.sources[sourceIndex];
            if (filter.acceptSource(source, subcase, entryData)) {
                break;
            } else {
                // A rejected source that is the last one in the subcase moves the walk on to the
                // next subcase. Otherwise the loop tries the next source in the same subcase,
                // which is already loaded.
                if (sourceIndex >= subcase.sources.length-1) {
                    sourceIndex = -1;
                    // nadaljuj z naslednjim subcaseIndex
                    continue;
                } //if
            } //else
        } //while
        //
        location.citIndex = citIndex;
        location.subcaseIndex = subcaseIndex;
        location.polIndex = polIndex;
        location.sourceIndex = sourceIndex;
        //
        if (sourceIndex >= subcase.sources.length-1) {
            sourceIndex = -1;
            // nadaljuj z naslednjim subcaseIndex
        }
        moreElementExists = true;
    }
    
}
