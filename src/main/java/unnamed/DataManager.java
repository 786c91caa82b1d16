package unnamed;

import java.util.ArrayList;
import java.util.Date;

import jp.talveren.rpgplus.data.ScratcherReward;
import jp.talveren.rpgplus.data.util.RPGDataDictionary;

/**
 * The scratcher state that the cached scratcher rewards are picked with: the rewards of a level
 * and the running scratcher event, whose category is null while there is none. GameState.applyEventResult
 * sets the event from the event details the server sends.
 */
public final class DataManager {

    private static final DataManager instance = new DataManager();

    public String scratcherCategory;
    public Date scratcherEventStartTime;
    public Date scratcherEventEndTime;

    private DataManager() {
    }

    public static DataManager getInstance() {
        return instance;
    }

    /** The rewards in store for the level, highest id first. */
    public ArrayList<ScratcherReward> getScratcherRewards(int level) {
        return RPGDataDictionary.getInstance().findAllByQuery(ScratcherReward.class,
                new DataQuery(ScratcherReward.COLUMNS.IS_IN_STORE, true).and(ScratcherReward.COLUMNS.LEVEL, level)
                        .orderBy(ScratcherReward.COLUMNS.ID, false));
    }

    /** Whether a scratcher event has a category and the server time lies within its times. */
    public boolean isEventActive() {
        if (scratcherCategory == null || scratcherEventStartTime == null || scratcherEventEndTime == null) {
            return false;
        }
        long now = ServerClock.getInstance().getServerTime();
        return scratcherEventStartTime.getTime() <= now && now < scratcherEventEndTime.getTime();
    }
}
