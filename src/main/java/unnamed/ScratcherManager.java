package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Observable;

import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.common.model.json.ScratcherInfo;
import jp.talveren.rpgplus.common.model.json.ScratcherItem;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Manages player scratchers. Runs {@link ScratcherRefreshTask} at appropriate times to refresh state.
 */
public class ScratcherManager extends Observable {
    public static final String DEFAULT_SCRATCHER_KEY = "scratcher";

    public static final String TAG = ScratcherManager.class.getSimpleName();

    /**
     * The scratcher received from the server. If this is null, there is no active scratcher at the moment.
     */
    public Scratcher scratcher;
    /**
     * Replaced as a whole on each apply, never merged with earlier items.
     */
    public final ArrayList<ScratcherItem> scratcherItems = new ArrayList<ScratcherItem>();

    private final Handler handler;
    private final ScratcherRefreshTask refreshTask;

    public ScratcherManager() {
        this.handler = new Handler(Looper.getMainLooper());
        this.refreshTask = new ScratcherRefreshTask(this);

        this.scratcher = null;
    }

    public final void applyScratcherInfo(ScratcherInfo info) {
        if (info != null) {
            scratcher = info.scratcher;
            scratcherItems.clear();
            scratcherItems.addAll(info.scratcherItems);
            setChanged();
        } else {
            clearScratcher();
        }

        // Only an active scratcher schedules a refresh. Any pending refresh is removed first, so
        // at most one is queued.
        if (isScratcherActive()) {
            handler.removeCallbacks(refreshTask);
            // Delay until expiry is start time plus duration hours minus now; for example, 2 hours
            // from a start one hour ago gives 3,600,000 ms.
            handler.postDelayed(refreshTask, (scratcher.startDate.getTime() + scratcher.duration * 60L * 60 * 1000) - Game.getStore().currentTimeMillis());
        }
    }

    public final void clearScratcher() {
        this.scratcher = null;
        scratcherItems.clear();
        setChanged();
    }

    public final boolean isScratcherActive() {
        return (scratcher != null) && Game.getStore().isWithinDuration(scratcher.startDate, scratcher.duration);
    }

    /**
     * Receives the scratcher info requested by {@link #refreshTask}.
     */
    static final class ScratcherCallback implements CommandProtocol {

        private final ScratcherManager owner;

        public ScratcherCallback(ScratcherManager owner) {
            this.owner = owner;
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            ScratcherInfo info = (ScratcherInfo) response.mReturnValue;
            owner.applyScratcherInfo(info);
            // Observers are notified only when setChanged was called. apply and clear always call
            // it, so every success notifies.
            owner.notifyObservers();
        }
    }

    /**
     * Runs when the active scratcher expires. Clears it and requests fresh scratcher info.
     */
    static final class ScratcherRefreshTask implements Runnable {
        private final ScratcherManager owner;

        public ScratcherRefreshTask(ScratcherManager owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            // Observers see the scratcher cleared before the replacement info has been fetched.
            owner.clearScratcher();
            owner.notifyObservers();

            new Command(null, "get_scratcher_info", "scratchers.scratchers", null, Command.SYNCHRONOUS, null, new ScratcherCallback(owner));
        }
    }

    /**
     * Compare two scratchers to determine if a new scratcher has started.
     * 
     * @param thisScratcher
     *            A scratcher (may be <code>null</code>).
     * @param thatScratcher
     *            The other scratcher (may be <code>null</code>).
     * @return <code>true</code> if exactly one of them is <code>null</code> or their ids differ
     */
    public static boolean isScratcherChanged(Scratcher thisScratcher, Scratcher thatScratcher) {
        if (thisScratcher == null || thatScratcher == null) {
            // Two nulls count as unchanged.
            return thisScratcher != null || thatScratcher != null;
        } else {
            return thisScratcher.scratcherId != thatScratcher.scratcherId;
        }
    }
}
