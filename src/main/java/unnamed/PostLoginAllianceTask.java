/*
 * Runs after login as a setup task and, only when the player's guild details report an alliance
 * city, builds the command that fetches alliance city info. AllianceInfoProtocol receives the
 * outcome. On success it stores the returned info in GameState and completes cityInfoFuture with
 * true. On error it fails that future. When the guild has no alliance city, this task builds no
 * command and leaves cityInfoFuture alone.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.model.json.AcInfoResult;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.startup.PostLoginSetupManager;

/**
 * Fetches Alliance City info if the player is involved with an Alliance City
 */
public class PostLoginAllianceTask implements PostLoginSetupManager.SetupTask {
    public static final String TAG = PostLoginAllianceTask.class.getSimpleName();

    @Override
    public void start(WeakReference<Activity> activityRef) {
        GuildDetails details = GameState.getInstance().guildDetailsHolder.details;

        // Null guild details are treated the same as a guild without an alliance city.
        if (details != null && details.hasAllianceCity) {
            new Command(
                    activityRef,
                    "get_alliance_city_info",
                    "alliancecity.alliancecity",
                    null,
                    Command.SYNCHRONOUS,
                    null,
                    new AllianceInfoProtocol()
            );
        }
    }

    /**
     * Callback for when the Alliance Info command finishes
     */
    public final static class AllianceInfoProtocol implements CommandProtocol {
        @Override
        public final void onCommandSuccess(CommandResponse response) {
            FrameTimer.addEntry(new FrameTimer.TimerEntry("Process alliance city info"));
            // The success path assumes mReturnValue is an AcInfoResult; any other type throws
            // ClassCastException before the future completes.
            AcInfoResult result = (AcInfoResult) response.mReturnValue;
            GameState.getInstance().updateAllianceCityInfo(result.allianceCityInfo);
            // The info is stored before the future completes, so code waiting on cityInfoFuture
            // finds it already updated.
            GameState.getInstance().cityInfoFuture.complete(true);
            FrameTimer.addEntry(new FrameTimer.TimerEntry("Alliance city info processing complete"));
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
            // Any command error fails the future; errorMessage and title are not used here.
            GameState.getInstance().cityInfoFuture.fail();
        }
    }
}
