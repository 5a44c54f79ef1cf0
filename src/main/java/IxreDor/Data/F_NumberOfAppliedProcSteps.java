package IxreDor.Data;

/**
 * Number of applied processing steps.
 */
public class F_NumberOfAppliedProcSteps extends IntegerField {
  public F_NumberOfAppliedProcSteps() {
    // Every instance shares the one descriptor; only the value is its own.
    super(FD_NumberOfAppliedProcSteps.desc);
  }
}
