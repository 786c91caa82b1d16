package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * An ArrayList that is synchronized and takes a snapshot of itself before iterating.
 *
 */
public final class SynchronizedList<E> extends ArrayList<E> {
    /**
     * Returned from snapshot(). Avoids extra garbage from having to create
     * arrays only to trash them.
     */
    private transient volatile E[] snapshotArray;

    /**
     * Semaphore.
     */
    private final transient Object lock;

    public SynchronizedList() {
        super();
        this.lock = new Object();
    }

    /**
     * Constructor duplicating the contents of c.
     */
    private SynchronizedList(Collection<E> c) {
        super(c);
        this.lock = new Object();
    }

    @Override
    public final boolean add(E element) {
        synchronized (this.lock) {
            return super.add(element);
        }
    }

    @Override
    public final void add(int index, E element) {
        synchronized (this.lock) {
            super.add(index, element);
        }
    }

    @Override
    public final boolean addAll(int index, Collection<? extends E> collection) {
        synchronized (this.lock) {
            return super.addAll(index, collection);
        }
    }

    @Override
    public final boolean addAll(Collection<? extends E> collection) {
        synchronized (this.lock) {
            return super.addAll(collection);
        }
    }

    @Override
    public final void clear() {
        synchronized (this.lock) {
            super.clear();
        }
    }

    @Override
    public final Object clone() {
        synchronized (this.lock) {
            // Copies the contents under the lock; the copy gets its own lock.
            return new SynchronizedList<E>(this);
        }
    }

    @Override
    public final boolean contains(Object object) {
        synchronized (this.lock) {
            return super.contains(object);
        }
    }

    @Override
    public final boolean equals(Object object) {
        synchronized (this.lock) {
            return super.equals(object);
        }
    }

    @Override
    public final E get(int index) {
        synchronized (this.lock) {
            return super.get(index);
        }
    }

    @Override
    public final int hashCode() {
        synchronized (this.lock) {
            return super.hashCode();
        }
    }

    @Override
    public final int indexOf(Object object) {
        synchronized (this.lock) {
            return super.indexOf(object);
        }
    }

    @Override
    public final boolean isEmpty() {
        synchronized (this.lock) {
            return super.isEmpty();
        }
    }

    @Override
    public final Iterator<E> iterator() {
        // The iterator takes its snapshot when it is created, so later changes to the list are not
        // visible to it.
        return new SnapshotIterator();
    }

    @Override
    public final int lastIndexOf(Object object) {
        synchronized (this.lock) {
            return super.lastIndexOf(object);
        }
    }

    @Override
    public final E remove(int index) {
        synchronized (this.lock) {
            return super.remove(index);
        }
    }

    @Override
    public final boolean remove(Object object) {
        synchronized (this.lock) {
            return super.remove(object);
        }
    }

    @Override
    protected final void removeRange(int fromIndex, int toIndex) {
        synchronized (this.lock) {
            super.removeRange(fromIndex, toIndex);
        }
    }

    @Override
    public final E set(int index, E element) {
        synchronized (this.lock) {
            return super.set(index, element);
        }
    }

    @Override
    public final int size() {
        synchronized (this.lock) {
            return super.size();
        }
    }

    @Override
    public final Object[] toArray() {
        synchronized (this.lock) {
            return super.toArray();
        }
    }

    @Override
    public final <T> T[] toArray(T[] array) {
        synchronized (this.lock) {
            return super.toArray(array);
        }
    }

    /**
     * @return a snapshot of the list as an array.
     */
    @SuppressWarnings("unchecked")
    private E[] snapshot() {
        final int size = this.size();
        final Object[] array;
        final E[] snapshot = this.snapshotArray;
        // Create or reuse the snapshot array.
        if (snapshot != null) {
            try {
                // Reuse the snapshot returned by a finished iterator.
                array = super.toArray(snapshot);
            } finally {
                this.snapshotArray = null;
            }
        } else {
            array = super.toArray(new Object[size]);
        }
        // The cast is unchecked; the array is really an Object array, so it must not be handed out
        // as an E[].
        return (E[]) array;
    }

    /**
     * An iterator that takes a snapshot of <code>this</code> when it is instantiated and then
     * iterates over the snapshot instead of the list. The class guarantees only that elements are
     * removed from <code>this</code> when <code>SnapshotIterator.remove()</code> is invoked and
     * fails silently if the element has already been removed or if the element is not at
     * <code>this</code>.
     */
    final class SnapshotIterator implements Iterator<E> {
        /**
         * The size of the snapshot.
         */
        private final int size;

        /**
         * The index in the snapshot.
         */
        private int index;

        /**
         * The snapshot.
         */
        private final E[] snapshot;

        /**
         * The last element retrieved by next().
         */
        private E last;

        private SnapshotIterator() {
            // Size and snapshot are taken under one lock hold so that they agree.
            synchronized (SynchronizedList.this.lock) {
                this.size = SynchronizedList.this.size();
                this.snapshot = SynchronizedList.this.snapshot();
            }
        }

        @Override
        public final boolean hasNext() {
            // A reused array may be longer than size, so the end is governed by size and not by
            // the array length.
            return this.index < this.size;
        }

        @Override
        public final E next() {
            try {
                this.last = this.snapshot[this.index++];
                return last;
            } finally {
                // At the end, try to reuse the snapshot.
                if (this.index == this.size) {
                    synchronized (SynchronizedList.this.lock) {
                        // Keeps the larger of the spare array and this one.
                        if (SynchronizedList.this.snapshotArray == null ||
                                SynchronizedList.this.snapshotArray.length < this.snapshot.length)
                        {
                            // Clear the contents of the snapshot array so that we don't retain
                            // references to the elements.
                            Arrays.fill(this.snapshot, null);
                            SynchronizedList.this.snapshotArray = this.snapshot;
                        }
                    }
                }
            }
        }

        @Override
        public final void remove() {
            // Null elements are never removed, and a second call after the same next() removes
            // another equal element.
            if (this.last != null) {
                // Try to remove the same item from the list. First check the index: if it's
                // past the end of the list or the object at the index doesn't match the object
                // we want to remove, then search for it.
                final int index = this.index-1;
                synchronized (SynchronizedList.this.lock) {
                    // The identity check at the old position guards against shifts caused by
                    // earlier removals or insertions; otherwise the first equal element is
                    // removed.
                    if (index < SynchronizedList.this.size() && SynchronizedList.this.get(index) == this.last) {
                        SynchronizedList.this.remove(index);
                    } else {
                        SynchronizedList.this.remove(this.last);
                    }
                }
            }
        }
    }
}
