package jp.talveren.rpgplus.game.job;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;

import com.lorsarix.crimecity.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.AbstractActionResult;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.util.NonBlockingFuture;

import unnamed.MapObject;
import unnamed.NpcCharacter;
import unnamed.AreaBuildingSprite;
import unnamed.EnergyNeededDialog;
import unnamed.ErrorDialogs;
import unnamed.FloatingTextsRunnable;
import unnamed.PlayerStats;
import unnamed.TutorialManager;
import unnamed.TutorialSection;
import unnamed.GameState;
import unnamed.HoodManager;
import unnamed.JobAnimationController;
import unnamed.JobInfo;
import unnamed.JobQueue;
import unnamed.JobStateUpdateRunnable;
import unnamed.LootSpawner;
import unnamed.TimedRewardKey;
import unnamed.FloatingCostDisplay;
import unnamed.RivalCantAttackDialog;
import unnamed.StaminaOutDialog;
import unnamed.PlayerStats2;

/**
 * JobLogic is the primary business logic class for all jobs (as represented by the JobInfo class). A JobLogic
 * provides an interface with just enough for the business logic of a given job. A JobLogic
 * can be either started or canceled by calling the appropriate methods, and is notified of any server responses via a
 * default implementation of the CommandProtocol interface.
 * <p>
 * The JobLogic is meant to be used in conjunction with the JobQueue class, which takes care of the queuing logic
 * for actionable jobs.
 * <p>
 * #### Using JobLogic ####
 * JobLogic implements an asynchronous interface for job processing. Start by using the {@code logic.start} method.
 * Once the server has accepted the command, a result will be
 * returned via {@code onCommandSuccess}, at which point it will be processed through. The job completes once both
 * the result has arrived and {@code cancel} has been called.
 * @see JobQueue
 */
public abstract class JobLogic implements CommandProtocol {

    private static final String TAG = JobLogic.class.getSimpleName();

    private final Lock lock;

    protected final JobQueue executor;
    public final Activity activity;

    protected JobInfo command;
    private volatile AbstractActionResult result;

    protected volatile boolean cancelRequested;
    /**
     * Also set true on error, so a late success after a failure is dropped.
     */
    public volatile boolean finished; // once true, further server results are ignored
    protected volatile boolean commandFailed = false;
    private boolean completed; // guarded by lock
    protected volatile String failureReason;
    protected volatile JobAnimationController callback;

    /**
     * @param activity
     *            Initializing context
     */
    protected JobLogic(Activity activity, JobQueue executor) {
        this.executor = executor;
        this.activity = activity;
        this.lock = new ReentrantLock();
        this.callback = new JobAnimationController();
    }

    /**
     * Starts execution of the given job if its requirements are met.
     * @param job
     */
    public final void start(JobInfo job) {
        command = job;
        finished = false;
        // These flags are reset here because a logic object is reused for each queued job; stale values
        // would complete the new job at once.
        cancelRequested = false;
        lock.lock();
        completed = false;
        lock.unlock();

        // A failed check drops the whole queue; when items are required, execute is left to the
        // item-loading path.
        if(!checkRequirements()){
            // Cancel if we do not meet requirements
            executor.cancelAll();
        } else if (!requiresItems(job)) {
            execute(job, null);
        }
    }

    protected void execute(JobInfo job, List<TimedRewardKey> purchases) {
        if (purchases != null) {
            FloatingCostDisplay.showCostFloatingTexts(job, purchases, activity);
        }

        if (callback != null) {
            callback.start(job, this);
        }
        // Pre-results are applied locally before the command is sent, and their result is passed
        // along with it.
        sendCommand(job, purchases, applyPreResults(job, purchases));
    }

    /**
     * Apply pre-results. Similar to an attack, these are things like modifying user resources
     * @param job - the job that is being applied
     * @param purchases - a list of purchases that are to be used during the application of pre results
     * @return - returns the result of the pre results
     */
    protected abstract AbstractActionResult applyPreResults(JobInfo job, List<TimedRewardKey> purchases);

    /**
     * Due to the difficulty of telling whether all required items are available when using a proxied object, this
     * object must handle getting the required items.
     * @param job -
     * @return - whether or not the job requires items and should present a loading dialog
     */
    protected abstract boolean requiresItems(JobInfo job);

    /**
     * Send the command to the server with the appropriate data.
     * @param job
     */
    protected abstract void sendCommand(JobInfo job, List<TimedRewardKey> purchases, AbstractActionResult result);

    /**
     * Called once the job's result has been applied; stops the job animation.
     */
    protected void onResultApplied(AbstractActionResult result) {
        if (callback != null) {
            callback.stop();
        }
    }

    /**
     * Called in the case of a successful execution of the job.
     */
    @Override
    public void onCommandSuccess(CommandResponse response) {
        // Cleared only while the job is unfinished; tryComplete still treats a null result
        // as a failure.
        if (!finished) {
            commandFailed = false;
            AbstractActionResult r = extractResult(response);
            finish(r);
        }
    }

    /**
     * Completion needs both a result and cancel; calling finish alone leaves the job waiting until
     * cancel arrives.
     */
    protected final void finish(AbstractActionResult result) {
        this.result = result;
        commandFailed = false;
        finished = true;
        tryComplete();
    }

    /**
     * Called in the case of an unsuccessful execution of the job.
     */
    @Override
    public void onCommandError(CommandResponse response, String requestPreamble, String error) {
        // The reason is read from the server's return map; any cast or lookup failure just leaves
        // failureReason unchanged.
        commandFailed = true;
        finished = true;
        try {
            if (response != null) {
                HashMap returnMap = (HashMap) response.mReturnValue;
                failureReason = (String) returnMap.get("reason");
            }
        } catch (Exception e) {
            // No reason given
        }
        tryComplete();
    }

    /**
     * Marks the job as cancelled, clears the map's UI runner and completes the job if its result has arrived.
     */
    public final void cancel() {
        // Cancel may arrive before or after the result; whichever comes second triggers
        // completion.
        cancelRequested = true;
        HoodManager.getInstance().area.pathfinder.stopMoving();
        tryComplete();
    }

    /**
     * Both flags are read together under the lock, and only the first caller that sees both set
     * completes the job.
     */
    private void tryComplete() {
        lock.lock();
        boolean canComplete = finished && cancelRequested && !completed;
        if (canComplete) {
            completed = true;
        }
        // A missing result counts as a failure, so a success response with no extractable result
        // shows the error dialog.
        boolean commandFailed = this.commandFailed || result == null;
        lock.unlock();

        if (canComplete) {
            if (commandFailed) {
                if (callback != null) {
                    callback.stop();
                }
                // Make sure the activity is still alive
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // This server reason gets its own rival dialog; any other failure
                            // shows the generic job error.
                            if ("DEFENDER_FIGHT_CAP".equals(failureReason)) {
                                new RivalCantAttackDialog(activity).show();
                            } else {
                                ErrorDialogs.showError(activity.getString(R.string.cant_do_job),
                                        activity);
                            }
                            // A failed job empties the rest of the queue.
                            executor.cancelAll();
                        }
                    });
                }

            } else {
                if (result != null) {
                    LootSpawner.pickUpExcessMapItems(activity);
                    LootSpawner.awardActionLoot(result);
                    JobInfo job = command;
                    AbstractActionResult result = this.result;
                    Activity activity = this.activity;
                    MapObject owner = job.owner.get();
                    // Assumes the activity is a MapViewActivity; any other activity throws a
                    // ClassCastException here.
                    MapViewActivity mapActivity = (MapViewActivity) activity;
                    List<String> textToAdd;
                    List<Integer> colorToAdd;
                    // A failed result that changed stamina shows a loss text; anything else,
                    // including failure with zero stamina change, shows success with the xp
                    // gained.
                    if (!result.mSuccess && (result.mStaminaChange != 0)) {
                        if (owner instanceof NpcCharacter) {
                            textToAdd = Arrays.asList("Fight Lost");
                            colorToAdd = Arrays.asList(RPGPlusApplication.getAppContext().getResources()
                                    .getColor(R.color.red));
                        } else {
                            textToAdd = Arrays.asList("Robbery Failed");
                            colorToAdd = Arrays.asList(RPGPlusApplication.getAppContext().getResources()
                                    .getColor(R.color.red));
                        }

                    } else {
                        // For example an experience change of 12 shows "Success!" and "+12 xp".
                        textToAdd = Arrays.asList("Success!", String.format("+%d xp",
                                result.mExperienceChange));
                        colorToAdd = Arrays.asList(Color.GREEN, Color.WHITE);

                    }
                    PointF point = HoodManager.getInstance().area.pathfinder.getSpritePosition();
                    Handler handler = mapActivity.handler;
                    handler.post(new FloatingTextsRunnable(mapActivity, textToAdd, colorToAdd, point));
                    onResultApplied(this.result);
                }
                JobQueue executor = this.executor;
                try {
                    MapViewActivity mapActivity = (MapViewActivity) executor.activityRef.get();
                    executor.lock.lock();
                    // With nothing pending the queue goes idle and posts its finishing runnable;
                    // otherwise the next job starts at once.
                    if (executor.pendingJobs.isEmpty()) {
                        executor.currentJob = null;
                        if (mapActivity != null && !mapActivity.isFinishing()) {
                            mapActivity.handler.post(new JobStateUpdateRunnable(executor, mapActivity));
                        }
                    } else {
                        // Move on to the next queued job
                        executor.currentJob = executor.pendingJobs.remove();
                        executor.startJob();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    executor.lock.unlock();
                }
                TutorialManager session = TutorialManager.getInstance();
                JobInfo job = command;
                // Tutorial completion notices fire only for a live owner, with code 1 for mini
                // marts and 6 for NpcCharacter owners that are the special NPC.
                if (session.active) {
                    MapObject owner;
                    if ((owner = job.owner.get()) != null) {
                        if (owner instanceof AreaBuildingSprite) {
                            if (((AreaBuildingSprite) owner).isMiniMart()) {
                                session.notifyComplete(TutorialSection.MINI_MART_JOB, session);
                            }
                        } else if (owner instanceof NpcCharacter) {
                            if (((NpcCharacter) owner).isSpecialNpc()) {
                                session.notifyComplete(TutorialSection.DAVIS_JOB, session);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Return the items to be awarded back to the user based on an ActionResult
     * from the server.
     * @param result the result.
     * @return A future for the PlayerStats2 with the money, respect and items that are rewarded
     */
    protected final NonBlockingFuture<PlayerStats2> loadItems(AbstractActionResult result) {
        // The tally is built on the database task and delivered through this future when it
        // completes.
        final NonBlockingFuture<PlayerStats2> future = new NonBlockingFuture<PlayerStats2>();
        new HarvestTallyTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), result, future)
                .executeFor(activity);
        return future;
    }


    /**
     * Cancels all jobs queued in the executor.
     */
    protected final void releaseExecutor() {
        executor.cancelAll();
    }

    /**
     * Provides a way to cancel or cause a job to fail immediately under an expected condition--running the job would
     * be a waste of time.
     * @return
     *         Whether to allow job to continue.
     */
    protected boolean checkRequirements() {
        PlayerStats player = GameState.getInstance().player;
        // With no player or no command the job is refused without any dialog.
        if (player != null && command != null) {
            // Energy above the maximum can never be met, so a different message is shown than for
            // a temporary shortage.
            if (command.energyRequired > player.getCurrentEnergy()) {
                if (command.energyRequired > player.getMaxEnergy()) {
                    ErrorDialogs.showError(
                            activity.getResources().getString(R.string.max_energy_too_low), activity);
                } else {
                    EnergyNeededDialog d = new EnergyNeededDialog(activity);
                    d.show();
                }

                MapObject owner = command.owner.get();
                if (owner != null) {
                    owner.clearHighlighted();
                    owner.setOutlined(false);
                }
                executor.cancelAll();
                return false;
            } else if (command.progress > player.getCurrentStamina()) {
                StaminaOutDialog dialog = new StaminaOutDialog(activity);
                dialog.show();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Get an action result from a command response.
     *
     * @return the action result if there is one, otherwise null.
     */
    protected abstract AbstractActionResult extractResult(CommandResponse response);

    /**
     * Method to reset the logic to its starting state for future execution.
     */
    public abstract void reset();
}
