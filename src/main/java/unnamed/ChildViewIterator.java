/*
 * Walks a ViewGroup's direct children by index and reads the live child count on every hasNext
 * call, so children added or removed mid-walk change what it visits.
 */
package unnamed;

import java.util.Iterator;

final class ChildViewIterator
  implements Iterator
{
  final ChildViewIterable iterable;
  private int index;
  
  private ChildViewIterator(ChildViewIterable iterable)
  {
    this.iterable = iterable;
    // Starts at -1 so the first next() increments to child 0; next() does not consult hasNext, so
    // after the last child getChildAt receives an index equal to the child count.
    this.index = -1;
  }
  
  ChildViewIterator(ChildViewIterable iterable, byte unused)
  {
    this(iterable);
  }
  
  @Override
  public final boolean hasNext()
  {
    return this.index + 1 < this.iterable.group.getChildCount();
  }
  
  @Override
  public final Object next()
  {
    this.index++;
    return this.iterable.group.getChildAt(this.index);
  }
  
  @Override
  public final void remove()
  {
    throw new UnsupportedOperationException("Not implemented. Under development.");
  }
}
