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

/**
 * Daemon timer that runs registered jobs once a day at UTC midnight and at local midnight; jobs
 * are kept in parallel task and tag vectors.
 */
public class IxreDor_Timer extends Timer {

  private Vector<Runnable> atUTMidnightTasks = new Vector();
  private Vector<String> atUTMidnightTags = new Vector();
  private Vector<Runnable> atLTMidnightTasks = new Vector();
  private Vector<String> atLTMidnightTags = new Vector();

  public IxreDor_Timer() {
    super(Const.getApplicationName() + "Timer", true);
    long now = new TimeScale().getTimeInMilliSeconds();

    // schedule jobs to be done at UTC midnight
    TimeScale nextUTMidnight = new TimeScale(now);
    nextUTMidnight = nextUTMidnight.startOfDay();
    nextUTMidnight.add(Calendar.DAY_OF_MONTH, 1);
    // First run is the next UTC midnight, then every 24 hours at a fixed rate, so a late run is
    // followed by catch-up runs.
    scheduleAtFixedRate(new TimerTask() {
      public void run() {
        runUTMidnight();
      }
    },
            new Date(nextUTMidnight.getTimeInMilliSeconds()),
            1000L * 60L * 60L * 24L);

    // schedule jobs to be done at local time midnight
    TimeScale nextLTMidnight = new TimeScale(now);
    // Switching to the default zone makes startOfDay give local midnight rather than UTC midnight.
    nextLTMidnight.setTimeZone(TimeZone.getDefault());
    nextLTMidnight = nextLTMidnight.startOfDay();
    nextLTMidnight.add(Calendar.DAY_OF_MONTH, 1);
    scheduleAtFixedRate(new TimerTask() {
      public void run() {
        runLTMidnight();
      }
    },
            new Date(nextLTMidnight.getTimeInMilliSeconds()),
            1000L * 60L * 60L * 24L);

  }

  /**
   * Task and tag are appended together so index i of both vectors always belongs to the same job.
   */
  public synchronized void addUTMidnightJob(Runnable runnable, String tag) {
    atUTMidnightTasks.add(runnable);
    atUTMidnightTags.add(tag);
  }

  /**
   * Removes every job with this tag, stepping both iterators in lockstep so the two vectors stay
   * aligned; a null tag argument matches nothing.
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
    try {
        // run() executes the job on the timer thread itself, so jobs run one after another, and a
        // job that throws ends the loop and the timer thread.
        for (Runnable r : atUTMidnightTasks) {
          Thread thread = new Thread(r, "UTMidnightThread");
          thread.run();
          thread.join();
        }
    }
    catch(InterruptedException e) {
      Util.showError("UT time Midnight scheduled job interrupted");
    }

  }

  /**
   * Same pairing rule as the UTC list: index i of tasks and tags is one job.
   */
  public synchronized void addLTMidnightJob(Runnable runnable, String tag) {
    atLTMidnightTasks.add(runnable);
    atLTMidnightTags.add(tag);
  }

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

  private synchronized void runLTMidnight() {
    try {
      // Holding the monitor while iterating means adding or removing jobs waits until all local
      // midnight jobs finish.
      for (Runnable r : atLTMidnightTasks) {
        Thread thread = new Thread(r, "LTMidnightThread");
        thread.run();
        thread.join();
      }
    }
    catch(InterruptedException e) {
      Util.showError("Local Time Midnight scheduled job interrupted");
    }
  }

}
