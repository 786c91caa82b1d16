package unnamed;

import java.lang.ref.SoftReference;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * @param <ReusableObject> the object type in the pool.
 */
public final class ObjectPool<ReusableObject> {
    /**
     * Set of objects available for reuse. Objects inside a SoftReference
     * are available for reuse, but garbage-collectable if we run low on
     * memory.
     */
    public final Stack<SoftReference<ReusableObject>> pool;

    public ObjectPool() {
        this.pool = new Stack<SoftReference<ReusableObject>>();
    }

    /**
     * @return an object from the pool, or null if the pool is empty.
     */
    public final ReusableObject acquire() {
        // Pops until a still-live referent is found; cleared soft references are dropped on the
        // way.
        ReusableObject result = null;
        while (result == null) {
            try {
                SoftReference<ReusableObject> ref = this.pool.pop();
                if (ref != null) {
                    result = ref.get();
                    if (result != null) {
                        break;
                    }
                } else {
                    break;
                }
            } catch (EmptyStackException e) {
                // An empty stack ends the search and yields null rather than an exception.
                break;
            }
        }
        return result;
    }
}
