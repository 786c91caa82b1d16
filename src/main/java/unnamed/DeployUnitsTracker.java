/*
 * Accumulates unit deployment counts per key and sends them to the server in batches. track() adds
 * counts into pendingCounts and, if no flush is waiting, schedules one kothPollingInterval seconds
 * later on a single-thread scheduler. flushPendingDeployments() merges pending into deployedCounts
 * and sends a DeployUnitsCommand carrying a copy of the deployed totals. Selecting a different
 * battle or war first cancels the scheduled flush, flushes at once on the caller's thread and
 * clears deployedCounts. Both maps are read and written under one ReentrantLock, and observers
 * receive a DeploymentEvent after each track() call.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import jp.talveren.rpgplus.kingofthehill.command.DeployUnitsCommand;

/**
 * Collects unit deployments and sends them to the server in batches, based on a scheduler.
 */
public final class DeployUnitsTracker extends Observable {
    /**
     * singleton
     */
    private static DeployUnitsTracker        instance = new DeployUnitsTracker();
    
    /**
     * Returns the single instance created when the class loads.
     */
    public static DeployUnitsTracker getInstance() {
        return instance;
    }
    
    /**
     * Weak so the process-wide singleton does not keep the last Context passed to track() alive;
     * replaced on every track() call.
     */
    private WeakReference<Context> contextRef;
    /**
     * Counts added by track() but not yet sent, keyed like countMap; emptied by each flush.
     */
    private final Map<Integer, Integer>      pendingCounts  = new HashMap<Integer, Integer>();
    /**
     * Totals already flushed for the current battle; cleared when the battle or war changes and
     * lowered by subtractDeployed().
     */
    public  final Map<Integer, Integer>      deployedCounts = new HashMap<Integer, Integer>();
    /**
     * -1 matches no real selection, so the first track() call always takes the battle-switch
     * branch.
     */
    private int                      warId          = -1;
    public  int                      battleId       = -1;
    
    /**
     * True from scheduling until the flush starts; it stops track() from queuing a second flush
     * while one is waiting.
     */
    private boolean                 pollScheduled   = false;
    private ScheduledFuture<?>        pollFuture;
    private final ReentrantLock  lock            = new ReentrantLock();
    private ScheduledExecutorService scheduler;
    
    /**
     * Runs on the scheduler's single thread, not on the thread that called track().
     */
    private TimerTask pollTask = new TimerTask() {
        
        @Override
        public void run() {
            flushPendingDeployments();
        }
        
    };
    
    {
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Prevent instantiation
     */
    private DeployUnitsTracker() {}
    
    /**
     * Pending counts are summed per key: pending {5:2} plus countMap {5:3, 7:1} gives {5:5, 7:1}.
     * unitsRallied is only forwarded in the event.
     */
    public void track(Context context, Map<Integer, Integer> countMap, int selectedBattleId, int selectedWarId, int unitsRallied) {
        contextRef = new WeakReference<Context>(context);
        // The old pending counts are flushed before battleId and warId change, so they are sent
        // under the battle they belong to; cancel(false) does not interrupt a flush that is
        // already running.
        if(selectedBattleId != battleId || selectedWarId != warId) {
            // Flush pending events in the previous battle.
            if(pollFuture != null) {
                pollFuture.cancel(false);
            }
            flushPendingDeployments();
            lock.lock();
            try {
                deployedCounts.clear();
            } finally {
                lock.unlock();
            }
            battleId = selectedBattleId;
            warId = selectedWarId;
        }
        
        lock.lock();
        try {
            for (Integer key : countMap.keySet()) {
                // Increase the UI count
                Integer count = countMap.get(key);
                
                // Store for next request
                Integer currentCount = pendingCounts.get(key);
                if(currentCount == null) {
                    pendingCounts.put(key, count);
                } else {
                    pendingCounts.put(key, count + currentCount);
                }
            }
        } finally {
            lock.unlock();
        }
        
        // With an interval of 10, a first call at t=0 schedules the flush for t=10, and calls
        // before then only add to pendingCounts.
        if (!pollScheduled) {
            pollScheduled = true;
            GameState g = GameState.getInstance();
            pollFuture = scheduler.schedule(pollTask, g.sharedGameProperties.kothPollingInterval, TimeUnit.SECONDS);
        }
        
        // Notify
        postEvent(new DeploymentEvent(DeploymentEvent.DEPLOYING, battleId, unitsRallied));
    }
    
    /**
     * Only deployedCounts is reduced; keys missing there are ignored, and a result at or below
     * zero drops the key, so deployed {5:4} minus {5:6} removes key 5.
     */
    public void subtractDeployed(Map<Integer, Integer> countMap) {
        lock.lock();
        try {
            Map<Integer, Integer> clone = new HashMap<Integer, Integer>(countMap);
            for (Integer key : clone.keySet()) {
                Integer count = clone.get(key);
                
                // Reduce the UI count
                Integer currentCount = deployedCounts.get(key);
                if (currentCount != null){
                    int newCountMinusDead = currentCount - count;
                    if (newCountMinusDead <= 0) {
                        deployedCounts.remove(key);
                    } else {
                        deployedCounts.put(key, newCountMinusDead);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * setChanged() is required because Observable.notifyObservers() does nothing unless the
     * changed flag is set; observers run synchronously on the calling thread.
     */
    public final void postEvent(DeploymentEvent event) {
        setChanged();
        this.notifyObservers(event);
    }
    
    /**
     * Adds pending to deployed counts, so the UI shows units the server has not yet received.
     */
    public final int getTotalCount() {
        lock.lock();
        try {
            int totalUnitsDeployedCount = 0;
            for(Integer count : deployedCounts.values()) {
                totalUnitsDeployedCount += count;
            }
            for(Integer count : pendingCounts.values()) {
                totalUnitsDeployedCount += count;
            }
            return totalUnitsDeployedCount;
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * A key absent from either map contributes zero, so an unknown unit type returns 0.
     */
    public final int getUnitCount(int unitType) {
        lock.lock();
        try {
            int totalUnitsDeployedCount = 0;
            Integer deployedUnitsCount = deployedCounts.get(unitType);
            if(deployedUnitsCount != null) {
                totalUnitsDeployedCount += deployedUnitsCount;
            }
            Integer pendingUnitsCount = pendingCounts.get(unitType);
            if(pendingUnitsCount != null) {
                totalUnitsDeployedCount += pendingUnitsCount;
            }
            return totalUnitsDeployedCount;
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * Moves pending counts to the deployed counts and sends the request to the server
     */
    private void flushPendingDeployments() {
        // Cleared before the work, so a track() call during this flush schedules a fresh one.
        pollScheduled = false;
        lock.lock();
        try {
            if (pendingCounts != null && !pendingCounts.isEmpty()) {
                Map<Integer, Integer> clone = pendingCounts;
                for (Integer key : clone.keySet()) {
                    Integer count = clone.get(key);
                    Integer currentCount = deployedCounts.get(key);
                    if (currentCount == null) {
                        deployedCounts.put(key, count);
                    } else {
                        deployedCounts.put(key, count + currentCount);
                    }
                }
                pendingCounts.clear();
                // The command gets a copy of the full deployed totals, not just the new batch:
                // deployed {5:2} plus pending {5:3} sends {5:5}.
                Map<Integer, Integer> sent = new HashMap<Integer, Integer>(deployedCounts);
                DeployUnitsCommand cmd = new DeployUnitsCommand(contextRef, battleId, warId, sent, 
                        new DeployUnitsCommand.DeployUnitsCommandProtocol(contextRef.get(), battleId, sent) {
                            @Override
                            protected void onSuccess() {
                            }
                        });
                cmd.execute();
            }
        } finally {
            lock.unlock();
        }
    }
}
