package unnamed;

import android.graphics.BitmapFactory;

import java.util.List;

import jp.talveren.rpgplus.common.callbacks.AssetStore;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;

/**
 * Access to the game's services from the screens: its preferences, clock, asset store, scheduler
 * and cached data, all as Game holds them.
 */
public final class AppStorage {

    public static final BitmapFactory.Options sUiDefaultOptions = Game.sUiDefaultOptions;

    private AppStorage() {
    }

    public static UserPreferences getInstance() {
        return Game.getPrefsService();
    }

    public static UserPreferences getPreferences() {
        return Game.getPrefsService();
    }

    public static ServerClock getClock() {
        return ServerClock.getClock();
    }

    public static AssetStore getAssetLoader() {
        return Game.getAssetStore();
    }

    public static RunnableScheduler getExecutor() {
        return Game.getHandlerService();
    }

    public static List<CharacterClassBuff> getCharacterClassBuffs(int characterClassId) {
        return Game.getBuffsForClass(characterClassId);
    }

    /** Whether version is later than the other one (version strings "name_date_build"). */
    public static boolean isGreaterVersion(String version, String other) {
        return Game.isNewerVersion(version, other);
    }
}
