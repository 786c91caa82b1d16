/*
 * An ArrayList whose overridden operations each run under a private lock. Iteration walks a
 * per-iterator snapshot array copied under that lock, so later changes never disturb a running
 * loop. Iterators that reach the end hand their cleared array back for the next iterator to reuse.
 * Removal through an iterator applies to the live list.
 */
package com.lorsarix.framework.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class SafeConcurrentList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    /**
     * Spare array kept between iterations: acquireCopy takes it and clears this field, and
     * restoreCopy puts one back when an iterator finishes. It is transient, so it is never
     * serialized.
     */
    private transient volatile E[] iteratorArray;

    /**
     * Guards the overridden operations, and is also held while an iterator takes its snapshot and
     * while it removes. Methods not overridden here, such as removeAll or subList, run without it.
     */
    private final Object lock = new Object();

    public SafeConcurrentList() {
    }

    public SafeConcurrentList(final Collection<E> collection) {
        super(collection);
    }

    /*
     * @see java.util.ArrayList#add(java.lang.Object)
     */
    @Override
    public boolean add(final E object) {
        synchronized (lock) {
            return super.add(object);
        }
    }

    /*
     * @see java.util.ArrayList#add(int, java.lang.Object)
     */
    @Override
    public void add(final int index, final E object) {
        synchronized (lock) {
            super.add(index, object);
        }
    }

    /*
     * @see java.util.ArrayList#addAll(int, java.util.Collection)
     */
    @Override
    public boolean addAll(final int index, final Collection<? extends E> collection) {
        synchronized (lock) {
            return super.addAll(index, collection);
        }
    }

    /*
     * @see java.util.ArrayList#addAll(java.util.Collection)
     */
    @Override
    public boolean addAll(final Collection<? extends E> collection) {
        synchronized (lock) {
            return super.addAll(collection);
        }
    }

    /*
     * @see java.util.ArrayList#clear()
     */
    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
        }
    }

    /*
     * @see java.util.ArrayList#clone()
     */
    @Override
    public Object clone() {
        synchronized (lock) {
            // Builds a new list from this one instead of calling super.clone, so the copy gets its
            // own lock and no shared spare array.
            return new SafeConcurrentList<E>(this);
        }
    }

    /*
     * @see java.util.ArrayList#contains(java.lang.Object)
     */
    @Override
    public boolean contains(final Object object) {
        synchronized (lock) {
            return super.contains(object);
        }
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        synchronized (lock) {
            return super.equals(o);
        }
    }

    /*
     * @see java.util.ArrayList#get(int)
     */
    @Override
    public E get(final int i) {
        synchronized (lock) {
            return super.get(i);
        }
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        synchronized (lock) {
            return super.hashCode();
        }
    }

    /*
     * @see java.util.ArrayList#indexOf(java.lang.Object)
     */
    @Override
    public int indexOf(final Object object) {
        synchronized (lock) {
            return super.indexOf(object);
        }
    }

    /*
     * @see java.util.ArrayList#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        synchronized (lock) {
            return super.isEmpty();
        }
    }

    /*
     * @see java.util.ArrayList#iterator()
     */
    @Override
    public Iterator<E> iterator() {
        // Each iterator reads its own snapshot, so changes made after it was created never make it
        // throw ConcurrentModificationException.
        return new SynchIterator();
    }

    /*
     * @see java.util.ArrayList#lastIndexOf(java.lang.Object)
     */
    @Override
    public int lastIndexOf(final Object object) {
        synchronized (lock) {
            return super.lastIndexOf(object);
        }
    }

    /*
     * @see java.util.ArrayList#remove(int)
     */
    @Override
    public E remove(final int index) {
        synchronized (lock) {
            return super.remove(index);
        }
    }

    /*
     * @see java.util.ArrayList#remove(java.lang.Object)
     */
    @Override
    public boolean remove(final Object object) {
        synchronized (lock) {
            return super.remove(object);
        }
    }

    /*
     * @see java.util.ArrayList#removeRange(int, int)
     */
    @Override
    protected void removeRange(final int start, final int end) {
        synchronized (lock) {
            super.removeRange(start, end);
        }
    }

    public void removeFirst(final int count) {
        synchronized (lock) {
            super.removeRange(0, count);
        }
    }

    /*
     * @see java.util.ArrayList#set(int, java.lang.Object)
     */
    @Override
    public E set(final int index, final E object) {
        synchronized (lock) {
            return super.set(index, object);
        }
    }

    /*
     * @see java.util.ArrayList#size()
     */
    @Override
    public int size() {
        synchronized (lock) {
            return super.size();
        }
    }

    /*
     * @see java.util.ArrayList#toArray()
     */
    @Override
    public Object[] toArray() {
        synchronized (lock) {
            return super.toArray();
        }
    }

    /*
     * @see java.util.ArrayList#toArray(java.lang.Object[])
     */
    @Override
    public <T> T[] toArray(final T[] contents) {
        synchronized (lock) {
            return super.toArray(contents);
        }
    }

    @SuppressWarnings("unchecked")
    private E[] acquireCopy() {
        // The caller must hold lock, as the SynchIterator constructor does; size() re-enters it.
        // The cached array is taken and the field cleared, so two iterators never share one. With
        // a spare of length 10 and size 4, toArray fills slots 0-3 and nulls slot 4. A shorter
        // spare makes toArray allocate a new array of the same type.
        final int s = size();
        final E[] copy = iteratorArray;
        E[] copyOfItems;
        if (copy != null) {
            try {
                copyOfItems = super.toArray(copy);
            } finally {
                iteratorArray = null;
            }
        } else {
            final Object[] newArray = new Object[s];
            copyOfItems = (E[]) super.toArray(newArray);
        }
        return copyOfItems;
    }

    private void restoreCopy(final E[] copy) {
        synchronized (lock) {
            // Keeps whichever spare array is longer, and nulls the returned one first so the cache
            // holds no element references. Only iterators that reach the end return their array;
            // an abandoned one is simply dropped.
            if (iteratorArray == null || iteratorArray.length < copy.length) {
                Arrays.fill(copy, null);
                iteratorArray = copy;
            }
        }
    }

    private class SynchIterator implements Iterator<E> {

        private int index;

        /**
         * Size at snapshot time. hasNext compares against it rather than the array length, because
         * a reused array may be longer.
         */
        private final int count;

        private E current;

        private final E[] elements;

        private SynchIterator() {
            synchronized (lock) {
                count = size();
                elements = acquireCopy();
            }
        }

        @Override
        public boolean hasNext() {
            return index < count;
        }

        @Override
        public E next() {
            try {
                // The element is read and captured as the return value before the finally block
                // runs, so clearing the array on the last call cannot change what is returned.
                return current = elements[index++];
            } finally {
                if (index == count) {
                    restoreCopy(elements);
                }
            }
        }

        @Override
        public void remove() {
            if (current != null) {
                // Acts on the live list. It first tries the element's snapshot position, if the
                // same reference is still there, and otherwise removes the first equal element.
                // For example, with snapshot [a,b,c] and current b at index 1, if another thread
                // removed a then get(1) is c, so remove(b) is used.
                final int removeIndex = index - 1;
                synchronized (lock) {
                    if (removeIndex < size() && get(removeIndex) == current) {
                        SafeConcurrentList.this.remove(removeIndex);
                    } else {
                        SafeConcurrentList.this.remove(current);
                    }
                }
            }
        }
    }
}
