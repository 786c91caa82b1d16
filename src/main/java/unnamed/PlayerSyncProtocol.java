/*
 * Builds a player_sync command and applies the server's reply to shared game state. The
 * constructor assembles the params (a sequence number, the stored push registration id, uptime
 * since the last sync, used memory and a frame-stats JSON string), constructs a Command with this
 * instance as its protocol, and may then redeem pending Google purchases. onCommandSuccess
 * converts each field of the reply map with the shared Jackson mapper and writes it into
 * GameState, Game's product tables, preferences and the news observable. Most fields overwrite
 * state only when present and non-empty; a missing newspaper instead resets it to empty. Errors
 * are ignored.
 */
package unnamed;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import jp.talveren.inappbilling.Purchaser;
import jp.talveren.inappbilling.google.GooglePurchaser;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.AssetMD5;
import jp.talveren.rpgplus.data.BattleListOpponent;
import jp.talveren.rpgplus.data.BattleListResponse;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.CommerceProduct;
import jp.talveren.rpgplus.data.LockboxLeaderboardEntry;
import jp.talveren.rpgplus.data.Newspaper;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerWall;
import jp.talveren.rpgplus.data.Popup;
import jp.talveren.rpgplus.game.backgroundloader.BackgroundLoaderService;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protocol for handling player_sync server commands.
 */
public class PlayerSyncProtocol implements CommandProtocol
{
    /* Next sequence number */
    protected static volatile AtomicInteger sequence = new AtomicInteger(0);


    /**
     * Constructor
     * @param context WeakReference to the context to execute the command in.
     */
    public PlayerSyncProtocol(final WeakReference<Context> context) {
        ArrayList<Object> params;
        Purchaser purchaser;

        // Falls back to an empty id when no registration id has been stored.
        String regId = Game.getPrefsService().readString("googleGcmId", "");

        // creates JSON of FPS info
        GameSessionManager gameSessionManager = GameSessionManager.getInstance();
        JSONObject jsonFps = new JSONObject();
        String fpsJsonString = "";
        try {
            // The JSON keys take their values from the GameSessionManager fields exactly as
            // written here. If a JSONException is thrown, fpsJsonString stays empty and the params
            // carry an empty string in place of the stats.
            jsonFps.put("calculated_fps", gameSessionManager.pendingCounter);
            jsonFps.put("frames_skipped", gameSessionManager.lastPollMillis);
            jsonFps.put("frames_rendered", gameSessionManager.lastSyncMillis);
            jsonFps.put("critical_overruns", gameSessionManager.lastUpdateTime);
            fpsJsonString = jsonFps instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonFps) : jsonFps.toString();
        } catch (JSONException e) {
            // does nothing
        }

        // Used heap is total heap minus free heap, in bytes.
        long currentUsedMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        // Integer division by 1000 truncates, so an uptime of 90500 becomes "90 seconds".
        params = Command.makeParams(nextSequence(),
                regId,
                1,
                0,
                Game.getStore().uptimeSinceSync() / 1000 + " seconds",
                currentUsedMem,
                null,
                null,
                fpsJsonString);
        new Command(context, "player_sync", "profile.profile", params, true, null, this);

        // Redeem pending purchases if we are a GooglePurchaser and no purchase is in progress.
        if ((purchaser = GameState.getInstance().purchaser) != null
                && purchaser instanceof GooglePurchaser
                && !purchaser.isPurchaseInProgress()) {
            ((GooglePurchaser) purchaser).redeemPendingPurchases();
        }
    }

    /**
     * getAndIncrement returns the value before incrementing and the counter is static, so the
     * first sync of the process sends 0 and every instance draws from the same sequence. The
     * atomic update gives concurrent constructors distinct numbers.
     */
    public int nextSequence() {
        return PlayerSyncProtocol.sequence.getAndIncrement();
    }

    @Override
    public void onCommandSuccess(final CommandResponse response) {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> returnValueMap = (HashMap<String, Object>) response.mReturnValue;
        ObjectMapper jsonParser = RPGPlusApplication.getObjectMapper();
        GameState gameState = GameState.getInstance();

        /* Process Battle List */
        ArrayList<BattleListOpponent> fightList = jsonParser.convertValue(returnValueMap.get("battle_list"), new TypeReference<ArrayList<BattleListOpponent>>() {
        });
        // Opponents replace mapObjects only when the list is non-empty; a missing or empty battle
        // list keeps the previous opponents.
        if ((fightList != null) && (!fightList.isEmpty())) {
            BattleListResponse battleListResponse = new BattleListResponse();
            battleListResponse.mOpponents = fightList;
            gameState.mapObjects = battleListResponse.toRivalsList();

        }

        // A missing or false flag skips the expansion handling.
        Boolean hoodExpansionFinished = (Boolean) response.getField("hood_expansion_finished");
        if (hoodExpansionFinished != null && hoodExpansionFinished) {
            HoodExpansionHelper.applyExpansionResponse(response);
        }

        /* Process Neighbors */
        ArrayList<Player> neighbors = jsonParser.convertValue(returnValueMap.get("neighbors"), new TypeReference<ArrayList<Player>>() {
        });
        if ((neighbors != null) && (!neighbors.isEmpty())) {
            gameState.otherPlayers = neighbors;
        }

        /* Process Newspaper */
        Newspaper newspaper = jsonParser.convertValue(returnValueMap.get("newspaper"), Newspaper.class);
        // Unlike the other fields, a missing or empty newspaper resets state to a new empty
        // Newspaper instead of keeping the old one.
        if ((newspaper == null) || (newspaper.mFeed == null) || (newspaper.mFeed.isEmpty())) {
            gameState.newspaper = new Newspaper();
        } else {
            GameSessionManager gameSessionManager = GameSessionManager.getInstance();
            gameState.newspaper = newspaper;
            if ((gameState.newspaper != null) && (gameState.newspaper.hasNewStories())) {
                int newNewsCount = gameState.newspaper.getNewCount();
                // An event fires only when the count of new stories exceeds the stored
                // sessionIndex, which then takes the new count. If the stored value is 2 and 3
                // stories are new, event (1, 3) is sent and the index becomes 3; a later sync that
                // still reports 3 sends nothing.
                if (newNewsCount > gameSessionManager.sessionIndex) {
                    gameSessionManager.sessionIndex = newNewsCount;
                    MapEvent mapEvent = new MapEvent(1, gameSessionManager.sessionIndex);
                    // publish mapEvent
                    PopupNotifier.mNewsObserverable.setChanged();
                    PopupNotifier.mNewsObserverable.notifyObservers(mapEvent);
                }
            }
        }

        /* Process Posts* */
        ArrayList<PlayerWall> posts = jsonParser.convertValue(returnValueMap.get("posts"), new TypeReference<ArrayList<PlayerWall>>() {
        });
        if ((posts != null) && (!posts.isEmpty())) {
            gameState.playerWalls = posts;
        }

        /* Process Bumps*/
        ArrayList<Player> bumps = jsonParser.convertValue(returnValueMap.get("requesters"), new TypeReference<ArrayList<Player>>() {
        });
        // Requesters replace gameState.players, and a type-2 event carrying the new-player count
        // is sent only when that count is positive.
        if ((bumps != null) && (!bumps.isEmpty())) {
            gameState.players = bumps;
            int newBumps = gameState.getNewPlayerCount();
            if (newBumps > 0) {
                MapEvent mapEvent = new MapEvent(2, new Integer(newBumps));
                PopupNotifier.mNewsObserverable.setChanged();
                PopupNotifier.mNewsObserverable.notifyObservers(mapEvent);
            }
        }

        /* Process Products */
        List<CommerceProduct> products = jsonParser.convertValue(returnValueMap.get("commerce_products"), new TypeReference<ArrayList<CommerceProduct>>() {
        });
        if (products != null && !products.isEmpty()) {
            // Replaces both of Game's product maps, so products missing from this reply disappear
            // from later lookups.
            Game.loadProducts(products);
        }

        /* Process text assets */
        ArrayList<AssetMD5> mTextAssets = jsonParser.convertValue(returnValueMap.get("assets"), new TypeReference<ArrayList<AssetMD5>>() {
        });
        if ((mTextAssets != null) && (!mTextAssets.isEmpty())) {
            gameState.assetHashes = mTextAssets;
        }

        /* Process Popup* */
        Popup popup = jsonParser.convertValue(returnValueMap.get("popup"), Popup.class);
        if (popup != null) {
            gameState.popup = popup;
        }

        // process lockbox event leaders if they exist
        if (returnValueMap.containsKey("lockbox_event_leaderboard")) {
            ArrayList<LockboxLeaderboardEntry> mLockboxEventLeaderboard = jsonParser.convertValue(returnValueMap.get("lockbox_event_leaderboard"), new TypeReference<ArrayList<LockboxLeaderboardEntry>>() {
            });
            if (null != mLockboxEventLeaderboard) {
                gameState.fightState.setEntries(mLockboxEventLeaderboard);
            }
        }

        // next static data plist to load
        if (returnValueMap.containsKey("static_data_to_load")) {
            // The name is saved to preferences under plistNextToDl before the background download
            // starts.
            String mNextStaticDataToDl = (String) returnValueMap.get("static_data_to_load");
            UserPreferences preferences = Game.getPrefsService();
            preferences.edit().putString("plistNextToDl", mNextStaticDataToDl).commit();
            BackgroundLoaderService.startDownload(RPGPlusApplication.getAppContext(), mNextStaticDataToDl);
        }
    }

    /**
     * Errors are ignored, so a failed sync leaves all game state unchanged.
     */
    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String title) {
    }
}
