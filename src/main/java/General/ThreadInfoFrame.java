package General;

import IxreDor.Control.GenPersistentStateOptions;

import java.awt.Rectangle;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Frame listing the live threads of the program: name, state, id and CPU time.
 */
public class ThreadInfoFrame extends TextInfoFrame {

  private static final ThreadMXBean THREAD_MX = ManagementFactory.getThreadMXBean();

  /**
   * @param persistentStateOptions the persistent state of the client; this frame keeps none of
   * it beyond its rectangle
   */
  public ThreadInfoFrame(Rectangle rectangle, GenPersistentStateOptions persistentStateOptions) {
    super("Thread information", rectangle);
  }

  protected String getInfoText() {
    ThreadInfo[] threadInfo = Util.getThreadInfo(0);
    // CPU time is listed only when the JVM supports it and has it enabled.
    boolean cpuSupported = THREAD_MX.isThreadCpuTimeSupported() && THREAD_MX.isThreadCpuTimeEnabled();
    StringBuilder sb = new StringBuilder();
    sb.append("Live threads: ").append(threadInfo.length)
      .append(", peak: ").append(THREAD_MX.getPeakThreadCount())
      .append(", started in total: ").append(THREAD_MX.getTotalStartedThreadCount()).append(C.EOL);
    for (ThreadInfo info : threadInfo) {
      sb.append('"').append(info.getThreadName()).append("\" [").append(info.getThreadState())
        .append(", id=").append(info.getThreadId());
      if (cpuSupported) {
        long cpu = THREAD_MX.getThreadCpuTime(info.getThreadId());
        // getThreadCpuTime gives nanoseconds, or -1 for a thread that has ended: 2500000000 ns
        // shows as cpu=2500ms.
        sb.append(cpu >= 0 ? ", cpu=" + cpu / 1000000 + "ms" : ", cpu=undefined");
      }
      sb.append(']').append(C.EOL);
    }
    return sb.toString();
  }
}
