package unnamed;

import android.graphics.Bitmap;
import android.util.Pair;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.services.assets.impl.AssetTask;

/**
 * Containerizes an asset's data and task
 *
 * Also an entry in the asset index.
 */
public final class AssetEntry {
    private final static String className = AssetEntry.class.getCanonicalName();
    /** Value of the status field that identifies this path as referring to an asset.*/
    public static final int IS_ASSET = 1;

    public String path;
    public String md5;
    public int    width;
    public int    height;
    public int    status;
    /** Time when this file was downloaded. */
    public long   creationDate;
    /**
     * The head task is the one that is running; the others wait their turn.
     */
    private final ConcurrentLinkedQueue<AssetTask> tasks = new ConcurrentLinkedQueue<AssetTask>();
    /** The task that was last started, even if cancel removed it since. */
    private AssetTask running;
    public volatile CacheEntry entry;
    public volatile WeakReference<Object> objectRef;
    public volatile Pair<Integer, Integer> pair;
    public volatile WeakReference<Bitmap> bitmapRef;

    public AssetEntry() {
    }

    public AssetEntry(String path) {
        this.path = path;
    }

    /**
     * Tests whether tasks for this asset are queued
     */
    public boolean hasTasks() {
        return !tasks.isEmpty();
    }

    /**
     * Enqueue this task, and execute if it is the first in the line
     */
    public synchronized void enqueue(final AssetTask task) {
        tasks.add(task);
        // Only the task that finds the queue empty starts; later ones are submitted by dequeue.
        if (tasks.size() == 1) {
            running = task;
            task.submit();
        }
    }

    /**
     * Dequeue the task if it is at the head, then submit the next queued task, if any.
     */
    public synchronized void dequeue(final AssetTask task) {
        // A task that is no longer at the head, for example a cancelled one, does not remove
        // another task.
        if (tasks.peek() == task) {
            tasks.poll();
        }
        // The head is started unless enqueue already started it after a cancel emptied the queue.
        if (!tasks.isEmpty() && tasks.peek() != running) {
            // Starts the next waiting task, so tasks for one path run one at a time.
            running = tasks.peek();
            running.submit();
        }
    }

    /**
     * Retrieve an object of the given class from the cache, or null
     */
    public Object getCached(Class klass) {
        // Pairs are held strongly, bitmaps and other objects only weakly, so those can come back
        // null after garbage collection.
        if (klass == Pair.class) {
            return pair;
        } else if (klass == Bitmap.class) {
            return (bitmapRef != null) ? bitmapRef.get() : null;
        } else {
            if (objectRef != null) {
                Object o = objectRef.get();
                if (o != null && klass.isAssignableFrom(o.getClass())) {
                    return o;
                }
            }
            return null;
        }
    }

    /**
     * Cancel the task associated with given consumer
     */
    public synchronized void cancel(AssetConsumer consumer) {
        final Iterator<AssetTask> it = tasks.iterator();
        while (it.hasNext()) {
            final AssetTask t = it.next();
            // Removes only the first task of that consumer; if that task is already running at the
            // head it is dropped, and the next task is submitted only when dequeue is called.
            if (t.consumer == consumer) {
                it.remove();
                break;
            }
        }
    }

    @Override
    public String toString() {
       return new StringBuilder(className)
              .append(' ')
              .append(path)
              .append(' ')
              .append(md5)
              .append(' ')
              .append(height)
              .append(' ')
              .append(width)
              .append(' ')
              .append(status)
              .append(' ')
              .append(creationDate)
              .toString();
    }

    /**
     * Manages pooling for AssetEntry.
     *
     */

    public final static class Pool {

        /**
         * Soft references let the garbage collector reclaim idle pooled entries under memory
         * pressure. Stack is synchronized, so single pushes and pops are thread-safe.
         */
        private static Stack<SoftReference<AssetEntry>> pool = new Stack<SoftReference<AssetEntry>>();

        /**
         * Gets an unused AssetEntry from the pool if one is available. A new AssetEntry is created otherwise.
         *
         * @return An AssetEntry instance ready to use.
         */

        public static AssetEntry obtain() {
            AssetEntry returnValue = null;
            // Skips references whose entries were already collected until a live one is found or
            // the stack is empty.
            while ( returnValue == null) {
                try {
                    final SoftReference<AssetEntry> softReference = pool.pop();
                    // Guards against a null pushed onto the stack.
                    if ( softReference == null) {
                        break;
                    }
                    returnValue = softReference.get();
                } catch (EmptyStackException e) {
                    break;
                }
                if ( returnValue != null) {
                    return returnValue;
                }
            }
            returnValue = new AssetEntry();
            return returnValue;
        }

        /**
         * Returns an AssetEntry to the pool. Once the AssetEntry goes in the pool it should not
         * be used anymore. The attributes of the informed instance are reset.
         *
         */

        public static void recycle(AssetEntry entry) {
            // Fields are reset so a pooled entry never carries the previous path, md5, cached data
            // or tasks. The same instance must not be recycled twice, or two callers could obtain it.
            entry.path        = null;
            entry.md5         = null;
            entry.width       = 0;
            entry.height      = 0;
            entry.status      = 0;
            entry.creationDate= 0;
            entry.entry       = null;
            entry.objectRef   = null;
            entry.pair        = null;
            entry.bitmapRef   = null;
            synchronized (entry) {
                entry.tasks.clear();
                entry.running = null;
            }
            pool.push(new SoftReference<AssetEntry>(entry));
        }
    }
}
