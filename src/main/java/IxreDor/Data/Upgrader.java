/*
 * Brings data read in an older format up to the latest version of a branched structure. upgrade
 * finds the read version in the ordered version list. It then steps through
 * upgradeFromEarlierVersion, where each step converts to the next listed version. At the end it
 * stores the result as the branch and recomputes offsets.
 */
package IxreDor.Data;

import General.Search;

public class Upgrader {
    private Versionable versionable;
    private int[] versions;
    private int numberOfVersion;
    private int lastVersion;
    
    /**
     * The versions array must hold at least one entry, because its last entry is taken as the
     * current version.
     */
    public Upgrader(Versionable versionable) {
        if (versionable==null) throw new IllegalArgumentException("versionable is null");
        this.versionable = versionable;
        versions = versionable.getVersions();
        numberOfVersion = versions.length;
        lastVersion = versions[versions.length-1];
    }
    
    
    public void upgrade(int versionJustRead, Upgradeable dataJustRead) {
        int index = Search.scanOrdered(versions, versionJustRead);
        if (index<0)
            throw new IllegalArgumentException("illegal version, " + versionJustRead);
        
        // Example: with versions {1,2,4} and version 1 read, the loop upgrades 1 to 2, then 2 to
        // 4, and stops at index 2.
        while (index<numberOfVersion-1) {
            dataJustRead = upgradeFromEarlierVersion(versionJustRead, dataJustRead);
            versionJustRead = versions[++index];
        }
        
        // put the most recent data in the position of the branch
        versionable.setVersion(lastVersion);
        ((BranchedStruct) versionable).putBranch(dataJustRead);
        ((BranchedStruct) versionable).calcOffset();
    }
    
    
    public Upgradeable upgradeFromEarlierVersion(int earlierDataVersion, 
                                                 Upgradeable earlierData) {
        int index = Search.scanOrdered(versions, earlierDataVersion);
        if (index<0)
            throw new IllegalArgumentException("illegal version, " + earlierDataVersion);
        // The data for the next listed version converts the earlier data.
        return versionable.getNotVersionedData(versions[index+1]).upgradeFromPreviousVersion(earlierData);
    }
    
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        return versionable.getNotVersionedData().upgradeFromPreviousVersion(previousData);
    }
}
