package jp.talveren.rpgplus.common.jobs;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.PlayerBoss;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.CcGoal;
import unnamed.ErrorDialogs;
import unnamed.GameState;
import unnamed.GoalActivityReward;
import unnamed.GoalEvent;
import unnamed.GoalEvents;
import unnamed.PlayerBossList;
import unnamed.ResourceLookup;
import unnamed.RewardEntry;
import unnamed.RewardItem;
import unnamed.WaitProgressDialog;

/**
 * Contains the logic for performing a VIP one-click action.
 */
public class VipOneClickJobUseCase {

    private static final String logTag = VipOneClickJobUseCase.class.getSimpleName();

    protected final WeakReference<Context> contextRef;

    /**
     * An interface to receive callback events from {@link VipOneClickJobUseCase}.
     */
    public interface Callback {
        /**
         * Shows the player a pop-up to refill energy.
         */
        void showRefillDialog();

        /**
         * Receives the result of a performed VIP one-click job.
         */
        void executeCommandCallback(JobResult2 jobResult);
    }

    /**
     * Contains the parameters used to run a VIP goal from the client.
     */
    public static final class JobParams {
        public final int goalId;
        public final int goalRequirementId;
        public final int goalClearNum;
        public final boolean onlyUseRemainingEnergy;
        public final boolean executeOneClick;

        public JobParams(int goalId, int goalRequirementId, int goalClearNum, boolean onlyUseRemainingEnergy,
                boolean executeOneClick) {
            this.goalId = goalId;
            this.goalRequirementId = goalRequirementId;
            this.goalClearNum = goalClearNum;
            this.onlyUseRemainingEnergy = onlyUseRemainingEnergy;
            this.executeOneClick = executeOneClick;
        }
    }

    /**
     * Contains the result of performing a VIP goal.
     */
    public static final class JobResult2 {
        public final GoalActivityReward multipleJobResult;
        public final JobParams params;

        public JobResult2(GoalActivityReward multipleJobResult, JobParams params) {
            this.multipleJobResult = multipleJobResult;
            this.params = params;
        }
    }

    /**
     * Creates a new {@link VipOneClickJobUseCase}.
     */
    public VipOneClickJobUseCase(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /**
     * Sends the VIP one-click job request to the server.
     *
     * @param goalId The ID of the {@link CcGoal}.
     * @param goalRequirementId The ID of the goal requirement.
     * @param goalClearNum The goal clear count sent to the server.
     * @param onlyUseRemainingEnergy Whether only the remaining energy should be used.
     * @param executeOneClick Whether the player wants to perform a one-click VIP goal.
     */
    public final void performJob(WeakReference<Callback> callbackRef, int goalId, int goalRequirementId,
            int goalClearNum, boolean onlyUseRemainingEnergy, boolean executeOneClick) {
        JobParams params = new JobParams(goalId, goalRequirementId, goalClearNum, onlyUseRemainingEnergy,
                executeOneClick);
        // Assigned but never passed on; the Command below is built without it.
        boolean executionType = Command.ASYNCHRONOUS;
        WeakReference<Context> contextRef = this.contextRef;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("goal_id", params.goalId);
        map.put("goal_requirement_id", params.goalRequirementId);
        map.put("goal_clear_num", params.goalClearNum);
        // Booleans are sent as 1 or 0 rather than true or false.
        map.put("only_use_remaining_energy", params.onlyUseRemainingEnergy ? 1 : 0);
        map.put("execute_one_click", params.executeOneClick ? 1 : 0);
        ArrayList<Object> literalParams = Command.makeParams(map);
        PerformJobProtocol protocol = new PerformJobProtocol(contextRef, callbackRef, params);
        new Command(contextRef, "perform_vip_one_click", "jobs.jobs", literalParams, protocol);
    }

    /**
     * Executes the result of a job returned from the server to the client.
     * 
     * @param jobResult The result of the job that was executed.
     */
    protected final void runJobResult(final WeakReference<Callback> callbackRef, final JobResult2 jobResult) {
        final Context context = this.contextRef.get();

        if (context != null) {
            // The context is only needed to launch the task; if it has already been collected, the
            // result is dropped with no callback.
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                @Override
                protected void doInBackground(DatabaseAdapter db) {
                    // Convert the dropped item ids to the local RewardItem objects
                    GoalActivityReward goalResult = jobResult.multipleJobResult;
                    // Item ids arrive as string keys and are parsed as ints, so a key that is not
                    // a number throws here. Rewards are appended, so running this twice on the
                    // same result adds duplicate entries.
                    for (Map.Entry<String, Integer> entry : goalResult.droppedItems.entrySet()) {
                        String id = entry.getKey();
                        int quantity = entry.getValue();
                        RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db,
                                Integer.parseInt(id));
                        goalResult.rewards.add(new RewardEntry(item, quantity));
                    }
                }

                @Override
                protected void onPostExecute() {
                    // Simulated completions fire on the main thread before the callback, so
                    // observers see the cleared goals before the caller handles the result.
                    if (jobResult.params.executeOneClick) {
                        VipOneClickJobUseCase.showSimulatedCompletions(jobResult.multipleJobResult.clearedGoalIds);
                    }

                    Callback callback = callbackRef.get();
                    if (callback != null) {
                        callback.executeCommandCallback(jobResult);
                    }
                }
            }.executeFor(context);
        }
    }

    protected final void loadPlayerBosses() {
        // Synchronous load; its result replaces the player boss list in GameState.
        new Command(contextRef, "load_player_bosses", "playerdata.playerdata", null, Command.SYNCHRONOUS, null,
                new LoadBossesProtocol());
    }

    /**
     * Receives server messages when performing a VIP goal.
     * <p>
     * Server calls include a goal ID and requirement ID, the goal clear count and flags about
     * whether to only consume remaining energy and whether to execute the one-click.
     * <p>
     * Server replies with a multiple job result, read as a {@link GoalActivityReward}.
     */
    final class PerformJobProtocol implements CommandProtocol {
        protected final WeakReference<Context> contextRef;
        protected final WeakReference<Callback> callbackRef;
        protected final JobParams params;

        public PerformJobProtocol(WeakReference<Context> contextRef,
                WeakReference<Callback> callbackRef, JobParams params) {
            this.contextRef = contextRef;
            this.callbackRef = callbackRef;
            this.params = params;
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String errorMessage, String errorTitle) {
            // Run on both error and success so the wait dialog is closed
            // whatever the outcome.
            WaitProgressDialog.hideDialog();

            Context context = this.contextRef.get();
            if (context != null) {
                String detailedError = null;

                if (commandResponse != null && commandResponse.mReturnValue != null) {
                    Resources res = context.getResources();

                    @SuppressWarnings("unchecked")
                    Map<String, Object> returnVal = (Map<String, Object>) commandResponse.mReturnValue;

                    if (returnVal.containsKey("reason")) {
                        String key = (String) returnVal.get("reason");

                        // Not having enough energy for any job shows the refill dialog instead of
                        // an error, so detailedError stays null and no error dialog appears.
                        if ("NOT_ENOUGH_ENERGY_TO_PERFORM_ANY_JOB".equals(key)) {
                            Callback callback = callbackRef.get();
                            if (callback != null) {
                                callback.showRefillDialog();
                            }
                        } else if ("DO_NOT_HAVE_ENOUGH_TOTAL_ENERGY".equals(key)) {
                            detailedError = res.getString(
                                    ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_error_not_enough_text"));
                        } else {
                            detailedError = res.getString(
                                    ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_error_generic_text"));
                        }
                    } else {
                        detailedError = res.getString(
                                ResourceLookup.getResourceId(ResourceLookup.stringClass, "error_unknown"));
                    }

                    if (detailedError != null) {
                        ErrorDialogs.showError(detailedError, context);
                    }
                } else {
                    // With no return value there is no reason key, so the server's own title and
                    // message are shown.
                    ErrorDialogs.showDetailedError(errorTitle, errorMessage, context);
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {
            WaitProgressDialog.hideDialog();

            // A reply without "multiple_job_result" is ignored: no callback fires and bosses are
            // not reloaded.
            Map<String, Object> returnVal = (Map<String, Object>) commandResponse.mReturnValue;
            if (returnVal.containsKey("multiple_job_result")) {
                TypeReference<GoalActivityReward> jobResultTypeRef = new TypeReference<GoalActivityReward>() {
                };
                ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
                GoalActivityReward jobResult = mapper.convertValue(returnVal.get("multiple_job_result"),
                        jobResultTypeRef);
                // Bosses are reloaded right after the result task is queued, not after it
                // finishes.
                runJobResult(callbackRef, new JobResult2(jobResult, params));
                loadPlayerBosses();
            }
        }
    }

    /**
     * Defines the callback listener for player boss loading.
     */
    public static final class LoadBossesProtocol implements CommandProtocol {
        protected LoadBossesProtocol() {
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String errorMessage, String errorTitle) {
            // Released on error so anything waiting on the boss future is not blocked for good.
            GameState.getInstance().playerBossesFuture.fail();
        }

        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {
            PlayerBossList playerBossList = (PlayerBossList) commandResponse.mReturnValue;
            SparseArray<PlayerBoss> playerBosses = new SparseArray<PlayerBoss>();
            for (PlayerBoss playerBoss : playerBossList.bosses) {
                // Null entries are skipped; for a repeated boss id the later entry replaces the
                // earlier one.
                if (playerBoss != null) {
                    playerBosses.put(playerBoss.mBossId, playerBoss);
                }
            }
            GameState.getInstance().setPlayerBosses(playerBosses);
        }
    }

    /**
     * Generates simulated {@link GoalEvent}s for {@link CcGoal}s with the given {@code goalIds}
     * 
     * @param goalIds The set of IDs identifying the {@link CcGoal}s that were completed.
     */
    private static void showSimulatedCompletions(ArrayList<Integer> goalIds) {
        // Null or empty ids mean nothing was cleared, so no events are raised.
        if (goalIds != null && !goalIds.isEmpty()) {
            GameState state = GameState.getInstance();

            // Simulate the completion of each goal, then remove it.
            ArrayList<CcGoal> goals = new ArrayList<CcGoal>();
            for (Integer id : goalIds) {
                CcGoal goal = new CcGoal(id);
                goals.add(goal);
                GoalEvent tempEvent = new GoalEvent();
                tempEvent.goal = goal;
                tempEvent.source = 0;
                tempEvent.completed = true;

                // setChanged is needed before each notify, since Observable clears the flag after
                // notifying and would otherwise send nothing.
                GoalEvents.mGoalObserverable.setChanged();
                GoalEvents.mGoalObserverable.notifyObservers(tempEvent);

                // The goal is removed only after observers have seen its completion event.
                CcGoal.unregister(goal);
            }
            state.completedJobs.addAll(goals);
        }
    }
}
