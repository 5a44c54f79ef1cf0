package General;

import javax.swing.SwingUtilities;

/** Describes thread that executes moving one currently displayed object (e.g. image) to the next (e.g. image with neighbour time)
 * and draws it until play is stopped
 */
public class PlayThread extends Thread
{
 /** stop condition */
 private boolean stopCondition=false;
 /** play executor */
 private PlayExecutor executor=null;
 /** play image */
 private PlayImage image=null;
 /** play speed in milliseconds per frame */
 private int millisecPerFrame=0;

 /** Constructs and starts play thread
  * @param executor play executor
  * @param image play image
  * @param millisecPerFrame play speed in milliseconds per frame
  */
 public PlayThread(PlayExecutor executor, PlayImage image, int millisecPerFrame)
 {			
  this.executor=executor;
  this.image = image;
  this.millisecPerFrame=millisecPerFrame;
  // The thread starts itself in the constructor, so every field must be set before this line.
  this.start();			
 }

 /** Starts move to next executor's object and it's drawing every time interval of millisecPerFrame until play is stopped
  */
 public void run()
 {
  if(image != null) image.setPlayMode(true);
  long startTime,nowTime;
  startTime=System.currentTimeMillis();
  try
  {
   while(moveToNextAndDraw()&&!stopCondition)
   {
    nowTime=System.currentTimeMillis();
    // Each frame takes at least millisecPerFrame milliseconds. Frames that take longer are not
    // made up later.
    if(nowTime<startTime+millisecPerFrame)
    {
     sleep(startTime+millisecPerFrame-nowTime);
     nowTime=System.currentTimeMillis();
    }
    startTime=nowTime;
   }
   if(image != null) image.setPlayMode(false);
   // When the thread ends on its own, the executor is told. After an explicit stopPlay it is not
   // told.
   if(!stopCondition)
   {
    executor.stopPlay();
   } 
  }
  catch(InterruptedException e)
  {
   Util.showError(e.toString());
  }
 }

 /** Sets stop flag */
 public void stopPlay()
 {
  stopCondition=true;
 }

 /** Sets quantity of milliseconds per frame drawing
  * @param millisecPerFrame new quantity
  */
 public void setMillisecPerFrame(int millisecPerFrame)
 {
  this.millisecPerFrame=millisecPerFrame;
 }

 /** transient queue for synchronization */
 private transient MSQueue finished=new MSQueue(1);
 /** transient result */
 private transient boolean result;
 /** transient object for sending to queue */
 private transient Object dummy=new Object();

 /** Moves to next and draw it in swing thread
  * @return true if moving was successfull otherwise false
  * @throws InterruptedException if drawing was interrupted
  */
 private boolean moveToNextAndDraw() throws InterruptedException
 {
  result=false;
  // Drawing runs on the Swing event thread. This thread waits on the queue for it to finish.
  SwingUtilities.invokeLater(new Runnable()
  {
   private boolean signaled=false;
   public void run()
   {
    try
    {
     result=executor.moveToNextAndDraw();
     finished.post(dummy,0);
     signaled=true;
    }
    catch(InterruptedException e)
    {
     Util.showError(e.toString());
    } 
   }
   // If the task is never run, its finalizer posts to the queue so the waiting loop can end.
   protected void finalize()
   {
    if(!signaled)
    {
     try
     {
      finished.post(dummy,1);
     }
     catch(InterruptedException e)
     {
     }
     signaled=true;
    } 
   }
  });
  // Each 500 ms with no signal triggers garbage collection, so that finalizer gets a chance to
  // run.
  while(finished.pend(500)==null)
  {
   System.gc();
  }
  return result;
 }
}
