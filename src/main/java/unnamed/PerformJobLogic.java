package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.data.AbstractActionResult;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.JobPerformResponse;
import jp.talveren.rpgplus.data.JobPerformResult;
import jp.talveren.rpgplus.data.JobResult;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.job.PVEJobLogic;

/**
 * PerformJobLogic is selected when a PVE Action is performed on the map! This will perform a
 * server query and once the result comes back this class finishes with the Job Result.
 */
public final class PerformJobLogic extends PVEJobLogic {

    /**
     * The callback goes through the PVE superclass error path, and on success it reports the
     * response's own mSuccess.
     */
    private final CommandProtocol commandCallback = new CommandProtocol() {

        @Override
        public void onCommandError(final CommandResponse errorResponse, final String internalError,
                final String externalError) {
            PerformJobLogic.super.onCommandError(errorResponse, internalError, externalError);
        }


        @Override
        public void onCommandSuccess(final CommandResponse successResponse) {
            final JobPerformResponse response = (JobPerformResponse) successResponse.mReturnValue;
            final JobPerformResult actionResult = response.mJobPerformResult;

            // Update the player
            RaidBossManager.getInstance().updatePlayer(actionResult.mRaidBossEventPlayer);

            // This guards against finishing the job twice.
            if (!PerformJobLogic.this.finished) {
                PerformJobLogic.this.result.mSuccess = response.mSuccess;
                PerformJobLogic.super.finish(PerformJobLogic.this.result);
            }
        }
    };

    private JobResult result;

    @Override
    protected AbstractActionResult applyPreResults(final JobInfo mapJob, final List<TimedRewardKey> missingRequirements) {
        // Applying the results changes the local state, so calling this and execute() for the same
        // job applies the job twice.
        return createJobResult(mapJob, missingRequirements);
    }

    /**
     * Take the map job logic into this class so that you can perform jobs! Wala!
     */
    public PerformJobLogic(final Activity activity, final JobQueue jobsQueue) {
        super(activity, jobsQueue);
    }

    /**
     * A helper method that applies the job results and wraps them in a JobResult.
     */
    private JobResult createJobResult(final JobInfo mapJob, final List<TimedRewardKey> missingRequirements) {
        // The local results are applied before the command is sent, so the state is updated
        // without waiting for the server.
        applyJobResult(mapJob, missingRequirements);
        return new JobResult(mapJob);
    }

    /**
     * Execute the job logic!
     */
    @Override
    protected void execute(final JobInfo mapJob, final List<TimedRewardKey> missingRequirements) {
        // When the activity is gone or finishing, nothing is applied or sent.
        if (this.activity != null && !this.activity.isFinishing()) {
            if (missingRequirements != null) {
                FloatingCostDisplay.showCostFloatingTexts(mapJob, missingRequirements, this.activity);
            }

            // Notify the callback listen that you would like to present a job result to the user.
            if (this.callback != null) {
                this.callback.start(mapJob, this);
            }

            this.result = createJobResult(mapJob, missingRequirements);
            this.sendCommand(mapJob, missingRequirements, this.result);
        }
    }

    /**
     * Extract the mSuccess result out of the response into the job result
     */
    @Override
    protected AbstractActionResult extractResult(final CommandResponse response) {
        final JobPerformResponse jobResponse = (JobPerformResponse) response.mReturnValue;
        // This depends on execute() having set result; if it has not, this line throws.
        this.result.mSuccess = jobResponse.mSuccess;
        return this.result;
    }


    @Override
    protected void sendCommand(final JobInfo mapJob, final List<TimedRewardKey> missingRequirements, final AbstractActionResult jobPreResult) {
        // We are performing the logic
        final String couponKey = String.valueOf(Game.getStore().currentTimeSeconds());
        new Command(new WeakReference(activity), "perform_and_buy_reqs_client_blob", "jobs.jobs", buildJobParams(mapJob, jobPreResult, couponKey), true, null, commandCallback);
    }

}
