/*
 * Builds a ProgSched with one program, one schedule and one campaign, then checks what verify
 * reports. It writes the result through ProgSchedManager to a file in a temporary folder and reads
 * it back read-only, comparing schedules and campaign fields.
 */
package IxreDor.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.ControlParSetUp;

import IxreDor.Control.ProgSchedManager;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.Data.Schedule.ScheduleEntry;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgSchedTest extends ControlParSetUp {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void progSchedIsBuiltVerifiedSavedAndRead() throws Exception {
        ProgSched ps = new ProgSched(false);
        // Built-in program 1 goes into slot 0, so program 2 stays unset.
        ps.getPrograms().setProgram(AppSpecificForge.getBuiltInDefaultProgram(1), 0);
        // schedule 1 starts program 1, then program 2, which is empty
        ps.getSchedules().setSchedule(AppSpecificForge.getSchedule(60000,
            new ScheduleEntry[] { new ScheduleEntry(1, 0), new ScheduleEntry(2, 30000) }), 0);
        // the campaign runs schedule 2, which is empty
        AbstractCampaign campaign = AppSpecificForge.getEmptyCampaign();
        campaign.putScheduleNumber(2);
        campaign.putStartTime_ms(1000000000000L);
        // The end lies 3600000 ms, one hour, after the start.
        campaign.putEndTime_ms(1000003600000L);
        ps.getCampaigns().addCampaign(campaign);

        // The schedule refers to an unset program and the campaign to an unset schedule, which
        // gives one null reference each; neither counts as a schedule error.
        ErrorsInProgSched errors = ps.verify();
        assertEquals(1, errors.getSchedNullRefs().getNumberOfErrors());
        assertEquals(1, errors.getCampaignNullRefs().getNumberOfErrors());
        assertEquals(0, errors.getSchedErrors().getNumberOfErrors());

        // The file lives in the TemporaryFolder rule's folder, which JUnit removes after the test.
        File file = new File(tmp.getRoot(), "progsched.dat");
        assertTrue(ProgSchedManager.write(ps, file.getPath()));
        // The second argument asks for a read-only result, which the isReadonly check then
        // confirms.
        ProgSched read = ProgSchedManager.read(file.getPath(), true);

        assertTrue(read.isReadonly());
        // Schedules are compared as a whole, entries included.
        assertEquals(ps.getSchedules(), read.getSchedules());
        assertEquals(1, read.getCampaigns().getNumberOfCampaigns());
        assertEquals(2, read.getCampaigns().getScheduleNumber(0));
        assertEquals(1000003600000L, read.getCampaigns().getCampaign(0).getEndTime_ms());
    }
}
