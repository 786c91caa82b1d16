/*
 * Per-path record that serialises the work done on one asset and keeps its in-memory cache. Tasks
 * queue in arrival order: add starts a task only when it is the sole entry, and done removes the
 * finished head and starts the next. Image dimensions are cached by strong reference, while
 * bitmaps and other objects are held only weakly.
 */
package com.lorsarix.framework.services.assets.impl;

import android.graphics.Bitmap;
import android.util.Pair;

import com.lorsarix.framework.services.assets.AssetConsumer;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

class Asset
{
  /**
   * Pending tasks in arrival order; the head is the one that should be running. add, done and
   * cancel change it under this object's lock.
   */
  private final LinkedList<AssetTask> tasks = new LinkedList<AssetTask>();

  /**
   * The task that was last started, even if cancel removed it since.
   */
  private AssetTask running;

  /**
   * the key path, must be unique. ie. "images/face.png"
   */
  public final String path;
  /**
   * the asset descriptor, can be null.
   */
  public volatile AssetDescriptor descriptor;

  private volatile WeakReference<Bitmap> cachedBitmap;
  private volatile Pair<Integer, Integer> cachedImageDimensions;
  private volatile WeakReference<Object> cachedOther;

  public Asset( String path )
  {
    super();
    this.path = path;
  }

  public boolean hasTasks()
  {
    return !tasks.isEmpty();
  }

  /**
   * Starts the task at once only when the queue was empty before it; otherwise it waits until done
   * promotes it. go is called while holding the lock.
   */
  public synchronized void add( AssetTask task )
  {
    tasks.add( task );

    if ( tasks.size() == 1 )
    {
      running = task;
      task.go();
    }
  }

  /**
   * Removes the task only if it is still the head; a task already taken out by cancel leaves the
   * queue untouched here.
   */
  public synchronized void done( AssetTask task )
  {
    if ( tasks.peek() == task )
    {
      tasks.removeFirst();
    }

    // The head is started unless add already started it after a cancel emptied the queue.
    if ( !tasks.isEmpty() && tasks.peek() != running )
    {
      running = tasks.peek();
      running.go();
    }
  }

  /**
   * Pair values are kept strongly, Bitmap and any other type only weakly, so the garbage collector
   * may clear them. A new non-Pair, non-Bitmap value replaces the previous one whatever its type.
   */
  public void setCached( Class<?> type, Object content )
  {
    if ( type == Pair.class )
    {
      cachedImageDimensions = (Pair<Integer, Integer>) content;
    }
    else if ( type == Bitmap.class )
    {
      cachedBitmap = new WeakReference<Bitmap>( (Bitmap) content );
    }
    else
    {
      cachedOther = new WeakReference<Object>( content );
    }
  }

  /**
   * Returns null when nothing is cached, the weak reference was cleared, or the cached other
   * object is not an instance of type; for example, a cached String asked for as Object is
   * returned, but asked for as Integer gives null.
   */
  public Object getCached( Class type )
  {
    Object o = null;

    if ( type == Pair.class )
    {
      o = cachedImageDimensions;
    }
    else if ( type == Bitmap.class )
    {
      if ( cachedBitmap != null )
      {
        o = cachedBitmap.get();
      }
    }
    else if ( cachedOther != null )
    {
      Object co = cachedOther.get();
      if ( co != null )
      {
        if ( type.isAssignableFrom( co.getClass() ) )
        {
          o = co;
        }
      }
    }

    return o;
  }

  /**
   * Removes only the first task whose consumer is the same instance. If that task was the running
   * head, the next one is not started here but by a later done call, which then sees a head
   * different from running.
   */
  public synchronized void cancel( AssetConsumer consumer )
  {
    for ( Iterator<AssetTask> iter = tasks.iterator(); iter.hasNext(); )
    {
      AssetTask task = iter.next();

      if ( task.consumer == consumer )
      {
        iter.remove();
        break;
      }
    }
  }
}
