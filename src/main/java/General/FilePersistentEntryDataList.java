package General;

/**
 * A PersistentEntryDataList read from data files of one kind; the data type is named by the
 * default extension of those files.
 */
public abstract class FilePersistentEntryDataList extends PersistentEntryDataList {

  public abstract String getDefaultDataFileExtension();

  @Override
  public String getDataTypeMnemonic() {
    // The mnemonic is the extension itself, so kinds that share an extension share a data type.
    return getDefaultDataFileExtension();
  }
}
