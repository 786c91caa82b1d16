package unnamed;

import jp.talveren.rpgplus.common.ExecutionCtxt;

/**
 * Posts tasks to the UI thread while the context is active.
 */
public final class GlExecutionCtxt extends ExecutionCtxt {
    
    /**
     * Creates a new execution context for the UI thread.
     */
    public GlExecutionCtxt() {
        super(Mode.UI);
    }
    
    /*
     * (non-Javadoc)
     * @see jp.talveren.rpgplus.common.ExecutionCtxt#runWithin(java.lang.Runnable)
     */
    @Override
    public final void runWithin(Runnable work) {
        // The active state is checked only when posting. A posted task still runs later, even if
        // the context turns inactive in the meantime.
        if (active) {
            Game.getHandlerService().post(work);
        }
    }
}
