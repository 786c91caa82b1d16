package unnamed;

/**
 * Runnable that executes the captured battle task when the scheduler posts it.
 */
class ExecuteBattleTaskRunnable implements Runnable {
    final EventFragment.TaskScheduler scheduler;
    final EventFragment.BattleTask battleTask;
    
    ExecuteBattleTaskRunnable(final EventFragment.TaskScheduler scheduler, final EventFragment.BattleTask battleTask) {
        this.scheduler = scheduler;
        this.battleTask = battleTask;
    }
    
    public void run() {
        this.battleTask.execute();
    }
}
