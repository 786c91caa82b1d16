/*
 * Holds the given lock while it wraps an iterator: the constructor acquires the lock, and it is
 * released once hasNext finds no more elements or when unlock is called.
 */
package com.lorsarix.crimecity.util;

import java.util.Iterator;
import java.util.concurrent.locks.Lock;

public class LockingIterator<T> implements Iterator<T> {

    private final Iterator<T> mIterator;
    private final Lock mLock;
    private boolean mUnlocked;

    public LockingIterator(final Iterator<T> iterator, final Lock lock) {
        mIterator = iterator;
        mLock = lock;
        new Exception("locking iterator").printStackTrace();
        lock.lock();
    }

    @Override
    public boolean hasNext() {
        if (mIterator.hasNext()) {
            return true;
        }

        unlock();
        return false;
    }

    @Override
    public T next() {
        return mIterator.next();
    }

    @Override
    public void remove() {
        mIterator.remove();
    }

    public void unlock() {
        // mUnlocked blocks a second release, so calling unlock after the iterator is exhausted
        // does nothing. A caller that stops iterating early must call unlock itself.
        if (!mUnlocked) {
            mLock.unlock();
            mUnlocked = true;
        }
    }
}
