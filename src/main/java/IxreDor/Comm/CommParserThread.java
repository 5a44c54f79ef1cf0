package IxreDor.Comm;

import General.MSQueue;
import General.Semaphore;

/**
 A parser thread reading from a communication channel. A read blocked on the channel does not
 end on an interrupt, so interrupting this thread also closes the channel.
*/
public class CommParserThread extends ParserThread {

	private Communication comm;

	public CommParserThread(Communication comm, BasicParser parser, MSQueue queue, Semaphore terminated) {
		super(parser, queue, terminated);
		this.comm = comm;
	}

	public void interrupt() {
		super.interrupt();
		// Closing the channel makes a read blocked in the parser fail, so the thread can end.
		comm.close();
	}

	public void interruptWithoutMsg() {
		super.interruptWithoutMsg();
		comm.close();
	}
}
