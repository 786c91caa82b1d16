package unnamed;

import android.graphics.Bitmap;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.services.assets.impl.AssetTask;

/**
 * Containerizes an asset's data and task
 */
public final class AssetEntry {
    public final String path;
    /**
     * The head task is the one that is running; the others wait their turn.
     */
    private final ConcurrentLinkedQueue<AssetTask> tasks = new ConcurrentLinkedQueue<AssetTask>();
    public volatile CacheEntry entry;
    public volatile WeakReference<Object> objectRef;
    public volatile Pair<Integer, Integer> pair;
    public volatile WeakReference<Bitmap> bitmapRef;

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
        if (!tasks.isEmpty()) {
            // Starts the next waiting task, so tasks for one path run one at a time.
            tasks.peek().submit();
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
}
