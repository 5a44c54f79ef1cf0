/*
 * Keeps a fixed number of reusable objects that are handed out by get and returned by free, while
 * subclasses supply the array and each instance. Slots are tracked by index. A stack of free
 * indexes and a semaphore created with the same count change together: pend comes before the pop
 * in get, and post comes after the push in free. An instance is created the first time its slot is
 * taken and then kept, and initObject or finalizeObject runs on each hand-out and return.
 */
package General;

import java.util.Stack;

public abstract class PoolOfObjects<E>
{
  private static final int DEFAULT_SIZE=10;

  private int size;
  private final E[] OBJECTS;
  private final PoolObjectDesc<E>[] OBJECT_DESC;
  private final Stack<Integer> freeObjectIndexes=new Stack<Integer>();
  private Semaphore semaphore;

  public PoolOfObjects ()
  {
    this (DEFAULT_SIZE);
  }

  public PoolOfObjects (int size)
  {
    if (size <= 0)
      throw new IllegalArgumentException ("size <= 0");

    semaphore=new Semaphore (size);
    this.size=size;

    OBJECTS=createArrayOfObjects (size);
    // Pushing size-1 down to 0 leaves index 0 on top, so with size 3 the stack holds 2,1,0 and the
    // first get returns slot 0.
    for (int i=0; i < size; ++i)
      freeObjectIndexes.push (size - 1 - i);
    OBJECT_DESC=(PoolObjectDesc<E>[]) new PoolObjectDesc[size];
  }

  protected abstract E[] createArrayOfObjects (int size);

  protected abstract E createInstanceOfObject ();

  public PoolObjectDesc<E> get ()
  {
    try
    {
      semaphore.pend ();
    }
    catch (InterruptedException ex)
    {
    }

    synchronized (freeObjectIndexes)
    {
      int index=freeObjectIndexes.pop();

      if (OBJECTS[index] == null)
        OBJECTS[index]=createInstanceOfObject();

      initObject (OBJECTS[index]);

      if (OBJECT_DESC[index] != null)
      {
        OBJECT_DESC[index].index=index;
        OBJECT_DESC[index].object=OBJECTS[index];
      }
      else
        OBJECT_DESC[index]=new PoolObjectDesc<E> (index, OBJECTS[index]);

      return new PoolObjectDesc<E> (index, OBJECTS[index]);
    }
  }

  public void free (PoolObjectDesc<E> desc)
  {
    if ((desc.index < 0) || (desc.index >= size))
      throw new IllegalArgumentException ("illegal desc.index");

    if (desc.object == null)
      throw new IllegalArgumentException ("desc.object is null");

    if (OBJECTS[desc.index] != desc.object)
      throw new IllegalArgumentException ("illegal descriptor");

    synchronized (freeObjectIndexes)
    {
      // A descriptor whose index is already on the free stack was returned before, and pushing it
      // twice would let two later gets pop the same slot.
      if (freeObjectIndexes.indexOf (desc.index) >= 0)
        throw new RuntimeException ("object with index " + desc.index +
            " allready freed");

      finalizeObject (desc.object);
      freeObjectIndexes.push (desc.index);
      semaphore.post();
    }
  }

  protected void initObject (E object)
  {
  }

  protected void finalizeObject (E object)
  {
  }
}
