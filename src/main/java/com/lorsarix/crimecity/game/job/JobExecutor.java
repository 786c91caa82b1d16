/*
 * Runs jobs one at a time: the first one becomes active and the rest wait in a FIFO queue. A
 * ReentrantLock guards the queue and the active job. Each job is routed to a JobLogic chosen by
 * its exact class, and that logic's execute is posted to the handler. Map views are disabled while
 * a job is active. onJobComplete either starts the next queued job or clears the active job and
 * re-enables the views; clearJobs drops everything, and onEnter resets the per-target counts and
 * every logic.
 */
package com.lorsarix.crimecity.game.job;

import android.os.Handler;

import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.CCBattleJob;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCRobJob;
import com.lorsarix.crimecity.game.model.CCMapJob;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JobExecutor {

    private final MapViewActivity mActivity;
    private final Handler mHandler;
    /**
     * The lookup uses job.getClass() exactly, so only these three classes find a logic, and a
     * CCMapJob subclass does not fall back to the CCMapJob entry.
     */
    private Map<Class<?>, JobLogic> mJobLogics;
    /**
     * These are counts of queued jobs per target object ID, keyed by mObjectId; onEnter and
     * clearJobs clear them.
     */
    private Map<Integer, AtomicInteger> mJobCounts;
    /**
     * The field is volatile so isExecuting and isBusy, which read it without the lock, see the
     * latest value.
     */
    private volatile CCMapJob mActiveJob;
    private Queue<CCMapJob> mJobQueue;
    private Lock mLock;

    public JobExecutor(MapViewActivity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;

        mLock = new ReentrantLock();

        mJobQueue = new LinkedList<CCMapJob>();
        mJobLogics = new HashMap<Class<?>, JobLogic>();
        mJobCounts = new HashMap<Integer, AtomicInteger>();

        // create job logic
        mJobLogics.put(CCRobJob.class, new RobJobLogic(activity, this));
        mJobLogics.put(CCMapJob.class, new PVEJobLogic(activity, this));
        mJobLogics.put(CCBattleJob.class, new AttackJobLogic(activity, this));
    }

    public void onEnter() {
        mJobCounts.clear();
        for (JobLogic logic : mJobLogics.values()) {
            logic.reset();
        }
    }

    public void execute(CCMapJob mapJob) {
        // execute now or in the queue
        boolean shouldExecute = getFrontPosition(mapJob);

        if (shouldExecute) {
            startJobProcessing();
        }
    }

    public boolean isExecuting() {
        return mActiveJob != null;
    }

    public boolean isBusy() {
        return (mActiveJob != null) || !mJobQueue.isEmpty();
    }

    public void onJobComplete(CCMapJob mapJob) {
        mLock.lock();

        // The next job is taken and started while the lock is held. startJobProcessing only posts
        // to the handler, so the logic runs after the lock is released.
        if (mJobQueue.isEmpty()) {
            mActiveJob = null;
            mActivity.getHandler().post(new Runnable() {
                public void run() {
                    mActivity.enableAllViews(true);
                }
            });
        } else {
            mActiveJob = mJobQueue.remove();
            startJobProcessing();
        }
        mLock.unlock();
    }

    protected void clearJobs() {
        mLock.lock();
        // Queued targets lose the tint they were given when they were queued. A logic run that has
        // already been posted still runs with the job it captured.
        for (CCMapJob cancelJob : mJobQueue) {
            CCMapObject jobTarget = cancelJob.mJobTarget.get();
            if (jobTarget != null) {
                jobTarget.setTint(false);
            }
        }
        mJobQueue.clear();
        mJobCounts.clear();
        mActiveJob = null;
        mLock.unlock();
        mActivity.enableAllViews(true);
    }

    private void startJobProcessing() {
        // The logic and the job are both taken from the current active job, so run() executes
        // that job even if mActiveJob changes in between.
        final CCMapJob job = mActiveJob;
        // This is null for any job class that was not registered in the constructor.
        final JobLogic logic = mJobLogics.get(job.getClass());

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                logic.execute(job);
            }
        });
    }

    /**
     * Makes the job the active one if nothing is running, otherwise queues it.
     *
     * @return true if the job should be started now
     */
    private boolean getFrontPosition(CCMapJob mapJob) {
        boolean getFront = false;

        mLock.lock();

        if (mActiveJob != null) {
            CCMapObject jobTarget = mapJob.mJobTarget.get();
            if (jobTarget != null) {
                // The tint marks a target whose job is waiting in the queue.
                jobTarget.setTint(true);
            }

            addToCount(mapJob, 1);
            mJobQueue.add(mapJob);
            mLock.unlock();
        } else {
            // run now
            mActiveJob = mapJob;
            getFront = true;
            // Views are disabled before the lock is released, so no second job can start from the
            // UI in between.
            mActivity.enableAllViews(false);
            mLock.unlock();
        }

        return getFront;
    }

    /**
     * Returns the target's new total. The first job for a target returns n, for example 1, and the
     * next returns 2. A released target returns n and is not recorded.
     */
    private int addToCount(CCMapJob mapJob, int n) {
        int count = n;
        CCMapObject jobTarget = mapJob.mJobTarget.get();
        if (jobTarget != null) {
            Integer objectId = jobTarget.mObjectId;
            AtomicInteger val = mJobCounts.get(objectId);
            if (val == null) {
                mJobCounts.put(objectId, new AtomicInteger(n));
            } else {
                count = val.addAndGet(n);
            }
        }
        return count;
    }
}
