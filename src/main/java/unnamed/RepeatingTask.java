/*
 * Bundles a Runnable with its initial delay and repeat period, plus a one-thread
 * ScheduledExecutorService created for each instance; the constructor stores these, sets started
 * to true and leaves future null.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public final class RepeatingTask {
    ScheduledFuture future;
    ScheduledExecutorService executor;
    long initialDelay;
    long period;
    boolean started;
    Runnable task;

    /**
     * 创建一个使用单线程调度执行器的重复任务。
     * @param task 要运行的任务
     * @param initialDelay 开始前的延迟
     * @param period 重复间隔
     */
    public RepeatingTask(Runnable task, long initialDelay, long period) {
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.task = task;
        this.initialDelay = initialDelay;
        this.period = period;
        this.started = true;
    }
}
