package unnamed;

/**
 * Runnable that executes the captured battle task when the scheduler posts it.
 */
class ExecuteBattleTaskRunnable implements Runnable {
    final EventFragment.TaskScheduler this$1;
    final EventFragment.BattleTask val$battleTask;
    
    ExecuteBattleTaskRunnable(final EventFragment.TaskScheduler this$1, final EventFragment.BattleTask val$battleTask) {
        this.this$1 = this$1;
        this.val$battleTask = val$battleTask;
    }
    
    public void run() {
        this.val$battleTask.execute();
    }
}
