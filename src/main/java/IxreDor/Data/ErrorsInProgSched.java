/*
 * Collects eight ErrorsInList groups: program, schedule and sst errors, null references from
 * schedules, sst, rules and campaigns, and list errors. The constructor fixes all the groups.
 * getNumberOfErrors adds up their counts, and errorReport joins the reports of the groups that
 * have errors. Nothing here needs calls in a set order.
 */
package IxreDor.Data;

import General.C;

public class ErrorsInProgSched {
    /**
     * The constructor sets these once and does not check them, so each must be non-null, since
     * getNumberOfErrors and errorReport read all eight.
     */
    private ErrorsInList progErrors, schedErrors, sstErrors, schedNullRefs,
                         sstNullRefs, ruleNullRefs, campaignNullRefs, listErrors;
    /**
     * The argument order matches the order in which errorReport lists the groups.
     */
    public ErrorsInProgSched(ErrorsInList progErrors, ErrorsInList schedErrors,
                             ErrorsInList sstErrors, ErrorsInList schedNullRefs,
                             ErrorsInList sstNullRefs, ErrorsInList ruleNullRefs,
                             ErrorsInList campaignNullRefs,
                             ErrorsInList listErrors) {
        this.progErrors = progErrors;
        this.schedErrors = schedErrors;
        this.sstErrors = sstErrors;
        this.schedNullRefs = schedNullRefs;
        this.sstNullRefs = sstNullRefs;
        this.ruleNullRefs = ruleNullRefs;
        this.campaignNullRefs = campaignNullRefs;
        this.listErrors = listErrors;
    }

    public int getNumberOfErrors() {
        // A plain sum of the eight counts; for example, 2 program errors and 1 list error give 3.
        return progErrors.getNumberOfErrors() + schedErrors.getNumberOfErrors()
               + sstErrors.getNumberOfErrors() + schedNullRefs.getNumberOfErrors()
               + sstNullRefs.getNumberOfErrors() + ruleNullRefs.getNumberOfErrors()
               + campaignNullRefs.getNumberOfErrors()
               + listErrors.getNumberOfErrors();
    }

    public ErrorsInList getProgErrors() { return progErrors; }
    public ErrorsInList getSchedErrors() { return schedErrors; }
    public ErrorsInList getSSTErrors() { return sstErrors; }
    public ErrorsInList getSchedNullRefs() { return schedNullRefs; }
    public ErrorsInList getSSTNullRefs() { return sstNullRefs; }
    public ErrorsInList getRuleNullRefs() { return ruleNullRefs; }
    public ErrorsInList getCampaignNullRefs() { return campaignNullRefs; }
    public ErrorsInList getListErrors() { return listErrors; }

    /**
     * Appends the report of each group whose count is positive, in the order of the constructor's
     * parameters, with C.EOL only between reports.
     */
    public String errorReport() {
        String errMsg = "";
        if (progErrors.getNumberOfErrors() > 0) {
            // The empty test keeps C.EOL from leading the text; with only schedErrors and
            // listErrors non-empty, the result is the schedule report, C.EOL, then the list
            // report.
            if (errMsg.equals(""))
                errMsg = progErrors.getReport();
            else
                errMsg += C.EOL + progErrors.getReport();
        }
        if (schedErrors.getNumberOfErrors() > 0) {
            if (errMsg.equals(""))
                errMsg = schedErrors.getReport();
            else
                errMsg += C.EOL + schedErrors.getReport();
        }
        if (sstErrors.getNumberOfErrors() > 0) {
            if (errMsg.equals(""))
                errMsg = sstErrors.getReport();
            else
                errMsg += C.EOL + sstErrors.getReport();
        }
        if (schedNullRefs.getNumberOfErrors() > 0) {
            if (errMsg.equals(""))
                errMsg = schedNullRefs.getReport();
            else
                errMsg += C.EOL + schedNullRefs.getReport();
        }
        if (sstNullRefs.getNumberOfErrors() > 0) {
            if (errMsg.equals(""))
                errMsg = sstNullRefs.getReport();
            else
                errMsg += C.EOL + sstNullRefs.getReport();
        }
        if (ruleNullRefs.getNumberOfErrors() > 0) {
            if (errMsg.equals(""))
                errMsg = ruleNullRefs.getReport();
            else
                errMsg += C.EOL + ruleNullRefs.getReport();
        }
        if (campaignNullRefs.getNumberOfErrors() > 0) {
            if (errMsg.equals(""))
                errMsg = campaignNullRefs.getReport();
            else
                errMsg += C.EOL + campaignNullRefs.getReport();
        }
        // listErrors always comes last, after all the null-reference groups.
        if (listErrors.getNumberOfErrors() > 0) {
            if (errMsg.equals(""))
                errMsg = listErrors.getReport();
            else
                errMsg += C.EOL + listErrors.getReport();
        }

        // An empty string means that no group had errors.
        return errMsg;
    }
}
