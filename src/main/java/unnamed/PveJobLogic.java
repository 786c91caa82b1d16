/*
 * Runs a PVE job. applyPreResults applies the job and finishes it with a locally built JobResult,
 * and extractResult returns null. sendCommand waits for the loaded items, then sends the perform
 * command with the combined stat changes. The command's reply is used only to update the raid boss
 * event player.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

import jp.talveren.rpgplus.data.AbstractActionResult;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.JobPerformResponse;
import jp.talveren.rpgplus.data.JobPerformResult;
import jp.talveren.rpgplus.data.JobResult;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.job.PVEJobLogic;
import jp.talveren.rpgplus.util.NonBlockingFuture;

/**
 * Job logic that also updates the raid boss event player after a job is performed.
 */
public class PveJobLogic extends PVEJobLogic {
    private static final String TAG = PveJobLogic.class.getSimpleName();

    /**
     * Custom protocol that updates the raid boss player data on success.
     */
    final CommandProtocol raidCommandProtocol = new CommandProtocol() {
        @Override
        public final void onCommandSuccess(final CommandResponse commandResponse) {
            // The cast requires the reply's return value to be a JobPerformResponse; errors are
            // ignored, so a failed command leaves the raid data unchanged.
            final JobPerformResult mJobPerformResult = ((JobPerformResponse) commandResponse.mReturnValue).mJobPerformResult;
            RaidBossManager.getInstance().updatePlayer(mJobPerformResult.mRaidBossEventPlayer);
        }

        @Override
        public final void onCommandError(final CommandResponse commandResponse, final String errorMessage, final String title) {
            // doesn't do anything on error
        }
    };

    public PveJobLogic(final Activity activity, final JobQueue jobQueue) {
        super(activity, jobQueue);
        // Gives pendingGoals a fresh empty set for this instance.
        this.pendingGoals = new HashSet<>();
    }

    @Override
    protected AbstractActionResult applyPreResults(JobInfo job, List missingItemReqs) {
        applyJobResult(job, missingItemReqs);

        // create a job result for this job and finish with it right away
        final JobResult result = new JobResult(job);
        // The job is finished with this local result; extractResult returns null, so the server
        // reply produces no result of its own.
        finish(result);
        return result;
    }


    @Override
    protected void sendCommand(JobInfo mapJob, List<TimedRewardKey> missingRequirements, AbstractActionResult jobPreResult) {
        // The command is built only once the items future delivers its value, in the consumer
        // below.
        NonBlockingFuture<PlayerStats2> rewardFuture = loadItems(jobPreResult);
        rewardFuture.new PostConsumer() {
            @Override protected final void consume(PlayerStats2 value) {
                PlayerStats2 jobIntendedUpdate = value;
                // The current time in seconds tags both the command parameters and the job key, so
                // the two always carry the same value.
                String clientBlob = String.valueOf(Game.getStore().currentTimeSeconds());
                // Sums costDelta, rewardDelta and the loaded update into one delta, skipping any
                // that are null; if all three are null, the delta is an empty PlayerStats2.
                PlayerStats2 delta = new PlayerStats2();
                if (costDelta != null)
                    delta.addStats(costDelta);
                if (rewardDelta != null)
                    delta.addStats(rewardDelta);
                if (jobIntendedUpdate != null)
                    delta.addStats(jobIntendedUpdate);
                // create a command for pve that send the PVE details
                new Command(new WeakReference<Activity>(activity), "perform_and_buy_reqs_client_blob", "jobs.jobs", buildJobParams(mapJob, jobPreResult, clientBlob), delta, true, false, buildJobKey(mapJob, clientBlob), raidCommandProtocol);
            }
        };
    }
    @Override
    protected AbstractActionResult extractResult(CommandResponse commandResponse) {
        return null;
    }
}
