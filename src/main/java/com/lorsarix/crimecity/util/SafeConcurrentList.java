/*
 * Wraps ArrayList so that its overridden reads and writes run inside blocks synchronized on one
 * private lock object, which makes each single call atomic against the others. Iteration does not
 * hold the lock. The iterator copies the contents into an array under the lock, walks that
 * snapshot, and its remove() goes back to the live list under the lock. To save allocations, an
 * iterator that reaches the end clears its snapshot and hands it back through restoreCopy, and the
 * next iterator picks it up in acquireCopy.
 */
package com.lorsarix.crimecity.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Synchronous version of ArrayList. It is basically the ArrayList with access synchronization on lock.
 * 
 * 
 */
public class SafeConcurrentList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	// reusable backing array for iterator snapshots
	private transient volatile E[] iteratorArray;

	/**
	 * The methods synchronize on this private object, not on the list instance, so code that
	 * synchronizes on the list itself does not exclude them.
	 */
	private final Object lock = new Object();

	public SafeConcurrentList() {
		super();
	}

	public SafeConcurrentList(Collection<E> c) {
		super(c);
	}

	@Override
	public boolean add(E object) {
		synchronized (lock) {
			return super.add(object);
		}
	}

	@Override
	public void add(int index, E c) {
		synchronized (lock) {
			super.add(index, c);
		}
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		synchronized (lock) {
			return super.addAll(index, c);
		}
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		synchronized (lock) {
			return super.addAll(c);
		}
	}

	@Override
	public void clear() {
		synchronized (lock) {
			super.clear();
		}
	}

	@Override
	public Object clone() {
		synchronized (lock) {
			// The copy constructor reads this list's contents while the lock is already held; Java
			// locks are reentrant, so the nested synchronized calls do not block.
			return new SafeConcurrentList<E>(this);
		}
	}

	@Override
	public boolean contains(Object object) {
		synchronized (lock) {
			return super.contains(object);
		}
	}

	@Override
	public boolean equals(Object o) {
		synchronized (lock) {
			return super.equals(o);
		}
	}

	@Override
	public E get(int i) {
		synchronized (lock) {
			return super.get(i);
		}
	}

	@Override
	public int hashCode() {
		synchronized (lock) {
			return super.hashCode();
		}
	}

	@Override
	public int indexOf(Object object) {
		synchronized (lock) {
			return super.indexOf(object);
		}
	}

	@Override
	public boolean isEmpty() {
		synchronized (lock) {
			return super.isEmpty();
		}
	}

	@Override
	public Iterator<E> iterator() {
		// The returned iterator walks a snapshot taken when it is created, so later changes to the
		// list are not seen and do not make it fail.
		return new SynchIterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		synchronized (lock) {
			return super.lastIndexOf(object);
		}
	}

	@Override
	public E remove(int index) {
		synchronized (lock) {
			return super.remove(index);
		}
	}

	@Override
	public boolean remove(Object object) {
		synchronized (lock) {
			return super.remove(object);
		}
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		synchronized (lock) {
			super.removeRange(fromIndex, toIndex);
		}
	}

	@Override
	public E set(int index, E object) {
		synchronized (lock) {
			return super.set(index, object);
		}
	}

	@Override
	public int size() {
		synchronized (lock) {
			return super.size();
		}
	}

	@Override
	public Object[] toArray() {
		synchronized (lock) {
			return super.toArray();
		}
	}

	@SuppressWarnings("hiding")
	@Override
	public <T> T[] toArray(T[] contents) {
		synchronized (lock) {
			return super.toArray(contents);
		}
	}

	// //////////////////////////////////////////////////////////
	// private

	private class SynchIterator implements Iterator<E> {

		/**
		 * When a larger reused array was taken, the snapshot may be longer than count, so count
		 * and not the array length bounds the iteration.
		 */
		private final E[] elements;
		private int index;
		private final int count;
		private E current;

		private SynchIterator() {
			synchronized (lock) {
				// Size and copy are read under one lock hold so that both describe the same
				// contents.
				count = size();
				elements = acquireCopy();
			}
		}

		public boolean hasNext() {
			return (index < count);
		}

		public E next() {
			try {
				return current = elements[index++];
			}
			// Check for a restore to the shared iteratorArray
			finally {
				// The snapshot is returned for reuse only once the last element has been handed
				// out; an iterator that stops early, or one over an empty list, keeps its array.
				if (index == count) {
					restoreCopy(elements);
				}
			}
		}

		public void remove() {
			if (null != current) {
				// next() has already advanced index, so the element last returned is at index - 1;
				// for example, after the third element index is 3 and removeIndex is 2.
				final int removeIndex = index - 1;
				synchronized (lock) {
					// The identity check confirms that the live list still holds that exact object
					// at that position; if removals have shifted it, the code falls back to
					// removing the first element equal to current.
					if (removeIndex < SafeConcurrentList.this.size() && SafeConcurrentList.this.get(removeIndex) == current) {
						SafeConcurrentList.this.remove(removeIndex);
					} else {// index mismatch, try to find the object
						SafeConcurrentList.this.remove(current);
					}
				}
			}
		}

	}

	// ///////////////////////////////////////////////////////////////
	// private

	
	private E[] acquireCopy() {
		// Only called from the iterator constructor while the lock is held, which keeps the size
		// read and the copy consistent.
		final int size;
		final E[] copy;
		Object[] props;
		
		size = this.size();
		copy = iteratorArray;
		if (null != copy) {
			try {
				// ArrayList.toArray(T[]) fills the given array when it is large enough; otherwise
				// it allocates a new array of the same runtime type with exactly size slots.
				props = super.toArray(copy);
			} finally {
				// Clearing the field means no other iterator can take the same array while this
				// one is still reading it.
				iteratorArray = null;
			}
		} else {
			props = new Object[size];
			props = super.toArray(props);
		}
		
		return (E[]) props;
	}

	private void restoreCopy(E[] copy) {
		synchronized (lock) {
			// The returned array is kept only when none is stored or when it is longer than the
			// stored one, so the shared array only grows; a stored length of 4 is replaced by a
			// length of 10 but not by a length of 3.
			if ((null == iteratorArray) || (iteratorArray.length < copy.length)) {
				// Mark the shared iterator array copy as available,
				// but first fill it with nulls to avoid memory leaks
				Arrays.fill(copy, null);
				iteratorArray = copy;
			}
		}
	}
}
