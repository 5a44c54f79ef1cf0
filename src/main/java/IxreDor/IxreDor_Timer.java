/*
 * A daemon Timer that keeps two lists of tagged jobs, one run at each UTC midnight and one at each
 * local midnight. The UTC list runs on a fixed 24-hour period starting from the next UTC midnight.
 * The local list is scheduled one occurrence at a time. Each list is a pair of parallel vectors,
 * with task and tag matched by index. Every add, remove and run method is synchronized on the
 * timer, so a change to the lists waits until a running batch finishes. A batch runs its jobs one
 * after another, each in a new thread that is joined.
 */
package IxreDor;

import General.TimeScale;
import General.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class IxreDor_Timer extends Timer {

  /**
   * Parallel vectors: the task at index i carries the tag at index i, and adding or removing
   * changes both vectors together.
   */
  private Vector<Runnable> atUTMidnightTasks = new Vector();
  private Vector<String> atUTMidnightTags = new Vector();
  private Vector<Runnable> atLTMidnightTasks = new Vector();
  private Vector<String> atLTMidnightTags = new Vector();

  public IxreDor_Timer() {
    // The true argument makes the timer thread a daemon, so it does not keep the JVM alive.
    super(Const.getApplicationName() + "Timer", true);
    long now = new TimeScale().getTimeInMilliSeconds();

    // schedule jobs to be done at UTC midnight
    TimeScale nextUTMidnight = new TimeScale(now);
    // Start of today plus one day is the next midnight; from there the task repeats every
    // 86,400,000 ms.
    nextUTMidnight = nextUTMidnight.startOfDay();
    nextUTMidnight.add(Calendar.DAY_OF_MONTH, 1);
    scheduleAtFixedRate(new TimerTask() {
      public void run() {
        runUTMidnight();
      }
    },
            new Date(nextUTMidnight.getTimeInMilliSeconds()),
            1000L * 60L * 60L * 24L);

    // schedule jobs to be done at local time midnight
    scheduleNextLTMidnight(now);

  }

  private void scheduleNextLTMidnight(long from) {
    TimeScale nextLTMidnight = new TimeScale(from);
    // With the default zone, startOfDay gives local midnight rather than UTC.
    nextLTMidnight.setTimeZone(TimeZone.getDefault());
    nextLTMidnight = nextLTMidnight.startOfDay();
    nextLTMidnight.add(Calendar.DAY_OF_MONTH, 1);
    // Each run schedules the next local midnight anew so daylight saving changes are followed.
    schedule(new TimerTask() {
      public void run() {
        // The next run is scheduled before the jobs run, so it is already set even when the jobs
        // take a long time.
        scheduleNextLTMidnight(new TimeScale().getTimeInMilliSeconds());
        runLTMidnight();
      }
    },
            new Date(nextLTMidnight.getTimeInMilliSeconds()));
  }

  public synchronized void addUTMidnightJob(Runnable runnable, String tag) {
    atUTMidnightTasks.add(runnable);
    atUTMidnightTags.add(tag);
  }

  /**
   * Removes every entry whose tag equals the argument. Both iterators advance together so the
   * pairs stay matched, and nothing changes when no tag matches.
   */
  public synchronized void removeUTMidnightJobs(String tag) {
    Iterator<Runnable> iterTasks = atUTMidnightTasks.iterator();
    Iterator<String> iterTags = atUTMidnightTags.iterator();
    while (iterTags.hasNext()) {
      iterTasks.next();
      String tg = iterTags.next();
      if (tg.equals(tag)) {
        iterTags.remove();
        iterTasks.remove();
      }
    }
  }

  private synchronized void runUTMidnight() {
    // An interrupt during join skips the jobs of this batch that have not started yet.
    try {
        // start() runs each job on its own thread and join() waits for it, so jobs run one after
        // another, and a job that throws ends only its own thread.
        for (Runnable r : atUTMidnightTasks) {
          Thread thread = new Thread(r, "UTMidnightThread");
          thread.start();
          thread.join();
        }
    }
    catch(InterruptedException e) {
      Util.showError("UT time Midnight scheduled job interrupted");
    }

  }

  public synchronized void addLTMidnightJob(Runnable runnable, String tag) {
    atLTMidnightTasks.add(runnable);
    atLTMidnightTags.add(tag);
  }

  /**
   * Same paired walk as removeUTMidnightJobs, applied to the local-midnight lists.
   */
  public synchronized void removeLTMidnightJobs(String tag) {
    Iterator<Runnable> iterTasks = atLTMidnightTasks.iterator();
    Iterator<String> iterTags = atLTMidnightTags.iterator();
    while (iterTags.hasNext()) {
      iterTasks.next();
      String tg = iterTags.next();
      if (tg.equals(tag)) {
        iterTags.remove();
        iterTasks.remove();
      }
    }
  }

  /**
   * Runs the local-midnight jobs one at a time, the same way runUTMidnight does; an interrupt
   * skips the jobs not yet started.
   */
  private synchronized void runLTMidnight() {
    try {
      for (Runnable r : atLTMidnightTasks) {
        Thread thread = new Thread(r, "LTMidnightThread");
        thread.start();
        thread.join();
      }
    }
    catch(InterruptedException e) {
      Util.showError("Local Time Midnight scheduled job interrupted");
    }
  }

}
