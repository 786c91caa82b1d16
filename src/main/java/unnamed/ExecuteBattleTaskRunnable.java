package unnamed;

/**
 * Runnable that executes the captured battle task when the scheduler posts it.
 */
class ExecuteBattleTaskRunnable implements Runnable {
    final EventFragment.TaskScheduler scheduler;
    final EventFragment.BattleTask val$battleTask;
    
    ExecuteBattleTaskRunnable(final EventFragment.TaskScheduler scheduler, final EventFragment.BattleTask val$battleTask) {
        this.scheduler = scheduler;
        this.val$battleTask = val$battleTask;
    }
    
    public void run() {
        this.val$battleTask.execute();
    }
}
