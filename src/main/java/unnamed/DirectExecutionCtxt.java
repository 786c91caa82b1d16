package unnamed;

import jp.talveren.rpgplus.common.ExecutionCtxt;

/**
 * Runs tasks as a direct function call while the context is active.
 */
public final class DirectExecutionCtxt extends ExecutionCtxt {

    /**
     * Creates a new DirectExecutionCtxt.
     */
    public DirectExecutionCtxt() {
        super(Mode.DIRECT);
    }
    
    /*
     * (non-Javadoc)
     * @see jp.talveren.rpgplus.common.ExecutionCtxt#runWithin(java.lang.Runnable)
     */
    @Override
    public final void runWithin(Runnable work) {
        // Runs synchronously on the caller's thread. Work passed while inactive is dropped, not
        // deferred.
        if (active) {
            work.run();
        }
    }

    @Override
    public final boolean isNotCurrent() {
        return !active;
    }
}
