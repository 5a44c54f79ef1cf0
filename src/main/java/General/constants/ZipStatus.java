package General.constants;

/**
 * Values of the Zipped column of the data tables: whether a stored blob is compressed.
 */
public enum ZipStatus {

   /**
    * The ids are the stored column values; changing them misreads the existing rows.
    */
   NOT_ZIPPED((short) 0),
   ZIPPED((short) 1);

   private final short id;

   private ZipStatus(short id) {
      this.id = id;
   }

   public short getId() {
      return id;
   }

   /** The column value for a blob that is (true) or is not (false) compressed. */
   public static short getId(boolean zipped) {
      return zipped ? ZIPPED.id : NOT_ZIPPED.id;
   }

}
