package General;

/*
Supplements object 'Semaphore' with methods aimed to implement a binary
semaphore (associated with supreme method 'post()'):

post() while semaphore is 'open' does nothing.

The intention of binary semaphore is to introduce in operative code marks
which would allow pausing a running process at a certain fixed
point(-s) without constructing overcomplicated controls.
*/

public class BinSemaphore extends Semaphore
{

     //****************
     // Constructors
     //****************
       public BinSemaphore() { this(false); }

       public BinSemaphore( boolean openOnCreation ){ super( openOnCreation? 1 : 0 ); }

     //****************
     // Methods
     //****************
       public synchronized void post() { if (counter == 0) super.post(); }
       /**
        * Blocks until the semaphore is green but does not take the permit, so it stays open for
        * others.
        */
       public synchronized void waitGreen() throws InterruptedException { if (isRed()) waitNotZero(); }
       /**
        * Takes the permit, so the semaphore turns red again after one pass.
        */
       public synchronized boolean goOnGreen() throws InterruptedException
          { return pend(); }
       public synchronized boolean goOnGreen(int millisec) throws InterruptedException
          { return pend(millisec); }

       //  Additional methods...

                          // Synonyme for supreme 'post()' method. It is intended mainly for using
                          // on red to go green and resume operation which has paused until
                          // the sempahore was open.

                          // Opening the semaphore twice does not raise its counter above one.
       public synchronized void setGreen() { post(); }

       /**
        * Closes the semaphore; later goOnGreen or waitGreen calls block until setGreen.
        */
       public synchronized void setRed()   { clear();  }

     //---- Calling thread

       public boolean isGreen() { if ( ask()>0 ) return true; else return false; }

       public boolean isRed() { if ( ask()==0 ) return true; else return false; }

}
