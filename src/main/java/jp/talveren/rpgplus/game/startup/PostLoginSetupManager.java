/*
 * Starts the post-login setup tasks and logs a FrameTimer report once four GameState futures have
 * each finished. A single lazily created instance holds the task list and four completion flags.
 * beginBackgroundLoad starts every task in list order, then attaches a consumer to each future
 * whose success and error callbacks both set that future's flag and call reportIfAllLoaded.
 */
package jp.talveren.rpgplus.game.startup;

import android.app.Activity;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.talveren.rpgplus.data.PlayerBoss;

import unnamed.FrameTimer;
import unnamed.GameState;
import unnamed.PostLoginAllianceTask;
import unnamed.PlayerBossSetupTask;
import unnamed.PlayerItemEntry;
import unnamed.PlayerItemSetupTask;
import unnamed.VideoAdsSetupTask;

public final class PostLoginSetupManager {

    private static PostLoginSetupManager instance = null;

    private List<SetupTask> setupTasks = new ArrayList<>();

    /**
     * One flag per future: collectionLoaded for the player inventory, bossesLoaded for bosses,
     * firstFlagLoaded for offerWallFuture and secondFlagLoaded for cityInfoFuture. They start
     * false and nothing in this class sets them back.
     */
    boolean collectionLoaded = false;
    boolean bossesLoaded = false;
    boolean firstFlagLoaded = false;
    boolean secondFlagLoaded = false;

    // Logs the timing report once all four futures have completed.
    private void reportIfAllLoaded() {
        // Whichever callback sets the last of the four flags triggers the report; earlier ones
        // fall through. For example, if inventory, bosses and offerWallFuture finish first, only
        // the cityInfoFuture callback logs.
        if (collectionLoaded &&
                bossesLoaded &&
                firstFlagLoaded &&
                secondFlagLoaded) {
            FrameTimer.logReport();
        }
    }

    /**
     * Tasks start in this order: items, bosses, video ads, alliance city.
     */
    private PostLoginSetupManager() {
        setupTasks.add(new PlayerItemSetupTask());
        setupTasks.add(new PlayerBossSetupTask());
        setupTasks.add(new VideoAdsSetupTask());
        setupTasks.add(new PostLoginAllianceTask());
    }

    /**
     * Creates the instance on the first call; later calls return the same object with the same
     * flags.
     */
    public static PostLoginSetupManager getInstance() {
        if (instance == null) {
            instance = new PostLoginSetupManager();
        }
        return instance;
    }

    public final void beginBackgroundLoad(WeakReference<Activity> startingActivity) {
        // queue up all the requests
        FrameTimer.addEntry(new FrameTimer.TimerEntry("Begin background load - queueing requests"));
        // Every task gets the same weak reference, so none of them holds the activity strongly.
        for (SetupTask task: setupTasks) {
            task.start(startingActivity);
        }

        // mark each future as done, on success or error
        GameState.getInstance().getPlayerInventoryFuture().new PostConsumer("Setup manager") {
            @Override
            protected void consume(Collection<PlayerItemEntry> result) {
                collectionLoaded = true;
                reportIfAllLoaded();
            }

            @Override
            protected void onError() {
                collectionLoaded = true;
                reportIfAllLoaded();
            }
        };

        GameState.getInstance().playerBossesFuture.new PostConsumer("Setup manager") {
            @Override
            protected void consume(SparseArray<PlayerBoss> result) {
                bossesLoaded = true;
                reportIfAllLoaded();
            }

            @Override
            protected void onError() {
                bossesLoaded = true;
                reportIfAllLoaded();
            }
        };

        GameState.getInstance().offerWallFuture.new PostConsumer("Setup manager") {
            @Override
            protected void consume(Boolean result) {
                firstFlagLoaded = true;
                reportIfAllLoaded();
            }

            @Override
            protected void onError() {
                firstFlagLoaded = true;
                reportIfAllLoaded();
            }
        };

        GameState.getInstance().cityInfoFuture.new PostConsumer("Setup manager") {
            @Override
            protected void consume(Boolean result) {
                secondFlagLoaded = true;
                reportIfAllLoaded();
            }

            @Override
            protected void onError() {
                secondFlagLoaded = true;
                reportIfAllLoaded();
            }
        };
    }

    /**
     * Implemented by each entry of setupTasks; start receives the activity reference passed to
     * beginBackgroundLoad.
     */
    public interface SetupTask {
        void start(WeakReference<Activity> ref);
    }
}
