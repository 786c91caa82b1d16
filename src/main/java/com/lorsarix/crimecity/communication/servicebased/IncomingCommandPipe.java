/*
 * A Pipe over one ConcurrentLinkedQueue built in the constructor; getPipeQueue returns that same
 * queue each call, distinct from the queues that CommandFilterChainManager.StateInfo creates.
 */
package com.lorsarix.crimecity.communication.servicebased;

import com.lorsarix.crimecity.datamodel.communication.CCCommand;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class IncomingCommandPipe  implements Pipe<Queue<CCCommand>>{

    private Queue<CCCommand> mIncomingQueue;
    
    
    
    public IncomingCommandPipe() {
        mIncomingQueue = new ConcurrentLinkedQueue<CCCommand>();
    }

    @Override
    public Queue<CCCommand> getPipeQueue() {
        return mIncomingQueue;
    }

}
