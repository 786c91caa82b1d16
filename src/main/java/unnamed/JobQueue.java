/*
 * Runs map jobs one at a time. When the queue is idle, execute makes a job current and starts it;
 * otherwise it outlines the job's owner, counts the job by targetId and appends it to pendingJobs.
 * startJob wraps the current job in a JobHolder, which picks a JobLogic by job type, and posts its
 * start to the activity's handler. The lock guards pendingJobs, countsByKey and writes to
 * currentJob. cancelAll empties the queue and refreshes the activity's job state, while
 * cancelCurrentJob stops only the running logic.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.job.JobLogic;

/**
 * A queue of jobs that can be executed from the map.  Only
 * one job is executing at a time.
 */
public final class JobQueue {

    /**
     * cancelAll, startJob and addToQueue cast the referent to MapViewActivity.
     */
    public final WeakReference<? extends Activity> activityRef;
    // Keep track of how many active jobs for a MapObject of a certain type
    private final Map<Integer, AtomicInteger> countsByKey;

    public final Lock lock;
    /**
     * Read without the lock by isBusy and by the posted start runnable, which volatile makes
     * visible across threads.
     */
    public volatile JobInfo currentJob;
    /**
     * Replaced on each startJob; resetJobs and cancelCurrentJob act on its logic.
     */
    private volatile JobHolder jobHolder;
    public final Queue<JobInfo> pendingJobs;

    public JobQueue(final WeakReference<? extends Activity> activityRef) {
        this.activityRef = activityRef;
        this.lock = new ReentrantLock();
        this.pendingJobs = new LinkedList<>();
        this.countsByKey = new HashMap<>();
    }

    /**
     * Only the counts are cleared; pending jobs and currentJob stay, and the current logic is
     * reset after the lock is released.
     */
    public final void resetJobs() {
        lock.lock();
        try {
            countsByKey.clear();
        } finally {
            lock.unlock();
        }
        if(jobHolder != null) {
            jobHolder.logic.reset();
        }
    }

    public final void execute(final JobInfo jobInfo) {
        new StringBuilder("execute ").append(jobInfo.jobId);
        // addToQueue returns true only when the job became current, so a queued job is not started
        // here.
        if (addToQueue(jobInfo)) {
            startJob();
        }
    }

    /**
     * @return boolean true if the queue is busy, aka if there is a job
     * running
     */
    public final boolean isBusy() {
        final boolean isBusy;
        isBusy = currentJob != null;
        return isBusy;
    }

    /**
     * Unlike cancelCurrentJob, this does not call cancel on the running logic; it only drops
     * currentJob.
     */
    public final void cancelAll() {
        try {
            lock.lock();

            // for each pending job remove any outlined mapobject
            for (final JobInfo pendingJob : pendingJobs) {
                final MapObject mapObject = pendingJob.owner.get();
                if (mapObject != null) {
                    mapObject.setOutlined(false);
                }
            }
            pendingJobs.clear();
            countsByKey.clear();
            currentJob = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        // The activity is told to refresh after the lock is released.
        final MapViewActivity activity = (MapViewActivity) activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.updateJobState(true);
        }
    }

    /**
     * cancels the current job
     */
    public final void cancelCurrentJob() {
        try {
            lock.lock();
            // Pending jobs stay queued, and nothing here starts the next one.
            if (currentJob != null && jobHolder != null) {
                final JobLogic logic = jobHolder.logic;
                if (logic != null) {
                    logic.cancel();
                }
                currentJob = null;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public void startJob() {
        final MapViewActivity ctx = (MapViewActivity) activityRef.get();
        if (ctx != null && !ctx.isFinishing()) {
            // currentJob is read once, and both the holder and the posted runnable use that value.
            final JobInfo job = currentJob;
            jobHolder = new JobHolder(ctx, job);
            final JobLogic logic = jobHolder.logic;
            new StringBuilder("starting job processing ").append(logic.getClass().getName());
            // The start runs later on the activity's handler, so execute returns before
            // logic.start is called.
            ctx.handler.post(new Runnable() {
                @Override
                public void run() {
                    new StringBuilder("executing job processing ").append(logic.getClass().getName());
                    // The job captured when posting starts only if it is still the current job.
                    if (job == null || currentJob != job) {
                        return;
                    }
                    logic.start(job);
                }
            });
        }
    }

    private boolean addToQueue(final JobInfo jobInfo) {
        boolean result;

        // The lock is taken before the branch and released in the finally block of whichever
        // branch runs.
        lock.lock();
        if (currentJob != null) {
            try {
                final MapObject mapObject = jobInfo.owner.get();
                if (mapObject != null) {
                    mapObject.setOutlined(true);
                }
                // The count is kept only while the owner is reachable; two queued jobs with
                // targetId 5 give countsByKey {5: 2}.
                final MapObject owner = jobInfo.owner.get();
                if (owner != null) {
                    // Queued jobs are counted by the job's target type; only queued jobs are counted,
                    // not the one that runs at once.
                    final Integer key = jobInfo.targetId;
                    final AtomicInteger count = countsByKey.get(key);
                    if (count == null) {
                        countsByKey.put(key, new AtomicInteger(1));
                    } else {
                        count.addAndGet(1);
                    }
                }
                pendingJobs.add(jobInfo);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }

            result = false;
        } else {
            try {
                currentJob = jobInfo;
                final MapViewActivity act = (MapViewActivity) activityRef.get();
                if (act != null) {
                    act.isFinishing();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
            result = true;
        }
        return result;
    }

    /**
     * Helper class that switches logic based upon job type
     *
     */
    final class JobHolder {

        JobLogic logic;

        /**
         * Order matters: rob and fight tasks are matched first, then an active tutorial forces
         * PveJobLogic, and only otherwise are the goals consulted.
         */
        public JobHolder(final MapViewActivity ctx, final JobInfo jobInfo) {
            if (jobInfo instanceof RobBuildingTask) {
                this.logic = new RobJobLogic(ctx, JobQueue.this);
            } else if (jobInfo instanceof FightRivalTask) {
                this.logic = new FightJobLogic(ctx, JobQueue.this);
            } else {
                if (TutorialManager.getInstance().active) {
                    this.logic = new PveJobLogic(ctx, JobQueue.this);
                } else {
                    boolean isCcType = false;
                    // Stops at the first individual goal satisfied by the job, leaving isCcType
                    // true; if none is satisfied, it ends false.
                    for (final CcGoal goal : CcGoal.getGoals("individual")) {
                        if (!(isCcType = goal.isSatisfiedBy(jobInfo))) {
                            continue;
                        }
                        break;
                    }

                    // Runs only when no individual goal matched; the check at the top of the loop
                    // exits on the iteration after a guild goal is satisfied.
                    for (final CcGoal goal : CcGoal.getGoals("guild")) {
                        if (isCcType) {
                            break;
                        }
                        isCcType = goal.isSatisfiedBy(jobInfo);
                    }

                    if (isCcType) {
                        this.logic = new PerformJobLogic(ctx, JobQueue.this);
                    } else {
                        this.logic = new PveJobLogic(ctx, JobQueue.this);
                    }
                }
            }
        }
    }

}
