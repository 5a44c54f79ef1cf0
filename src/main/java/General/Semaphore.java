package General;

/**
 * Counting semaphore. The counter may start or be set negative, and then pend blocks until posts
 * bring it above zero.
 */
public class Semaphore {
	protected int counter;
	public Semaphore(int initVal)
	{
		counter=initVal;
	}
	public synchronized void post()
	{
		counter++;
		// pend and waitNotZero waiters share this monitor, so all are woken; those that cannot
		// proceed wait again.
		notifyAll();
	}
	public synchronized boolean pend()
			throws InterruptedException
	{
		while(counter<=0)
			wait();
		return decreaseCounter();
	}
	/**
	 * Returns false if the timeout passes with the counter still zero or below. The loop
	 * recomputes the remaining time after spurious or early wakeups.
	 */
	public synchronized boolean pend(int mSec)
			throws InterruptedException
	{
		if( mSec<0 ) throw new IllegalArgumentException("milliSec should be >= 0");
		if( mSec==0 ) return pend();
		long t0=System.currentTimeMillis();
		long endTime=t0+mSec;
		for(
				;
				counter<=0 && (endTime-t0>0)
				;
				t0=System.currentTimeMillis()
		)
		{
			wait(endTime-t0);
		}
		return decreaseCounter();
	}
	public synchronized boolean pend(int mSec,int nanoSec)
			throws InterruptedException
	{
		if( mSec<0 ) throw new IllegalArgumentException("milliSec should be >= 0");
		if( nanoSec<0 ) throw new IllegalArgumentException("nanoSec should be >= 0");
		if( mSec==0 )
		{
			if( nanoSec==0 ) return pend();
			return pend(1);
		}
		// Nanoseconds are rounded to the nearest millisecond, since pend(int) works only in whole
		// milliseconds.
		if( nanoSec<500 ) return pend(mSec);
		return pend(mSec+1);
	}
	public synchronized void waitNotZero()
			throws InterruptedException
	{
		while(counter<=0)
			wait();
	}
	public synchronized void clear()
	{
		counter=0;
	}
	public synchronized void set(int val)
	{
		counter=val;
		if (val<=0) return;
		// All waiters are woken, as in post(); those that cannot take a unit wait again.
		notifyAll();
	}
	private boolean decreaseCounter()
	{
		if(counter>0)
		{
			counter--;
			return true;
		}
		else
        {
			return false;
        }
	}
	/**
	 * Read without synchronization, so the value may be stale.
	 */
	public int ask()
	{
		return counter;
	}
}
