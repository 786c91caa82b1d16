package unnamed;

/**
 * Runnable that executes the captured battle task when the scheduler posts it.
 */
class EventFragment$TaskScheduler$1 implements Runnable {
    final EventFragment.TaskScheduler this$1;
    final EventFragment.BattleTask val$battleTask;
    
    EventFragment$TaskScheduler$1(final EventFragment.TaskScheduler this$1, final EventFragment.BattleTask val$battleTask) {
        this.this$1 = this$1;
        this.val$battleTask = val$battleTask;
    }
    
    public void run() {
        this.val$battleTask.execute();
    }
}
