package IxreDor.Control;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;

import java.awt.Color;

/**
 * Shows one schedule/program event of the instrument in the countdown field of the client. A
 * non-negative time is the time left before the start; -1 means started, -2 finished, -3 stopped.
 * Program number 0 stands for the schedule as a whole.
 */
public class Countdown
{
	private int schedNumber;
	private int progNumber;

	public Countdown(int schedNumber, int progNumber, long timeLeft_sec)
	{
		this.schedNumber = schedNumber;
		this.progNumber = progNumber;
		String what = "Sched " + schedNumber + (progNumber != 0 ? ", Prog " + progNumber : "");
		String text;
		Color fg = Color.BLACK;
		if (timeLeft_sec >= 0)
		{
			// e.g. 3725 s gives "01:02:05"
			text = what + " starts in " + two(timeLeft_sec / 3600) + ":" + two((timeLeft_sec / 60) % 60)
			       + ":" + two(timeLeft_sec % 60);
		}
		else if (timeLeft_sec == -1L)
		{
			text = what + " is running";
			// The running colour comes from Const.UNATTENDED_OP_BGCOLOR and is used here for the
			// text.
			fg = Const.UNATTENDED_OP_BGCOLOR;
		}
		else if (timeLeft_sec == -2L)
			text = what + " finished";
		else
		{
			// Every negative value other than -1 and -2 lands here, not only -3.
			text = what + " stopped";
			fg = Color.RED;
		}
		// The text is shown at construction; without a client control nothing is shown.
		ClnIxreDor_ControlPar clnCP = Const.getCP().getClnCP();
		if (clnCP != null)
			clnCP.displayCountdown(text, fg);
	}

	private static String two(long v)
	{
		// Pads only values below 10; 100 hours or more give three digits.
		return (v < 10 ? "0" : "") + v;
	}

	/**
	 * Shows how far the running program has got, in percent.
	 */
	public void setPercentOfRunningProgramSoFar(int percent)
	{
		ClnIxreDor_ControlPar clnCP = Const.getCP().getClnCP();
		if (clnCP != null)
			clnCP.displayProgress(schedNumber, progNumber, percent);
	}
}
