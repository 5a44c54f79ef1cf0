package IxreDor.Comm;

import General.MSQueue;
import General.Semaphore;
import General.Util;

import IxreDor.Const;

import java.io.FileInputStream;
import java.io.IOException;

/**
 A generic parser thread that receives data packets (aka payloads) from an input stream
 as a subclass of BasicParser, and puts them into an output queue that is
 set at construction as well.
 It also manages the interrupt flag <code>doNotShowInterruptMsg</code> within
 the class ParserThread.
*/
public class ParserThread extends Thread {
	/**
	 The timeout in millisecond units used as a parameter when receiver thread fails to put
	 a received payload to the queue.
	*/
	private static final int WAIT_DEFAULT = Const.getCP().getCommOptions().getPostQueueWait();
	/**
	 A reference to the parser used for receiving payloads.
	*/
	private BasicParser parser;
	/**
	 A reference to the MSQueue used for saving received payloads.
	*/
	private MSQueue queue;
	/**
	 The variable is set to <code>true</code> when the end of stream is detected.
	*/
	private boolean eos = false;
	/**
	 The value <code>true</code> means that this class's
	 method <code>interruptWithoutMsg()</code> was called; the value
	 <code>false</code> indicates that the interrupt of this class's
	 object is possible and the respective message will be written into log.
	*/
	private boolean doNotShowInterruptMsg = false;
	/**
	 A reference to the semaphore that is posted when this
	 class' <code>run()</code> method ends.
	*/
	private Semaphore terminated;

	// methods
	/**
	 Constructs and initializes an object of the class with the given parameters.
	 @param parser a reference to the parser used for receiving payloads
	 @param queue a reference to the MSQueue used for saving received payloads
	*/
	public ParserThread(BasicParser parser, MSQueue queue) {
		this(parser, queue, null);
	}
	/**
	 Constructs and initializes an object of the class with the given parameters.
	 @param parser a reference to the parser used for receiving payloads
	 @param queue a reference to the MSQueue used for saving received payloads
	 @param terminated a reference to the semaphore that is posted when
	 this class' <code>run()</code> method ends (may be <code>null</code>)
	*/
	public ParserThread(BasicParser parser, MSQueue queue, Semaphore terminated) {
		super("Parser");
		// The parser and the queue are required; terminated is optional.
		if (parser == null)
			throw new IllegalArgumentException("parser is null");
		if (queue == null)
			throw new IllegalArgumentException("queue is null");
		this.parser = parser;
		this.queue = queue;
		this.terminated = terminated;
	}
	/**
	 Receives payloads and posts them into the queue until end of stream,
	 an error or an interruption.
	*/
	public void run() {
		Payload payload = null;
		boolean ok = true;
		Throwable err = null;
		// Reset so a new run() reports only its own end of stream.
		eos = false;
		while (ok) {
			try {
				// A fresh Payload is made for each receive, so an object already posted to the
				// queue is never refilled.
				payload = new Payload();
				beforeReceive(payload);
				if (parser.receive(payload)) {
					afterReceive(payload);
					// If the queue stays full for WAIT_DEFAULT, a warning is shown and a second
					// post is made with a wait of 0.
					if (!queue.post(payload, WAIT_DEFAULT)) {
						Util.showWarn(
							"ParserThread: queue is full"
						);
						queue.post(payload, 0);
					}
					continue;
				}
				// A false result from receive means end of stream, and the loop then stops.
				eos = true;
			} catch (IOException e) {
				try{
					// The hook runs even after a failed receive. Its own IOException is ignored so
					// the original error decides what follows.
					afterReceive(payload);
				}catch(IOException e1){
				}
				// A bad packet length drops only this packet and reading goes on. Any other
				// IOException ends the thread.
				if (!(e instanceof BadPacketLengthException)) {
					ok = false;
					if (!doNotShowInterruptMsg)
						Util.showError(
							"ParserThread: ended because of "
							+ e.toString()
						);
				}
				continue;
			} catch (InterruptedException e) {
				if (!doNotShowInterruptMsg)
					Util.showError(
						"ParserThread: interrupted!"
					);
				ok = false;
				continue;
			} catch (Throwable e) {
				// Any other throwable stops the loop. It is reported only after the semaphore has
				// been posted.
				err = e;
				ok = false;
			}
			break;
		}
		// Reaching the end of a file is expected, so this warning is only for other streams.
		if (eos && !(parser.getInputStream() instanceof FileInputStream)) {
			Util.showWarn(
				"ParserThread: End Of Stream received"
			);
		}
		// Posted on every exit path and before any rethrow, so a waiting creator is always
		// released.
		if (terminated != null) {
			// inform creator that run() ended
			terminated.post();
		}
		if (err != null) {
			Util.printThreadStackTrace(err);
			// ThreadDeath is rethrown so the thread still dies as requested.
			if (err instanceof ThreadDeath)
				throw new ThreadDeath();
		}
	}
	/**
	 Indicates that end of stream has been detected and there's no way to receive
	 more packets.
	*/
	public boolean isEndOfStream() {
		return eos;
	}
	/**
	 The method is invoked before method "receive()" is called.
	 @param payload the parameter used in corresponsive method "receive()"
	*/
	protected void beforeReceive(Payload payload) throws IOException {
	}
	/**
	 The method is invoked after method "receive()" is called.
	 @param payload the parameter used in corresponsive method "receive()"
	*/
	protected void afterReceive(Payload payload) throws IOException {
	}
	/**
	 "Do not show interrupt message" flag setter.
	*/
	public void setDoNotShowInterruptMsg(boolean doNotShowInterruptMsg) {
		this.doNotShowInterruptMsg = doNotShowInterruptMsg;
	}
	/**
	 Interrupts the thread without showing the interrupt message.
	*/
	public void interruptWithoutMsg() {
		doNotShowInterruptMsg = true;
		super.interrupt();
	}
}
