package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Most of the methods are synchronized, except for iterator()
 * returning snapshot iterator which doesn't throw ConcurrentModificationException. <br/>
 *
 * This list won't have fail-fast behaviour.  ConcurrentModificationException won't be thrown, even if being modified during
 * iteration. This is implemented by making a snapshot of elements for the corresponding iterator.  Space
 * is traded for not having to hold the lock while iterating. <br/>
 */
public final class SnapshotList<E> extends ArrayList<E> {

    /**
     * Object used solely for locking. Not the list itself to avoid deadlocks caused by user-created locks on the list
     * (method-level synchronization).
     */
    private final Object lock = new Object();

    /** Used by {@link SnapshotIterator} to reduce array creation. */
    private transient volatile E[] cachedArray = null;

    /**
     * The copy goes through ArrayList's constructor without taking this list's lock; clone() holds
     * the source lock around it.
     */
    public SnapshotList(Collection<E> collection) {
        super(collection);
    }

    public SnapshotList() {
        super();
    }

    @Override
    public final boolean add(E object) {
        synchronized (lock) {
            return super.add(object);
        }
    }

    @Override
    public final void add(int index, E object) {
        synchronized (lock) {
            super.add(index, object);
        }
    }

    @Override
    public final boolean addAll(int index, Collection<? extends E> collection) {
        synchronized (lock) {
            return super.addAll(index, collection);
        }
    }

    @Override
    public final boolean addAll(Collection<? extends E> collection) {
        synchronized (lock) {
            return super.addAll(collection);
        }
    }

    @Override
    public final void clear() {
        synchronized (lock) {
            super.clear();
        }
    }

    /**
     * Returns a new SnapshotList holding the same elements, with its own lock and no cached array.
     */
    @Override
    public final Object clone() {
        synchronized (lock) {
            return new SnapshotList<E>(this);
        }
    }

    @Override
    public final boolean contains(Object object) {
        synchronized (lock) {
            return super.contains(object);
        }
    }

    @Override
    public final boolean equals(Object object) {
        synchronized (lock) {
            return super.equals(object);
        }
    }

    @Override
    public final E get(int index) {
        synchronized (lock) {
            return super.get(index);
        }
    }

    @Override
    public final int hashCode() {
        synchronized (lock) {
            return super.hashCode();
        }
    }

    @Override
    public final int indexOf(Object object) {
        synchronized (lock) {
            return super.indexOf(object);
        }
    }

    @Override
    public final boolean isEmpty() {
        synchronized (lock) {
            return super.isEmpty();
        }
    }


    /**
     * Not synchronized itself; the iterator takes the lock only while copying, so iteration never
     * holds the lock and never sees later changes.
     */
    @Override
    public final Iterator<E> iterator() {
        return new SnapshotIterator();
    }

    @Override
    public final int lastIndexOf(Object object) {
        synchronized (lock) {
            return super.lastIndexOf(object);
        }
    }

    @Override
    public final E remove(int index) {
        synchronized (lock) {
            return super.remove(index);
        }
    }

    @Override
    public final boolean remove(Object object) {
        synchronized (lock) {
            return super.remove(object);
        }
    }

    @Override
    protected final void removeRange(int fromIndex, int toIndex) {
        synchronized (lock) {
            super.removeRange(fromIndex, toIndex);
        }
    }

    @Override
    public final E set(int index, E element) {
        synchronized (lock) {
            return super.set(index, element);
        }
    }

    @Override
    public final int size() {
        synchronized (lock) {
            return super.size();
        }
    }

    @Override
    public final Object[] toArray() {
        synchronized (lock) {
            return super.toArray();
        }
    }

    @Override
    public final <T> T[] toArray(T[] array) {
        synchronized (lock) {
            return super.toArray(array);
        }
    }

    /** Prepare and return an array which is used as the snapshot to iterate through. */
    private E[] snapshotArray() {
        // Size and copy must be taken under the same lock hold, which the iterator constructor
        // provides; called unlocked, the two could disagree.
        int size = size();
        E[] result = cachedArray;
        if (result != null) {
            // use cached array
            try {
                // When the cached array is large enough, toArray fills it and nulls the slot after
                // the last element; when too small, a new array is allocated instead. The cache is
                // emptied either way, so two iterators never share one array.
                return super.toArray(result);
            } finally {
                cachedArray = null;  // clear the cached array
            }
        } else {
            // create a new array
            return (E[]) super.toArray(new Object[size]);
        }
    }

    /** This iterator won't throw ConcurrentModificationException. */
    final class SnapshotIterator implements Iterator<E> {

        /** Cursor used for iterating the snapshot array. */
        private int cursor = 0;
        /**
         * Fixed at creation; hasNext() and next() use this, not the array length, since a reused
         * cached array may be longer than the list.
         */
        private final int size;
        private final E[] snapshot;
        private E lastReturned = null;


        protected SnapshotIterator() {
            // create a slice/snapshot of the underlying array
            // to iterate through to avoid the need for synchronization.
            synchronized (lock) {
                size = SnapshotList.this.size();
                snapshot = snapshotArray();
            }
        }

        @Override
        public final boolean hasNext() {
            return cursor < size;
        }

        @Override
        public final E next() {
            try {
                // Reads only the private snapshot, so changes to the list during iteration neither
                // appear nor throw.
                return lastReturned = snapshot[cursor++];
            } finally {
                // Runs even when next() throws, but recycles only once the last element has been
                // handed out.
                if (cursor == size) {
                    // All elements returned, snapshot array is available for recycling.
                    recycleArray();
                }
            }
        }

        private void recycleArray() {
            // Recycle the array. This is an optimization which may be skipped.
            synchronized (lock) {
                // Keeps the larger of the two arrays so a later snapshot is more likely to fit;
                // the array is nulled first so the cache holds no element references.
                if (cachedArray == null || cachedArray.length < snapshot.length) {
                    // Replace the array if no cached array is waiting
                    // or if the cached array is smaller.
                    Arrays.fill(snapshot, null);
                    cachedArray = snapshot;
                }
            }
        }

        @Override
        public final void remove() {
            // not accurate but it's okay.
            if (lastReturned != null) {
                /*
                 * Optimization: remove by index instead of searching the target.  Since the
                 * cursor is being incremented when next() is called, the element
                 * which was last returned is stored in (current cursor -1).
                 * Side effect: user-created duplicates may cause the wrong one to be removed.
                 */
                int idx = cursor - 1;
                synchronized (lock) {
                    // Index lookup is tried first and checked by identity; after earlier removals
                    // or insertions the index may no longer match, so it falls back to removing
                    // the first equal element.
                    if (idx < size() && SnapshotList.this.get(idx) == lastReturned) {
                        // remove from correct index.
                        SnapshotList.this.remove(idx);
                    } else {
                        SnapshotList.this.remove(lastReturned);
                    }
                }
            }
        }
    }
}
