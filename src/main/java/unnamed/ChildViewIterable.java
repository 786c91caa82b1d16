/*
 * Wraps a ViewGroup as an Iterable over its direct children; each iterator() call returns a fresh
 * ChildViewIterator positioned before the first child.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.Iterator;

final class ChildViewIterable
  implements Iterable
{
  final ViewGroup group;
  
  private ChildViewIterable(ViewGroup group)
  {
    this.group = group;
  }
  
  ChildViewIterable(ViewGroup group, byte unused)
  {
    this(group);
  }
  
  @Override
  public final Iterator iterator()
  {
    return new ChildViewIterator(this, (byte)0);
  }
}
