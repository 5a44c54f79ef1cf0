/*
 * A clustered list of UMSCluster records that share one UMSClusterDesc built from the op code; new
 * records and new lists use the same op code. Clusters are closed when the list is closed or when
 * leaveElements drops them for missing the time window.
 */
package IxreDor.Data;

import General.BasicRecordList;
import General.ClusteredRecordList;
import General.TimeOrderedMetric;
import General.TimeScale;

public class UMSRecordList extends ClusteredRecordList
{
    private int opCode;
    private UMSClusterDesc dsc;

    public UMSRecordList(int opCode)
    {
        this.opCode = opCode;
        dsc = new UMSClusterDesc(opCode);
    }

    public TimeOrderedMetric createRecord(double timeInMinutes)
    {
        return new UMSCluster(dsc, timeInMinutes);
    }

    public BasicRecordList createRecordList()
    {
        return new UMSRecordList(opCode);
    }

    public void close()
    {
        // Each cluster is closed before the list is cleared.
        for(int i = 0; i < totalRecords(); i++)
        {
            ((UMSCluster)getRecord(i)).close();
        }
        super.clear();
    }

    public void leaveElements(TimeScale start, TimeScale end,
                              int offsetInSeconds, int stepInSeconds, int windowInSeconds)
    {
        if(totalRecords() == 0) return;
        for(int i = 0; i < totalRecords(); i++)
        {
            if(!BasicRecordList.isHit(getTime(i), start, end, offsetInSeconds, stepInSeconds, windowInSeconds))
            {
                ((UMSCluster)getRecord(i)).close();
                // After delete the next record shifts into index i, so i is stepped back to test
                // it; with records 0, 1 and 2 and record 1 deleted, the former record 2 is tested
                // next at index 1.
                delete(i);
                i--;
            }
        }
    }

    public boolean isRaw(int index)
    {
        // A record counts as raw when its cluster has an entry at slot 0, the same slot
        // getUMSEntry returns.
        return isEntryPresent(index, 0);
    }

    public UMSEntry getUMSEntry(int index)
    {
        return (UMSEntry)getEntry(index, 0);
    }
}
