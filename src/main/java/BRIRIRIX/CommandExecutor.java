package BRIRIRIX;

import General.MSQueue;
import General.Util;

/**
 * Runs the commands posted to a queue one at a time, in posting order, on its own thread.
 */
public class CommandExecutor extends Thread {
	private MSQueue queue;

	public CommandExecutor(MSQueue queue, String name) {
		super(name);
		this.queue = queue;
		setDaemon(true);
	}

	public void run() {
		while (true) {
			Runnable command;
			try {
				command = (Runnable)queue.pend();
			} catch (InterruptedException e) {
				// An interrupt while waiting for the next command ends the thread.
				return;
			}
			try {
				command.run();
			} catch (RuntimeException e) {
				// A failing command is reported and skipped, so later commands still run.
				Util.showError("CommandExecutor: " + e);
				Util.printThreadStackTrace(e);
			}
		}
	}
}
