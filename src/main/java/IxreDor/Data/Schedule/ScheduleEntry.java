package IxreDor.Data.Schedule;

import General.IllegalDataFieldException;
import General.Quantities.U_ms;
import General.Quantities.Units;

import IxreDor.Data.FieldStruct;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class ScheduleEntry extends FieldStruct implements Serializable {
   public static final String MNEMONIC = "SE";
   public static final String NAME = "Schedule Entry";
   /**
    * An offset of -1 ms marks an entry to run as soon as possible instead of at a fixed offset.
    */
   public static final int ASAP = -1;
   
   public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
   public static final String[] errConsistencies = {};
   /** Serialization number */
   private static final long serialVersionUID = 4568225467977746601L;
   /** All fields as template */
   private static ScheduleEntry se = new ScheduleEntry();

   /**
    * Constructor out of a byte array at index 0
    */
   public ScheduleEntry(byte[] data) throws IllegalDataFieldException {
      this(data, 0);
   }

   /**
    * Constructor out of a byte array at index offset
    */
   public ScheduleEntry(byte[] data, int offset) throws IllegalDataFieldException {
      super(MNEMONIC, NAME);
      setFields();
      // The fields must be added before extract, which fills them in the order they were added.
      extract(data, offset);
      calcOffset();
   }

   /**
    * Constructor
    */
   public ScheduleEntry(int progNumber, int offsetInMillisec) {
      super(MNEMONIC, NAME);
      setFields();
      put(FD_SchedEntryProgNumber.MNEMONIC, progNumber);
      put(FD_SchedEntryOffset.MNEMONIC, offsetInMillisec);
      // Values out of range, such as an offset below -1, are rejected here with
      // IllegalArgumentException.
      String errMsg = check();
      if (errMsg != null) throw new IllegalArgumentException(errMsg);
      calcOffset();
   }

   /**
    * Empty constructor
    */
   public ScheduleEntry() {
      super(MNEMONIC, NAME);
      setFields();
      calcOffset();
   }

   /**
    * Exports the parameter part to be serialized into a file.
    * @returns the parameter object
    */
   public Object writeReplace() throws ObjectStreamException {
      // Serialization writes the plain parameter object instead of the field structure.
      return getPar();
   }

   /**
    * Returns a newly created parameter structure.
    * @returns the parameters object
    */
   public Object readResolve() throws ObjectStreamException {
      return new ScheduleEntryPar();
   }

   /**
    * Makes sure all parameter fields are written to the parameter object.
    * @return the complete set of parameters
    */
   public ScheduleEntryPar getPar() {
      ScheduleEntryPar par = new ScheduleEntryPar();
      par.progNumber   = getProgNumber();
      // For an ASAP entry this stores -1, so the marker survives the round trip.
      par.offset_ms    = (int) getOffset(U_ms.get());
      return par;
   }

   /**
    * Fills all fields from a parameter structure.
    * @param par - schedule entry parameters
    */
   public void put(ScheduleEntryPar par) {
      put(FD_SchedEntryProgNumber.MNEMONIC, par.progNumber);
      put(FD_SchedEntryOffset.MNEMONIC, par.offset_ms);
   }

   /**
    * Field order defines the byte layout: the program number comes first, then the offset.
    */
   private void setFields() {
      add(new F_SchedEntryProgNumber());
      add(new F_SchedEntryOffset());
   }

   public static int getMinLength() {
      return se.getMinWholeBytesLength();
   }

   public static int getMaxLength() {
      return se.getMaxWholeBytesLength();
   }

   public int getProgNumber() {
      return (int) longValue(FD_SchedEntryProgNumber.MNEMONIC);
   }

   public int getOffset() {
      return (int) longValue(FD_SchedEntryOffset.MNEMONIC);
   }

   public double getOffset(Units<?> units) {
      int offset = (int) longValue(FD_SchedEntryOffset.MNEMONIC);
      // ASAP is returned as -1.0 whatever units are asked for, because converting it as a real
      // time would change its value.
      if (offset != ASAP) 
         return FD_SchedEntryOffset.desc.getExtUnits().qy(offset).get(units);
      else return -1.0;
   }

   public void putProgNumber(int progNumber) {
      put(FD_SchedEntryProgNumber.MNEMONIC, progNumber);
   }
   public void putOffset(int offset_ms) {
      put(FD_SchedEntryOffset.MNEMONIC, offset_ms);
   }
   public void putOffset(double offset, Units<?> units) {
      // The cast truncates toward zero, so 1.9999 s becomes 1999 ms.
      putOffset((int) units.qy(offset).get(U_ms.get()));
   }

   public boolean isASAP() {
      if (getOffset() == ASAP) return true;
      else return false;
   }
   
   @Override
   public String check() {
      return super.check();
   }
}
