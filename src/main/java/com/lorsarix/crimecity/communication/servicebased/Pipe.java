package com.lorsarix.crimecity.communication.servicebased;

/**
 *
 * @param <E> data format held by the pipe, often a queue
 */
public interface Pipe<E> {
    /**
     * Returns the data the pipe holds; implementations here return the same queue every time.
     */
    public E getPipeQueue();
}
