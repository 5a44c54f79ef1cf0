/*
 * Bundles the seven components of a program/schedule set in final fields, fixed at construction,
 * together with a read-only flag that can only change by building a new set. cloneAs duplicates
 * every component through its clone(), so a read-only copy can be turned back into an edited one
 * and the other way round. verify gathers each component's own check and then cross-checks
 * references: schedule entries must name existing non-empty programs, and SSTs, rules and
 * campaigns must name existing non-empty schedules, each failure filed in a per-kind error list.
 */
package IxreDor.Data;

import IxreDor.Const;
import IxreDor.Control.SSTBuildOptions;
import IxreDor.Data.SST.Campaigns;
import IxreDor.Data.SST.SchedulingRules;
import IxreDor.Data.Schedule.Schedule;

/**
 * Program/schedule set: programs, schedules, meta-schedules, SSTs, scheduling rules, campaigns
 * and the SST building options. A set is either read-only (as sent to the instrument) or edited.
 */
public class ProgSched {

  /** Components of a PROGSCHED file, each with the subversion this application reads */
  public enum SubComponent {
    /**
     * Each constant stores the highest subversion of its component, read from Const when the enum
     * is initialised.
     */
    PROGRAMS(Const.getProgramSubversion()),
    SCHEDULES(Const.getScheduleSubversion()),
    METASCHEDULES(Const.getMetaScheduleSubversion()),
    SSTS(Const.getSstSubversion()),
    RULES(Const.getRuleSubversion()),
    CAMPAIGNS(Const.getCampaignSubversion());

    private final int subversion;

    private SubComponent(int subversion) {
      this.subversion = subversion;
    }

    /** @return version of the PROGSCHED file */
    public int version() {
      // Same for every constant: the maximum PROGSCHED version from Const, not a per-component
      // value.
      return Const.getMaxVersionOfPROGSCHD();
    }

    /** @return highest subversion of the component this application reads */
    public int subversion() {
      return subversion;
    }
  }

  /**
   * Only reported by isReadonly; to change it, make a copy with cloneAsReadonly or cloneAsEdited,
   * since every field is final.
   */
  private final boolean readonly;
  private final AllPrograms programs;
  private final AllSchedules schedules;
  private final AllMetaSchedules metaSchedules;
  private final AllSSTs ssts;
  private final SchedulingRules schedulingRules;
  private final Campaigns campaigns;
  private final SSTBuildOptions sstBuildOptions;

  /** Empty set */
  public ProgSched(boolean readonly) {
    // Each component starts as a new empty instance, with default SST build options.
    this(readonly, new AllPrograms(), new AllSchedules(), new AllMetaSchedules(), new AllSSTs(),
         SchedulingRules.createEmptySchedulingRules(), Campaigns.createEmptyCampaigns(),
         new SSTBuildOptions());
  }

  public ProgSched(boolean readonly, AllPrograms programs, AllSchedules schedules,
                   AllMetaSchedules metaSchedules, AllSSTs ssts, SchedulingRules schedulingRules,
                   Campaigns campaigns, SSTBuildOptions sstBuildOptions) {
    this.readonly = readonly;
    this.programs = programs;
    this.schedules = schedules;
    this.metaSchedules = metaSchedules;
    this.ssts = ssts;
    this.schedulingRules = schedulingRules;
    this.campaigns = campaigns;
    this.sstBuildOptions = sstBuildOptions;
  }

  public boolean isReadonly() { return readonly; }
  public AllPrograms getPrograms() { return programs; }
  public AllSchedules getSchedules() { return schedules; }
  public AllMetaSchedules getMetaSchedules() { return metaSchedules; }
  public AllSSTs getSSTs() { return ssts; }
  public SchedulingRules getSchedulingRules() { return schedulingRules; }
  public Campaigns getCampaigns() { return campaigns; }
  public SSTBuildOptions getSSTBuildOptions() { return sstBuildOptions; }

  /** @return whether the set holds no program, schedule, SST, rule or campaign */
  public boolean isEmpty() {
    // Schedules are tested slot by slot over all MAX_ITEMS indexes, while the other components
    // answer with a count or their own isEmpty; any non-empty schedule ends the check early.
    for (int i = 0; i < AllSchedules.MAX_ITEMS; i++)
      if (!schedules.isEmpty(i)) return false;
    return programs.isEmpty() && ssts.getNumberOfSST() == 0
        && schedulingRules.getNumberOfRules() == 0 && campaigns.getNumberOfCampaigns() == 0;
  }

  /** @return a read-only copy */
  public ProgSched cloneAsReadonly() {
    return cloneAs(true);
  }

  /** @return an edited copy */
  public ProgSched cloneAsEdited() {
    return cloneAs(false);
  }

  private ProgSched cloneAs(boolean readonly) {
    // Each component is duplicated with its own clone() and cast back to its type; only the
    // readonly flag can differ from this set.
    return new ProgSched(readonly, (AllPrograms) programs.clone(), (AllSchedules) schedules.clone(),
                         (AllMetaSchedules) metaSchedules.clone(), (AllSSTs) ssts.clone(),
                         (SchedulingRules) schedulingRules.clone(), (Campaigns) campaigns.clone(),
                         (SSTBuildOptions) sstBuildOptions.clone());
  }

  /** Equal when all components are equal; being read-only does not count. */
  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof ProgSched)) return false;
    ProgSched ps = (ProgSched) obj;
    return programs.equals(ps.programs) && schedules.equals(ps.schedules)
        && ssts.equals(ps.ssts) && schedulingRules.equals(ps.schedulingRules)
        && campaigns.equals(ps.campaigns) && sstBuildOptions.equals(ps.sstBuildOptions);
  }

  @Override
  public int hashCode() {
    // Built from campaigns and rules only, both of which equals compares, so equal sets always
    // hash alike.
    return campaigns.hashCode() ^ schedulingRules.hashCode();
  }

  /**
   * Checks every component and the references between them: schedule entries to programs, and
   * SSTs, rules and campaigns to schedules.
   * @return errors found
   */
  public ErrorsInProgSched verify() {
    // Errors are filed under the schedule number, not the slot index, with entries counted from 1
    // in the message.
    ErrorsInList schedNullRefs = new ErrorsInList("Schedules starting empty programs", "Schedule");
    for (int i = 0; i < AllSchedules.MAX_ITEMS; i++) {
      Schedule schedule = schedules.getSchedule(i);
      for (int j = 0; j < schedule.getNumberOfEntries(); j++) {
        int progNumber = schedule.getProgNumber(j);
        // Program number 0 marks an entry that starts no program, so there is no reference to
        // check.
        if (progNumber == 0) continue;
        int progIndex = AllPrograms.numberToIndex(progNumber);
        // An index at or past MAX_ITEMS has no slot, so it is reported as nonexistent before
        // isEmpty is asked.
        if (progIndex >= AllPrograms.MAX_ITEMS)
          schedNullRefs.add(AllSchedules.indexToNumber(i), "entry " + (j + 1) + ": program " + progNumber + " does not exist");
        else if (programs.isEmpty(progIndex))
          schedNullRefs.add(AllSchedules.indexToNumber(i), "entry " + (j + 1) + ": program " + progNumber + " is empty");
      }
    }

    ErrorsInList sstNullRefs = new ErrorsInList("SSTs starting empty schedules", "SST");
    for (int i = 0; i < ssts.getNumberOfSST(); i++) {
      String errMsg = checkScheduleReference(ssts.getSST(i).getScheduleNumber());
      // SST errors are keyed by 1-based position in the SST list.
      if (errMsg != null) sstNullRefs.add(i + 1, errMsg);
    }

    ErrorsInList ruleNullRefs = new ErrorsInList("Scheduling rules starting empty schedules", "Rule");
    for (int i = 0; i < schedulingRules.getNumberOfRules(); i++) {
      String errMsg = checkScheduleReference(schedulingRules.getScheduleNumber(i));
      if (errMsg != null) ruleNullRefs.add(i + 1, errMsg);
    }

    ErrorsInList campaignNullRefs = new ErrorsInList("Campaigns starting empty schedules", "Campaign");
    for (int i = 0; i < campaigns.getNumberOfCampaigns(); i++) {
      String errMsg = checkScheduleReference(campaigns.getScheduleNumber(i));
      if (errMsg != null) campaignNullRefs.add(i + 1, errMsg);
    }

    // Key 1 holds the rules' own check result and key 2 the campaigns'.
    ErrorsInList listErrors = new ErrorsInList("Lists", "List");
    String errMsg = schedulingRules.check();
    if (errMsg != null) listErrors.add(1, errMsg);
    errMsg = campaigns.check();
    if (errMsg != null) listErrors.add(2, errMsg);

    // The component checks come first, followed by the four reference lists and the list checks.
    return new ErrorsInProgSched(programs.verify(), schedules.verify(), ssts.verify(), schedNullRefs,
                                 sstNullRefs, ruleNullRefs, campaignNullRefs, listErrors);
  }

  /**
   * @return null when the schedule number is 0 (no schedule) or names a schedule with entries
   */
  private String checkScheduleReference(int schedNumber) {
    if (schedNumber == 0) return null;
    int schedIndex = AllSchedules.numberToIndex(schedNumber);
    // Bounds are checked before isEmpty so that a schedule number past the table is reported as
    // missing rather than looked up.
    if (schedIndex >= AllSchedules.MAX_ITEMS)
      return "schedule " + schedNumber + " does not exist";
    if (schedules.isEmpty(schedIndex))
      return "schedule " + schedNumber + " is empty";
    return null;
  }
}
