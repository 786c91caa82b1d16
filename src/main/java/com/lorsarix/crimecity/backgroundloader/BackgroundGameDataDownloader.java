package com.lorsarix.crimecity.backgroundloader;

import android.content.Context;

import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.util.AssetUtils;

/**
 * Fetches the game data of a plist version (the JSON files GameDataLoader reads from the
 * version's network folder) into the asset store.
 */
public class BackgroundGameDataDownloader {

    /** The game data files of a version (without their .json extension), one per table GameDataLoader fills. */
    private static final String[] GAME_DATA_FILES = {
            "animation_map", "area_building", "area_flag", "area_mastery_reward",
            "area_prop", "area", "boss", "building", "character_class_buff",
            "character_class", "item", "job_req", "job", "level", "lockbox_drop",
            "loot_group_location", "loot_group", "loot", "mystery_group", "mystery_gift",
            "npc_outfit", "npc", "outfit_option", "prop", "bonus_carrier",
            "bonus_group", "bonus_type", "scratcher_reward" };

    private BackgroundGameDataDownloader() {
        // static access only
    }

    /**
     * Whether every game data file of the version is already held in the asset store.
     */
    public static boolean gameDataIsLoaded(final Context context, final String plist) {
        if (plist == null) {
            return false;
        }
        for (final String file : GAME_DATA_FILES) {
            if (!Game.assets().contains(AssetUtils.getJsonNetworkAssetPath(plist, file))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Downloads every game data file of the version; blocks until done.
     *
     * @return whether all of them were downloaded
     */
    public static boolean downloadPlists(final Context context, final String plist) {
        boolean allDownloaded = true;
        for (final String file : GAME_DATA_FILES) {
            // Keeps going after a failure so that as much as possible is fetched.
            if (!Game.assets().downloadAsset(AssetUtils.getJsonNetworkAssetPath(plist, file))) {
                allDownloaded = false;
            }
        }
        return allDownloaded;
    }

    /**
     * Downloads the version's game data; when asked to notify, logs whether it all arrived.
     */
    public static boolean downloadPlists(final Context context, final String plist, final boolean notify) {
        final boolean allDownloaded = downloadPlists(context, plist);
        if (notify) {
            Logger.logInfo("Game data " + plist + (allDownloaded ? " downloaded" : " not fully downloaded"));
        }
        return allDownloaded;
    }
}
