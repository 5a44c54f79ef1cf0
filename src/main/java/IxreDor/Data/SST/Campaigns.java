/*
 * Holds a campaign count and an array of campaigns whose length is tied to that count by
 * setArrayType. Every change sets the count, then the array, then calls calcOffset. For Java
 * serialization the struct is replaced by a CampaignsPar of parallel schedule number, start time
 * and end time arrays. Deserializing therefore yields a CampaignsPar, which put(CampaignsPar)
 * turns back into campaigns.
 */
package IxreDor.Data.SST;

import General.TimeScale;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.IntegerField;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Vector;

/**
 * List of campaigns: their number, then the campaigns. Serialized as {@link CampaignsPar}.
 */
public class Campaigns extends FieldStruct implements Serializable {
    public static final String MNEMONIC = "CAMPAIGNS";
    public static final String NAME = "Campaigns";
    public static final String ARRAY_MNEMONIC = "CAMPAIGN_ARR";
    private static final long serialVersionUID = 1L;

    /** Empty list */
    public Campaigns() {
        super(MNEMONIC, NAME);
        add(new IntegerField(FD_NumberOfCampaigns.desc));
        // The array's prototype element is an empty campaign supplied by the application.
        add(new ArrayOfProFields<AbstractCampaign>(ARRAY_MNEMONIC, NAME, AppSpecificForge.getEmptyCampaign()));
        setArrayType(ARRAY_MNEMONIC, FD_NumberOfCampaigns.MNEMONIC);
        // A new list starts with a count of zero, so it holds no campaigns.
        put(FD_NumberOfCampaigns.MNEMONIC, 0);
        calcOffset();
    }

    public static Campaigns createEmptyCampaigns() {
        return new Campaigns();
    }

    public Object writeReplace() throws ObjectStreamException {
        // The stream receives a CampaignsPar instead of this struct.
        return getPar();
    }

    public int getNumberOfCampaigns() {
        return (int) longValue(FD_NumberOfCampaigns.MNEMONIC);
    }

    @SuppressWarnings("unchecked")
    private ArrayOfProFields<AbstractCampaign> getArray() {
        return (ArrayOfProFields<AbstractCampaign>) getProField(ARRAY_MNEMONIC);
    }

    public AbstractCampaign getCampaign(int index) {
        return getArray().getProField(index);
    }

    public int getScheduleNumber(int index) {
        return getCampaign(index).getScheduleNumber();
    }

    /** Appends a copy of the campaign. */
    public void addCampaign(AbstractCampaign campaign) {
        int number = getNumberOfCampaigns();
        // The count is raised before the new element is stored at the old count: with 2 campaigns,
        // the count becomes 3 and the campaign goes to index 2.
        put(FD_NumberOfCampaigns.MNEMONIC, number + 1);
        getArray().put(number, campaign);
        calcOffset();
    }

    /**
     * Removes the campaigns that end at or before the given time.
     * @return number of campaigns removed
     */
    public int removeObsoleteCampaigns(TimeScale now) {
        Vector<AbstractCampaign> kept = new Vector<AbstractCampaign>();
        int number = getNumberOfCampaigns();
        // Only campaigns whose end time is strictly after now are kept, so a campaign ending
        // exactly now is removed.
        for (int i = 0; i < number; i++)
            if (getCampaign(i).getEndTime_ms() > now.getTimeInMilliSeconds())
                kept.add(getCampaign(i));
        put(FD_NumberOfCampaigns.MNEMONIC, kept.size());
        put(ARRAY_MNEMONIC, kept.toArray(new AbstractCampaign[kept.size()]));
        calcOffset();
        // For example, with 5 campaigns and 2 still running, the count becomes 2 and 3 is
        // returned.
        return number - kept.size();
    }

    public CampaignsPar getPar() {
        CampaignsPar par = new CampaignsPar();
        int number = getNumberOfCampaigns();
        // The three arrays are parallel, so index i of each describes campaign i.
        par.scheduleNumbers = new int[number];
        par.startTimes_ms = new long[number];
        par.endTimes_ms = new long[number];
        for (int i = 0; i < number; i++) {
            par.scheduleNumbers[i] = getCampaign(i).getScheduleNumber();
            par.startTimes_ms[i] = getCampaign(i).getStartTime_ms();
            par.endTimes_ms[i] = getCampaign(i).getEndTime_ms();
        }
        return par;
    }

    /** Replaces the campaigns by those of the parameters. */
    public void put(CampaignsPar par) {
        // The length comes from scheduleNumbers, so startTimes_ms and endTimes_ms must be at least
        // as long.
        AbstractCampaign[] campaigns = new AbstractCampaign[par.scheduleNumbers.length];
        for (int i = 0; i < campaigns.length; i++) {
            // Each campaign is rebuilt from a fresh empty campaign supplied by the application.
            campaigns[i] = AppSpecificForge.getEmptyCampaign();
            campaigns[i].putScheduleNumber(par.scheduleNumbers[i]);
            campaigns[i].putStartTime_ms(par.startTimes_ms[i]);
            campaigns[i].putEndTime_ms(par.endTimes_ms[i]);
        }
        put(FD_NumberOfCampaigns.MNEMONIC, campaigns.length);
        put(ARRAY_MNEMONIC, campaigns);
        calcOffset();
    }
}
