/*
 * Post-login step that sends the synchronous load_player_bosses command and stores the response in
 * GameState. On success the parsed PlayerBossList becomes a SparseArray keyed by boss id. On error
 * the bosses future is failed.
 */
package unnamed;

import android.app.Activity;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.PlayerBoss;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.startup.PostLoginSetupManager;

/**
 * Request for player bosses
 */
public class PlayerBossSetupTask implements PostLoginSetupManager.SetupTask {

    public static final String TAG = PlayerBossSetupTask.class.getSimpleName();

    @Override
    public void start(WeakReference<Activity> context) {
        new Command(context, "load_player_bosses", "playerdata.playerdata", null, Command.SYNCHRONOUS, null,
                new PlayerBossesResponseHandler());
    }

    public static final class PlayerBossesResponseHandler implements CommandProtocol {

        @Override
        public final void onCommandError(CommandResponse response, String errorCode, String errorString) {
            // Failing the future tells waiters the bosses will not arrive.
            GameState.getInstance().playerBossesFuture.fail();
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            FrameTimer.addEntry(new FrameTimer.TimerEntry("Process player bosses"));

            // The cast needs the command's return value to be a PlayerBossList.
            PlayerBossList bossData = (PlayerBossList) response.mReturnValue;

            SparseArray<PlayerBoss> playerBosses = new SparseArray<PlayerBoss>();
            for (PlayerBoss pb : bossData.bosses) {
                if (pb != null) {
                    // Null entries are skipped; a repeated boss id keeps the later boss, since put
                    // replaces the earlier one.
                    playerBosses.put(pb.mBossId, pb);
                }
            }

            GameState.getInstance().setPlayerBosses(playerBosses);

            FrameTimer.addEntry(new FrameTimer.TimerEntry("Boss processing complete"));
        }
    }
}
