/*
 * Holds the single, process-wide game session: the current area, the travel mode, camera-centering
 * requests, render statistics and the background sync executor. initializeFromLogin copies a login
 * result into GameState and the player's inventory. It resolves every referenced item row in one
 * batched database query and builds the uplink connection and cost-override table. startSyncTimer
 * then runs InactivitySyncTask on one background thread until endSession stops it, disconnects the
 * uplink and idles the server sync manager; resetSession restores the view fields for the next
 * session. refreshSelectedTarget reads the centering fields to choose what the camera centers on,
 * and the static refreshAcMap helpers forward updates only when the hood's current layer is an
 * alliance city layer.
 */
package unnamed;

import android.util.SparseArray;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.chat.ChatManager;
import jp.talveren.rpgplus.chat.data.ChatMessage;
import jp.talveren.rpgplus.common.callbacks.AreaLoadListener;
import jp.talveren.rpgplus.data.Donatable;
import jp.talveren.rpgplus.data.GameDataChange;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.LimitedItems;
import jp.talveren.rpgplus.data.LoginResult;
import jp.talveren.rpgplus.data.NeighborInfo;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerOutfitUnlock;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.data.TieredInvitationReward;
import jp.talveren.rpgplus.data.databaserow.AcMap;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.AreaFlag;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.data.databaserow.GuildDonateables;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.uplink.UplinkManager;

public class GameSessionManager
{
    private static final String logTag = GameSessionManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads and the constructor is private, so getInstance never
     * returns null and every caller shares these same fields.
     */
    private static final GameSessionManager instance = new GameSessionManager();
    /**
     * Compared against centerCameraType in refreshSelectedTarget; any other value leaves the
     * default target in place.
     */
    public static final String CENTER_CAMERA_TYPE_NPC = "NPC";
    public static final String CENTER_CAMERA_TYPE_BUILDING = "building";
    /**
     * Static rather than per instance; it starts true, is cleared by endSession and is set true
     * again by resetSession.
     */
    private static boolean sessionActive = true;

    public Area area;
    public AreaFlag areaFlag;

    public int selectedIndex;
    public NeighborInfo neighbor;
    public RivalInfo rival;
    public RivalInfo rivalOther;
    /**
     * Null means no centering request, in which case refreshSelectedTarget keeps the current
     * layer's pathfinder as the target.
     */
    public String centerCameraType = null;
    public int pendingCounter = 0;
    public int buildingId = -1; /* instance id of the building to center on, 0 or less matches any */
    public int targetId = 0; /* id of the building type or NPC to center on */
    public long lastUpdateTime = 0;

    /* ----------------------------------------------------------------------------------------- */
    /**
     * View state of the current game map
     */
    public ViewState state = new ViewState();
    public long       lastSyncMillis    = 0L;
    public long       lastPollMillis    = 0L;
    public int        sessionIndex      = 0;
    /** Render statistics of the map, published by its renderer every 15 seconds. */
    public int        frameRate         = 0;
    public long       skippedFrames     = 0L;
    public long       renderedFrames    = 0L;
    public long       longFrames        = 0L;
    /**
     * Target frame rate for the current device, set from the login result.
     */
    private int targetFps = -1;
    /**
     * Stays null until the first startSyncTimer call and is replaced on each later call, which is
     * why both timer methods check it for null.
     */
    private ScheduledThreadPoolExecutor syncExecutor;
    /**
     * Only initializeFromLogin assigns this, and only when the login result carries uplink info,
     * so it can be null when endSession runs.
     */
    public UplinkManager uplinkManager;

    /* ----------------------------------------------------------------------------------------- */
    private GameSessionManager()
    {

    }

    public static GameSessionManager getInstance()
    {
        return instance;
    }

    public static boolean isSessionActive()
    {
        return sessionActive;
    }

    /**
     * Building a fresh ViewState puts mode back to INVALID and label to null, so isInHood and
     * isInAcMap both return false until a loader sets a mode. buildingId becomes -1, which
     * refreshSelectedTarget treats as matching any instance of a building type.
     */
    public static void resetSession()
    {
        final GameSessionManager sessionManager = getInstance();
        sessionActive = true;
        // ViewState is an inner class, so it has to be created through this enclosing instance.
        sessionManager.state = sessionManager.new ViewState();
        sessionManager.area = null;
        sessionManager.areaFlag = null;
        sessionManager.neighbor = null;
        sessionManager.rival = null;
        sessionManager.centerCameraType = null;
        sessionManager.targetId = -1;
        sessionManager.buildingId = -1;
        sessionManager.selectedIndex = -1;
    }

    /**
     * The session is flagged inactive first. The executor is then shut down so that no new
     * InactivitySyncTask run is started while the uplink, the hood and the sync manager's queue
     * are being cleared.
     */
    public final void endSession()
    {
        sessionActive = false;
        stopSyncTimer();
        if(uplinkManager != null) {
            uplinkManager.disconnect();
        }
        HoodManager.reset();
        ServerSyncManager serverSyncManager = ServerSyncManager.getInstance();
        serverSyncManager.useLegacyRequest = false;
        // The queue is marked not ready to flush before it is emptied, and flushing is switched
        // off afterwards, which leaves the sync manager idle for the next login.
        serverSyncManager.setReadyToFlush(false);
        serverSyncManager.clearCommandQueue();
        serverSyncManager.setFlushing(false);
        GameState.getInstance().setLocked(false);
        ServerSyncManager.getInstance().useLegacyRequest = false;
    }

    /**
     * Receives events for the uplink connection built in initializeFromLogin. Generic payloads are
     * forwarded, subscription and chat events update ChatManager's maps, and forbidden,
     * unauthorized and disconnected events are ignored.
     */
    final class UplinkEventHandler implements UplinkManager.OnUplinkEventListener
    {
        @Override
        public void onEventWithPayload(JsonNode payload)
        {
            // Written with its full name because the imported UplinkManager is a different class
            // with the same simple name.
            jp.talveren.rpgplus.kingofthehill.uplink.UplinkManager.getInstance().onEvent(payload);
        }

        @Override
        public void onForbidden(JsonNode payload)
        {
        }

        @Override
        public void onUnauthorized(JsonNode payload)
        {
        }

        @Override
        public void onDisconnected(JsonNode payload)
        {
        }

        /**
         * Each authorized key is parsed into a channel, and keys that fail to parse are logged and
         * skipped. Every channel that does parse ends up with a message list, so later lookups in
         * messagesByChannel find one for it.
         */
        @Override
        public void onSubscribed(UplinkManager source, List<String> authorizedChannelKeys)
        {
            ChatManager chatManager = ChatManager.getInstance();
            for(String authorizedKey : authorizedChannelKeys) {
                ChatMessage.Channel channel = ChatManager.parseChannel(authorizedKey);
                if(channel == null) {
                    String message = "Unknown channel key received when updating channels: " + authorizedKey;
                    Logger3.error(ChatManager.class.getSimpleName(), message);
                    continue;
                }

                // Update keys for channels that have them
                if(channel.equals(ChatMessage.Channel.WAR)) {
                    chatManager.warChannelKey = authorizedKey;
                } else if(channel.equals(ChatMessage.Channel.GUILD)) {
                    chatManager.guildChannelKey = authorizedKey;
                }

                // ensure the message list exists
                if(!chatManager.messagesByChannel.containsKey(channel)) {
                    chatManager.messagesByChannel.put(channel, new ArrayList<ChatMessage>());
                }
            }
        }

        /**
         * Handle incoming new chat message from the server
         */
        @Override
        public void onReceivedChatMessage(ChatMessage message)
        {
            ChatManager chatManager = ChatManager.getInstance();
            ChatMessage.Channel channel = message.channel;
            // The list is looked up before filtering; it may be null if this channel has no entry
            // yet.
            List<ChatMessage> messages = chatManager.messagesByChannel.get(channel);

            // We must determine if the message should be shown before attempting to add it
            ArrayList<ChatMessage> incomingMessages = new ArrayList<>();
            incomingMessages.add(message);
            List<ChatMessage> unmutedMessages = chatManager.filterMutedMessages(incomingMessages);
            message = unmutedMessages.isEmpty() ? null : unmutedMessages.get(0);

            // Add message to local cache
            if(message != null) {
                // A channel that has no entry yet gets a new list holding just this message.
                if(messages == null) {
                    messages = new ArrayList<>();
                    messages.add(message);
                    chatManager.messagesByChannel.put(channel, messages);
                } else {
                    messages.add(message);
                }
                // The channel is marked unread before any listener is told about the message.
                chatManager.markUnread(channel);

                // Notify all listeners registered for this chatChannel that a new message has arrived
                List<ChatManager.ChatMessageListener> listeners =
                        (List<ChatManager.ChatMessageListener>) chatManager.listenersByChannel.get(channel);
                // Each listener receives the same unmuted message object that was just stored in
                // the channel's list.
                for(ChatManager.ChatMessageListener listener : listeners) {
                    listener.onAddMessage(message);
                }
            }
        }
    }

    /**
     * Holds the travel mode and label; mode starts as INVALID, loaders such as loadAcMap change
     * it, and isInHood and isInAcMap read it.
     */
    public final class ViewState
    {
        public MapTravelController.TravelDestination mode  = MapTravelController.TravelDestination.INVALID;
        public String            label = null;
    }

    /* --------------------------------------- Start Syncing ------------------------------------- */
    /**
     * Sends a sync request to the server on each run, unless the player has been inactive
     * for too many consecutive syncs.
     */
    public final class InactivitySyncTask implements Runnable
    {
        /**
         * Number of consecutive inactive syncs after which syncing is skipped.
         */
        private final int maxInactiveSyncs = 15;
        /**
         * Counts consecutive runs that found autoFlush false and goes back to 0 whenever a run
         * finds it true.
         */
        private int       inactiveSyncCount;

        public InactivitySyncTask()
        {
            inactiveSyncCount = 0;
        }

        @Override
        public final void run()
        {
            ServerSyncManager serverSyncManager = ServerSyncManager.getInstance();
            // The flag is read and then cleared in the same run, so each run only sees whether
            // something set autoFlush since the previous run.
            final boolean autoFlushActive = serverSyncManager.autoFlush;
            serverSyncManager.autoFlush = false;

            if(!autoFlushActive) {
                inactiveSyncCount++;
            } else {
                inactiveSyncCount = 0;
            }

            // With the limit of 15, runs 1 to 14 with autoFlush false still send a sync. From run
            // 15 on the count is 15 and no sync is sent, until a run that finds the flag true
            // resets the count to 0 and syncs again.
            if(inactiveSyncCount < maxInactiveSyncs) {
                // The new object is not kept; constructing it is the only step taken per sync.
                new PlayerSyncProtocol(null);
            }
        }
    }

    /**
     * Returns 30 until applyTargetFps has run, and afterwards one of 30, 20, 15 or 10.
     */
    public final int getTargetFps()
    {
        return targetFps == -1 ? 30 : targetFps;
    }

    /* ----------------------------------------------------------------------------------------- */
    /**
     * Returns true if the user is currently in The Hood
     */
    public final boolean isInHood()
    {
        return state.mode == MapTravelController.TravelDestination.HOOD;
    }

    /**
     * True once loadAcMap has set the mode to AC_MAP and until the mode changes again.
     */
    public final boolean isInAcMap()
    {
        return state.mode == MapTravelController.TravelDestination.AC_MAP;
    }


    /* ----------------------------------------- Loaders ----------------------------------------- */
    /**
     * Switches to the alliance city map and starts loading it
     */
    public final void loadAcMap(AreaLoadListener listener)
    {
        // The current layer's animations are cleared first, and the mode is set before the loader
        // is created, so any check of isInAcMap made during loading already sees AC_MAP.
        stopAreaAnimations();
        state.mode = MapTravelController.TravelDestination.AC_MAP;
        new AllianceCityLoader(listener);
    }

    /**
     * Starts loading an area for the given player data, replacing the current map layer.
     */
    public static void startArea(PlayerDataBundle playerData)
    {
        // The current layer is handed to the loader before it is replaced; it is null if no layer
        // has been loaded.
        MapLayer oldLayer = HoodManager.getInstance().area;
        new HoodAreaLoader(playerData, oldLayer);
    }
    /* ----------------------------------------- Updaters ----------------------------------------*/

    public static void refreshAcMapState(int profession)
    {
        final HoodManager hoodManager = HoodManager.getInstance();
        if(hoodManager.area instanceof AllianceCityBuildingManager) {
            ((AllianceCityBuildingManager) hoodManager.area).removeBuilding(profession);
        }
    }

    /**
     * Both ids are passed on unchanged and in the same order to updateLevel.
     */
    public static void refreshAcMapPair(int oldId, int newId)
    {
        final HoodManager hoodManager = HoodManager.getInstance();
        if(hoodManager.area instanceof AllianceCityBuildingManager) {
            ((AllianceCityBuildingManager) hoodManager.area).updateLevel(oldId, newId);
        }
    }

    /**
     * The parameter order differs from the callee: addConstruction takes the time, the building,
     * the level and then x.
     */
    public static void refreshAcMapBuilding(int level, String time, Building building, int x)
    {
        final HoodManager hoodManager = HoodManager.getInstance();
        if(hoodManager.area instanceof AllianceCityBuildingManager) {
            ((AllianceCityBuildingManager) hoodManager.area).addConstruction(time, building, level, x);
        }
    }

    public static void notifyNewsChanged()
    {
        MapEvent crimeEvent = new MapEvent(3, 0);
        // The changed flag is set right before notifying, because Observable-style notifyObservers
        // only delivers when that flag is set.
        PopupNotifier.mNewsObserverable.setChanged();
        PopupNotifier.mNewsObserverable.notifyObservers(crimeEvent);
    }

    public static void stopAreaAnimations()
    {
        // The tile grid is cleared only when both a layer and its grid exist, while the shared
        // animation manager is cleared in every case, even with no layer.
        HoodManager hoodManager = HoodManager.getInstance();
        MapLayer mGridRenderable = hoodManager.area;
        if(mGridRenderable != null) {
            TileGrid grid = mGridRenderable.grid;
            if(grid != null) {grid.clear();}
        }
        AnimationSkeleton.sAnimationManager.clear();
    }

    /* ----------------------------------------------------------------------------------------- */
    /**
     * Sets the currently selected target in the cache so that it can be centered on the screen when an action that
     * requires screen center is performed.
     */
    public final void refreshSelectedTarget()
    {
        final HoodManager   hoodManager = HoodManager.getInstance();
        // The default target is the current layer's pathfinder, or null with no layer. Each branch
        // below replaces it only when a match is found, so a failed search still centers on the
        // pathfinder.
        MapObject selectedTarget = (hoodManager.area == null) ? null : hoodManager.area.pathfinder;

        if(centerCameraType != null) {
            if(CENTER_CAMERA_TYPE_BUILDING.equals(centerCameraType)) {
                if(state.mode == MapTravelController.TravelDestination.HOOD) {
                    BuildingSprite tempSelectedTarget = null;
                    // In the hood, a building matches when its object id equals targetId;
                    // buildingId is not consulted on this path.
                    for(MapObject mapObject : HoodManager.getInstance().area.occupants) {
                        if(mapObject.id == targetId && mapObject instanceof BuildingSprite) {
                            tempSelectedTarget = (BuildingSprite) mapObject;
                            break;
                        }
                    }
                    if(tempSelectedTarget != null) {
                        selectedTarget = tempSelectedTarget;
                    }
                } else {
                    AreaBuildingSprite tempSelectedTarget = null;
                    // Example: with targetId 12 and buildingId 0, the first AreaBuildingSprite
                    // whose buildingId is 12 is chosen. With buildingId 7, it must also have id 7.
                    for(MapObject mapObject : HoodManager.getInstance().area.occupants) {
                        if(!(mapObject instanceof AreaBuildingSprite)) {
                            continue;
                        }
                        AreaBuildingSprite candidate = (AreaBuildingSprite) mapObject;
                        // a buildingId of 0 or less matches any instance of the building type
                        if(candidate.buildingId.intValue() == targetId && (buildingId <= 0 || candidate.id == buildingId)) {
                            tempSelectedTarget = candidate;
                            break;
                        }
                    }
                    if(tempSelectedTarget != null) {
                        selectedTarget = tempSelectedTarget;
                    }
                }
            } else if(CENTER_CAMERA_TYPE_NPC.equals(centerCameraType)) {
                // For an NPC request, the layer's findBuildingById is asked for targetId; a null
                // answer keeps the default target.
                NpcCharacter npc = HoodManager.getInstance().area.findBuildingById(targetId);
                if(npc != null) {
                    selectedTarget = npc;
                }
            }
        }

        // The cache is reset before the target is stored, so only the newly chosen target remains
        // in it.
        Game.getCacheHolder().reset();
        Game.getCacheHolder().setSelectedTarget(selectedTarget);
    }

    /* ----------------------------------------------------------------------------------------- */
    /**
     * Applies the login result to the game state.
     */
    public final void initializeFromLogin(DatabaseAdapter dba,
                                          LoginResult result,
                                          NullKeyMap<Integer,BuildingProduction> production,
                                          NullKeyMap<Integer, PlayerItemEntry> playerItems,
                                          List<ItemSlotRef> itemUnequipOutRefs,
                                          LocalPlayerOutfit outfitState)
    {
        // The login result is spread over GameState, PlayerInventory2 and helper classes. The item
        // ids referenced by the limited item, referral rewards and donatables are then collected
        // and resolved in one item query, and each reward or donatable gets its Item from that
        // list.
        GameState gameState = GameState.getInstance();
        final Player        player              = result.mPlayer;
        final PlayerInventory2 playerInventory = PlayerInventory2.forPlayer(player.mPlayerID);

        // item ids to load from the database
        List<String> ids                       = new ArrayList<>();
        List<String> buyIds                    = new ArrayList<>();

        /* set the default class bonus */
        final List<CharacterClassBuff> classBonus = RPGPlusApplication.getCustomDatabaseTable()
                                                 .getCharacterClassBuffs(dba, player.mCharacterClassId);
        // The consumable manager is set up before setPlayer receives the player and the class
        // buffs read just above.
        gameState.consumableManager.initialize(dba);
        gameState.player.setPlayer(player, classBonus);

        playerInventory.objectsById = production;

        // A null map or list from the caller leaves the inventory's existing value in place.
        // heroEquipment is built from itemUnequipOutRefs either way, even when it is null.
        if(playerItems != null) {
            playerInventory.itemLookup = playerItems;
        }
        if(itemUnequipOutRefs != null) {
            playerInventory.entries = itemUnequipOutRefs;
        }
        gameState.player.heroEquipment = new HeroEquipmentImpl(itemUnequipOutRefs);
        
        HeroEquipHelper.registerEquipSlots(RPGPlusApplication.getCustomDatabaseTable().getHeroEquipSlots(dba));

        gameState.lootTables = result.mPlayerTerrain;

        gameState.playerProps = result.mPlayerProps;
        gameState.players = result.mRequesters;
        gameState.otherPlayers = result.mNeighbors;
        gameState.sharedGameProperties = result.mSharedGameProperties;
        gameState.serverUrl = result.mCalculatedSharedGamePropertiesMd5;
        gameState.serverMessage = result.mSharedGamePropertiesMd5;
        gameState.primaryHoodExpansion = result.mHoodExpansion;
        gameState.secondaryHoodExpansion = result.mHoodExpansionLength;
        gameState.tertiaryHoodExpansion = result.mHoodExpansionWidth;
        // Each size is a terrain dimension shifted left by 2, that is times 4. For example, 10
        // rows of 8 entries give a width of 40 and a height of 32.
        final int serverHoodWidth = gameState.lootTables.size() << 2;
        final int serverHoodHeight = gameState.lootTables.get(0).size() << 2;
        // The saved values default to the server sizes, so when nothing is saved the sizes compare
        // equal and no refresh is flagged.
        final int hoodWidth = Game.getPrefsService().getInt(PrefKeys.HOOD_WIDTH, serverHoodWidth);
        final int hoodHeight = Game.getPrefsService().getInt(PrefKeys.HOOD_HEIGHT, serverHoodHeight);
        // If the cached hoodWidth or hoodHeight is less than the server values,
        // the player gets flagged for refresh and the cached record is updated
        gameState.needsRefresh = (hoodWidth < serverHoodWidth || hoodHeight < serverHoodHeight);

        if(gameState.needsRefresh){
            // Only the server sizes are written, so a later login with unchanged server sizes
            // compares equal and does not flag a refresh.
            Game.getPrefsService().edit().putInt(PrefKeys.HOOD_WIDTH, serverHoodWidth).putInt(PrefKeys.HOOD_HEIGHT, serverHoodHeight).commit();
        }
        gameState.statusMessage = result.mVIPExpireDate;
        gameState.garLeaderboards = result.mCurrentLeaderBoards;

        gameState.mysteryGifts = result.mCrateItems;
        gameState.pendingEvents = result.playerVariableItems;
        gameState.guildWarState = result.hrOtherPlayerAction;
        gameState.tierPackState = result.hrEventEnd;

        GuildDetails guild = result.mGuild;
        if (guild != null) {
            // The inventory map is rebuilt only when an inventory list exists, but member ranks
            // are always updated. A null guild skips both steps and is still stored.
            if (guild.mInventoryList != null) guild.updateGuildInventoryMap();
            guild.updateMemberRanks();
        }
        gameState.guildDetailsHolder.setDetails(guild);
        gameState.applyEventResult(dba, result.mEventResult);

        if(result.mStartupPopups != null) {
            gameState.startupPopups = result.mStartupPopups;
            gameState.worldDominationCampaign = result.mStartupPopups.mCampaignResults;
            if(gameState.startupPopups.mWdNames != null) {
                // These clones give GameState its own lists, so adding to or removing from them
                // leaves the startup popup's lists unchanged.
                gameState.messageKeys       = (ArrayList) gameState.startupPopups.mWdNames.clone();
            }
            if(gameState.startupPopups.mWarResults != null) {
                gameState.gvgWarResults = (ArrayList) gameState.startupPopups.mWarResults.clone();
            }
            if(gameState.startupPopups.mKothResults != null) {
                gameState.warResults = (ArrayList) gameState.startupPopups.mKothResults.clone();
            }
            if(gameState.startupPopups.mRaidBossEventResults != null) {
                // Unlike the lists above, this is stored by reference and shared with the startup
                // popup object.
                gameState.raidBossLeaderboard = gameState.startupPopups.mRaidBossEventResults;
            }
        }

        gameState.popup = result.mPopup;
        gameState.newspaper = result.mNewspaper;
        gameState.playerWalls = gameState.newspaper.getPlayerWalls();
        gameState.areaMasteries = result.mPlayerAreaMastery;
        gameState.jobTotalsByArea = RPGPlusApplication.getCustomDatabaseTable().getAreaTotalJobCounts(dba);

        // The local changes are reset after setPlayer, so no change made before this load stays applied.
        if (gameState.player != null) {
            gameState.player.localChanges = new PlayerStats2();
        }
        gameState.playerState = outfitState;

        // Need to now apply the loaded outfit unlocks
        if(result.mPlayerOutfitUnlocks != null && result.mPlayerOutfitUnlocks.size() > 0) {
            for(PlayerOutfitUnlock playerOutfitUnlock : result.mPlayerOutfitUnlocks) {
                OutfitUtils.unlockOutfitOption(playerOutfitUnlock.mOutfitOptionID);
            }
        }

        if(result.mFemaleOutfits != null) {
            gameState.textGroups = result.mFemaleOutfits;
        }

        if(result.mMaleOutfits != null) {
            gameState.nameGroups = result.mMaleOutfits;
        }

        if(result.mActiveEventLeaderboardRewarded != null) {
            gameState.eventLeaderboardRewards = result.mActiveEventLeaderboardRewarded;
        }

        if(result.mEpicBossPromotion != null){
            gameState.epicBossPromotion = result.mEpicBossPromotion;
        }

        // Limited Items -----------------
        if(result.mLimitedItems.mItems.size() > 0 && result.mLimitedItems.mItems.get(0) != null) {
            // Ids are collected as strings because the item query takes string ids; each is
            // produced by string concatenation.
            ids.add("" + result.mLimitedItems.mItems.get(0));
        }
        // Referrals ---------------------
        if(result.tieredInvitationRewards != null) {
            for(TieredInvitationReward reward : result.tieredInvitationRewards) {
                ids.add("" + reward.itemId);
            }
        }

        // Referred Starter Rewards ---------------------
        if(result.tieredInvitationRewardStarterInfo != null) {
            for(TieredInvitationReward reward : result.tieredInvitationRewardStarterInfo) {
                ids.add("" + reward.itemId);
            }
        }

        // Donatables
        List<GuildDonateables> guildDonateables = null;
        // When the server sends no donatables, every row of the database table is used instead and
        // its ids are queued. guildDonateables stays null otherwise, and the populate step further
        // down relies on that.
        if(result.donatables.isEmpty()) {
            guildDonateables = RPGPlusApplication.getCustomDatabaseTable().getGuildDonateabless(dba);
            for(GuildDonateables donateable : guildDonateables) {
                ids.add("" + donateable.mDonateTypeId);
            }
        }
        else {
            for(Donatable donateable : result.donatables) {
                ids.add("" + donateable.donateTypeId);
            }
        }
        // A single query resolves every queued id. The same id may be queued more than once, for
        // example when a referral reward and a donatable share an item.
        List<Item> allCratePrizes = RPGPlusApplication.getCustomDatabaseTable().getItemListByIdsInString(dba, ids);
        // only the first limited item is used
        if(result.mLimitedItems.mItems.size() > 0) {
            Integer id = result.mLimitedItems.mItems.get(0);
            if(id != null) {
                Item limitedItem = GameState.findItemById(allCratePrizes, id);
                // The start date is copied onto the result only when the item was found with a
                // non-zero id, and this happens before updateWith reads the result.
                if(limitedItem != null && limitedItem.mId != 0) {
                    result.mLimitedItems.mStartDate = limitedItem.mStartDate;
                }
            }
        }
        LimitedItems.updateWith(result.mLimitedItems);

        if(result.tieredInvitationRewards != null) {
            ArrayList<ReferralReward> extractedRewards = new ArrayList<>();
            // Referral rewards also get a description looked up from the string table by item id.
            // Starter rewards below get only the item, with no description.
            for(TieredInvitationReward reward : result.tieredInvitationRewards) {
                ReferralReward extractedReward = new ReferralReward(reward);
                Item item = GameState.findItemById(allCratePrizes, reward.itemId);
                extractedReward.item = item;
                if(item != null && item.mId != 0) {
                    extractedReward.description = GameState.getInstance().getStringById(item.mId);
                }
                extractedRewards.add(extractedReward);
            }
            gameState.eventState.sortedTiers = extractedRewards;
        }
        if(result.tieredInvitationRewardStarterInfo != null) {
            ArrayList<ReferralReward> extractedRewards = new ArrayList<>();

            for(TieredInvitationReward reward : result.tieredInvitationRewardStarterInfo) {
                ReferralReward extractedReward = new ReferralReward(reward);
                Item item = GameState.findItemById(allCratePrizes, reward.itemId);
                extractedReward.item = item;
                extractedRewards.add(extractedReward);
            }
            gameState.eventState.rewardTiers = extractedRewards;
        }
        
        if (result.invitationRewardsTier != null) {
            gameState.eventState.rewardsTier = result.invitationRewardsTier;
        }

        gameState.offerProvider = result.wallOfferProvider;

        // Populate donate objects
        if(result.donatables.isEmpty() && guildDonateables != null) {
            for(GuildDonateables donateables : guildDonateables) {
                Donatable donatable         = new Donatable();
                donatable.donateTypeId      = donateables.mDonateTypeId;
                donatable.donateType        = donateables.mDonateType;
                donatable.isAvailable       = donateables.mIsAvailable == 1;
                Item item                   = GameState.findItemById(allCratePrizes, donateables.mDonateTypeId);
                donatable.item              = item;
                result.donatables.add(donatable);
            }
        }
        else {
            for(Donatable donatable : result.donatables) {
                Item item = GameState.findItemById(allCratePrizes, donatable.donateTypeId);
                donatable.item = item;
            }
        }
        gameState.donatables = result.donatables;

        List<AcMap> maps = RPGPlusApplication.getCustomDatabaseTable().getAcMaps(dba);
        // The map is rebuilt from scratch and keyed by map id, so if two rows share an id the
        // later row wins.
        gameState.acMaps = new HashMap<>();
        for(AcMap map : maps) {
            gameState.acMaps.put(map.id, map);
        }

        // Set up the chat manager to support uplink.
        if(result.chatInfo != null && result.chatInfo.uplinkInfo != null) {
            // This is the only place the manager is created; without uplink info the field keeps
            // whatever value it already held.
            uplinkManager = new UplinkManager(RPGPlusApplication.getAppContext(), result.chatInfo.uplinkInfo,
                                              new UplinkEventHandler());
        } else {
            Logger3.error(logTag, "ChatInfo or UplinkInfo server response is null");
        }

        // Apply cost overrides from the game data changes
        for(final GameDataChange gameDataChange : result.mGameDataChanges) {
            Class typeClass = GameState.JSON_TYPE_STRING_TO_CLASS_MAP.get(gameDataChange.mTargetType);
            GameState costState = GameState.getInstance();
            int changedId = gameDataChange.mTargetId;
            GameState.CostOverride costOverride = new GameState.CostOverride(gameDataChange.mMoneyCost, gameDataChange.mGoldCost,
                                                                             gameDataChange.mRespectCost, gameDataChange.mInStore == 1);
            SparseArray<GameState.CostOverride> overrides = costState.costOverrides.get(typeClass);
            if(overrides == null) {
                overrides = new SparseArray<>();
                costState.costOverrides.put(typeClass, overrides);
            }
            overrides.put(changedId, costOverride);
        }

        // A rate of zero from the server is treated as missing and replaced by 30 before snapping.
        if(result.mTargetFps != 0) {
            applyTargetFps(result.mTargetFps);
        } else {
            applyTargetFps(30);
        }
    }

    /**
     * Snaps any requested rate down to one of four supported values, 30, 20, 15 or 10. For
     * example, 25 becomes 20, 16 and 15 become 15, and anything below 15, including zero or
     * negative values, becomes 10. A request of 30 or more is capped at 30.
     */
    private void applyTargetFps(int target)
    {
        // use one of our valid frame rate values
        if(target >= 30) {
            targetFps = 30;
        } else if(target >= 20) {
            targetFps = 20;
        } else if(target >= 15) {
            targetFps = 15;
        } else {
            targetFps = 10;
        }
    }

    /**
     * Any previous executor is shut down first, so only one sync task is scheduled at a time, and
     * each start creates a new task whose inactivity count begins at 0. The first run happens at
     * once; after that, the delay in seconds from sharedGameProperties counts from the end of each
     * run, so initializeFromLogin must have set those properties first.
     */
    public final void startSyncTimer()
    {
        if(syncExecutor != null) { syncExecutor.shutdownNow(); }
        syncExecutor = new ScheduledThreadPoolExecutor(1);
        syncExecutor.scheduleWithFixedDelay(new InactivitySyncTask(), 0L, GameState.getInstance().sharedGameProperties.mServerSyncTimeSeconds, TimeUnit.SECONDS);
    }

    public final void stopSyncTimer()
    {
        // shutdownNow cancels pending runs and interrupts a running one. The field is not cleared,
        // so a later startSyncTimer simply shuts it down again before replacing it.
        if(syncExecutor != null) { syncExecutor.shutdownNow(); }
    }
}
