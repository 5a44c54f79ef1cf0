/*
 * Holds MAX_ITEMS schedule slots from Const, each paired by index with an author tag, and a hot
 * index for the slot under edit. Access by index is range-checked and throws
 * IllegalArgumentException outside 0 to MAX_ITEMS - 1. Reading a serialized set rebuilds each
 * schedule through AppSpecificForge.getSchedule, so the application factory has to be installed
 * first. Users see schedule numbers, which are the index plus one.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;
import IxreDor.Data.Schedule.ScheduleEntryPar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Set of schedules with their author tags. A schedule is serialized as its duration and the
 * parameters of its entries, and read back as a schedule of the application.
 */
public class AllSchedules implements Cloneable, Serializable {
  /** Maximal number of schedules */
  public static final int MAX_ITEMS = Const.getMaxNumberOfSchedules();
  /**
   * Fixed identifier for the serialized form; both readObject and writeObject rely on the layout
   * it stands for.
   */
  private static final long serialVersionUID = 5561505754835454627L;

  /**
   * Transient because writeObject and readObject handle the schedules themselves.
   */
  private transient Vector<Schedule> schedules;
  /**
   * Serialized by default, unlike the schedules, and left out of equals.
   */
  private Vector<AuthorTag> authorTags;
  /** Index of the schedule being edited */
  public transient int hotIndex;

  /** Fills the set with empty schedules. */
  public AllSchedules() {
    // Both vectors get one entry per slot, so index i of one always matches index i of the other.
    schedules = new Vector<Schedule>(MAX_ITEMS);
    authorTags = new Vector<AuthorTag>(MAX_ITEMS);
    for (int i = 0; i < MAX_ITEMS; i++) {
      schedules.addElement(Schedule.getEmptySchedule());
      authorTags.addElement(new AuthorTag());
    }
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
    oos.writeInt(schedules.size());
    // For each schedule the stream gets the duration as an int, then an array of entry parameters;
    // readObject reads them back in that order.
    for (Schedule schedule : schedules) {
      ScheduleEntryPar[] pars = new ScheduleEntryPar[schedule.getNumberOfEntries()];
      for (int i = 0; i < pars.length; i++)
        pars[i] = schedule.getEntry(i).getPar();
      oos.writeInt(schedule.getDuration());
      oos.writeObject(pars);
    }
  }

  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    // The vector's size comes from the stream, not from MAX_ITEMS.
    int size = ois.readInt();
    schedules = new Vector<Schedule>(size);
    for (int i = 0; i < size; i++) {
      int duration = ois.readInt();
      ScheduleEntryPar[] pars = (ScheduleEntryPar[]) ois.readObject();
      ScheduleEntry[] entries = new ScheduleEntry[pars.length];
      for (int j = 0; j < pars.length; j++)
        entries[j] = new ScheduleEntry(pars[j].progNumber, pars[j].offset_ms);
      try {
        // The factory turns duration and entries into the application's own schedule type.
        schedules.addElement(AppSpecificForge.getSchedule(duration, entries));
      } catch (IllegalDataFieldException e) {
        // Names the failing schedule by number: a failure at index 2 reads "schedule 3: ..."
        // followed by the factory's message.
        throw new IOException("schedule " + indexToNumber(i) + ": " + e.getMessage());
      }
    }
  }

  @Override
  public Object clone() {
    // Starts from empty slots and fresh tags; schedules are cloned and tags filled by value, so
    // the copy shares no schedule or tag with this set.
    AllSchedules as = new AllSchedules();
    for (int i = 0; i < MAX_ITEMS; i++) {
      // Each slot is replaced by its own clone, so edits to the copy's schedules do not reach this
      // set.
      as.schedules.setElementAt(schedules.elementAt(i).clone(), i);
      as.authorTags.elementAt(i).fill(authorTags.elementAt(i));
    }
    return as;
  }

  /** Only schedules are compared. */
  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof AllSchedules)) return false;
    AllSchedules scheds = (AllSchedules) obj;
    for (int i = 0; i < MAX_ITEMS; i++)
      if (!getSchedule(i).equals(scheds.getSchedule(i))) return false;
    return true;
  }

  public Schedule getHotSchedule() {
    // hotIndex is transient, so after deserialization it is 0; an out-of-range value fails here
    // through checkIndex.
    return getSchedule(hotIndex);
  }

  public Schedule getSchedule(int index) {
    checkIndex(index);
    return schedules.elementAt(index);
  }

  public void setSchedule(Schedule schedule, int index) {
    checkIndex(index);
    schedules.setElementAt(schedule, index);
  }

  public AuthorTag getHotAuthorTag() {
    return getAuthorTag(hotIndex);
  }

  public AuthorTag getAuthorTag(int index) {
    checkIndex(index);
    return authorTags.elementAt(index);
  }

  /** Puts an empty schedule at the index and clears its author tag. */
  public void clear(int index) {
    checkIndex(index);
    // The tag object stays in place and is cleared, so a caller holding it sees the cleared state.
    schedules.setElementAt(Schedule.getEmptySchedule(), index);
    authorTags.elementAt(index).clear();
  }

  public boolean isEmpty(int index) {
    return getSchedule(index).isEmpty();
  }

  public void recalculateChars() {
    for (Schedule schedule : schedules)
      schedule.recalculateChars();
  }

  /**
   * @return errors of the schedules, by schedule number
   */
  public ErrorsInList verify() {
    ErrorsInList errors = new ErrorsInList("Schedules", "Schedule");
    for (int i = 0; i < MAX_ITEMS; i++) {
      String errMsg = getSchedule(i).check();
      // Errors are keyed by schedule number, so the slot at index 0 reports as 1.
      if (errMsg != null) errors.add(indexToNumber(i), errMsg);
    }
    return errors;
  }

  /** Schedule numbers start at 1: index 0 is number 1. */
  public static int indexToNumber(int index) {
    return index + 1;
  }

  public static int numberToIndex(int scheduleNumber) {
    return scheduleNumber - 1;
  }

  private void checkIndex(int index) {
    if (index < 0 || index >= MAX_ITEMS)
      throw new IllegalArgumentException("AllSchedules: index is illegal, " + index);
  }
}
