/*
 * Supplies the decibel unit of the log-ratio category: synchronized get looks it up by name and
 * factor 1 and creates it only when missing, its constructor registering it, so two concurrent get
 * calls can't both create it.
 */
package General.Quantities;

/**
 * Decibel, the base unit of the LogRatio category. It has no multiplier form.
 */
public class U_dB extends Units<MeasureCat> {

   private static final MeasureCat logRatio = MeasureCat.getLogRatio();

   private static final String NAME = "dB";

   private static final double FACTOR = 1.0;

   protected U_dB(String name, double factor) {
      super(name, logRatio, factor);
      MeasureCat.registerUnits(this);
   }

   public static synchronized U_dB get() {
      U_dB units = (U_dB) getUnits(NAME, logRatio, FACTOR);
      if (units == null)
         units = new U_dB(NAME, FACTOR);
      return units;
   }

   @Override
   public Qy<U_dB> qy(double v) {
      return new Qy<>(v, this);
   }

}
