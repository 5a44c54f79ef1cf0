package IxreDor.Data;

/** Common header part of the science data: the program data with the applied processing steps. */
public interface AbstractCommonScPreface extends AbstractCommonPreface {
  /** @return codes of the applied processing steps */
  public int[] getAppliedProcSteps();
}
