/*
 * A Pipe backed by a ConcurrentLinkedQueue created in the constructor; getPipeQueue always returns
 * that same queue, not a copy, and it is separate from the queues in
 * CommandFilterChainManager.StateInfo.
 */
package com.lorsarix.crimecity.communication.servicebased;

import com.lorsarix.crimecity.datamodel.communication.CCCommand;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class InFlightCommandPipe implements Pipe<Queue<CCCommand>> {

    private ConcurrentLinkedQueue<CCCommand> mInFlightCommandQueue;

    public InFlightCommandPipe() {
        mInFlightCommandQueue = new ConcurrentLinkedQueue<CCCommand>();
    }

    @Override
    public Queue<CCCommand> getPipeQueue() {
        return mInFlightCommandQueue;
    }

}
