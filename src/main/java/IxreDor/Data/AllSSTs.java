package IxreDor.Data;

import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.SST.AbstractSST;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * List of SSTs; the SSTs in use come first, the rest are empty. An SST is serialized as its
 * bytes and read back as an SST of the application.
 */
public class AllSSTs implements Cloneable, Serializable {
  /** Maximal number of SSTs */
  public static final int MAX_ITEMS = Const.getMaxNumberOfSSTs();
  private static final long serialVersionUID = 6561505754835454627L;

  /**
   * Transient because writeObject stores each SST as its bytes instead of by default
   * serialization.
   */
  private transient Vector<AbstractSST> ssts;
  /** Index of the SST being edited */
  public transient int hotIndex;

  /** Fills the list with empty SSTs. */
  public AllSSTs() {
    // Every slot gets its own empty SST, so getSST never returns null for a legal index of a newly
    // built list.
    ssts = new Vector<AbstractSST>(MAX_ITEMS);
    for (int i = 0; i < MAX_ITEMS; i++)
      ssts.addElement(AppSpecificForge.getEmptySST());
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
    // The count is written first, and readObject reads it to know how many SST byte arrays follow.
    oos.writeInt(ssts.size());
    try {
      // If any SST's bytes cannot be taken, the whole write fails with an IOException that carries
      // only the message.
      for (AbstractSST sst : ssts)
        oos.writeObject(sst.getBytes());
    } catch (IllegalDataFieldException e) {
      throw new IOException(e.getMessage());
    }
  }

  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    int size = ois.readInt();
    ssts = new Vector<AbstractSST>(size);
    for (int i = 0; i < size; i++) {
      // Each SST is read into a fresh empty SST from the factory, so the factory must be set
      // before deserializing.
      AbstractSST sst = AppSpecificForge.getEmptySST();
      String errMsg;
      try {
        errMsg = sst.extract((byte[]) ois.readObject());
      } catch (IllegalDataFieldException e) {
        errMsg = e.getMessage();
      }
      // extract returns null on success. Any message stops the read and names the SST by number:
      // index 2 is reported as "SST 3".
      if (errMsg != null) throw new IOException("SST " + (i + 1) + ": " + errMsg);
      // Runs only after a successful extract.
      sst.calcOffset();
      ssts.addElement(sst);
    }
  }

  @Override
  public Object clone() {
    // The copy starts full of empty SSTs, and each slot is then replaced by a clone of this list's
    // SST. Its hotIndex stays 0.
    AllSSTs as = new AllSSTs();
    for (int i = 0; i < MAX_ITEMS; i++)
      as.ssts.setElementAt((AbstractSST) ssts.elementAt(i).clone(), i);
    return as;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof AllSSTs)) return false;
    AllSSTs other = (AllSSTs) obj;
    for (int i = 0; i < MAX_ITEMS; i++)
      if (!getSST(i).equals(other.getSST(i))) return false;
    return true;
  }

  public AbstractSST getSST(int index) {
    checkIndex(index);
    return ssts.elementAt(index);
  }

  /**
   * @return number of the SSTs in use, those before the first empty one
   */
  public int getNumberOfSST() {
    // Counting stops at the first empty SST. For slots full, empty, full the result is 1.
    int number = 0;
    while (number < MAX_ITEMS && !ssts.elementAt(number).isEmpty())
      number++;
    return number;
  }

  /**
   * @return errors of the SSTs, by SST number (index + 1)
   */
  public ErrorsInList verify() {
    ErrorsInList errors = new ErrorsInList("SSTs", "SST");
    // Every slot is checked, including those after the first empty one.
    for (int i = 0; i < MAX_ITEMS; i++) {
      String errMsg = getSST(i).check();
      if (errMsg != null) errors.add(i + 1, errMsg);
    }
    return errors;
  }

  private void checkIndex(int index) {
    if (index < 0 || index >= MAX_ITEMS)
      throw new IllegalArgumentException("AllSSTs: index is illegal, " + index);
  }
}
