package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.RaidBossEvent;
import jp.talveren.rpgplus.data.RaidBossFightPlayer;
import jp.talveren.rpgplus.data.RaidBossGuildDetails;
import jp.talveren.rpgplus.data.RaidBossLoot;
import jp.talveren.rpgplus.data.RaidBossPlayer;
import jp.talveren.rpgplus.data.RaidBossToken;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossActivity;
import jp.talveren.rpgplus.game.activities.raidboss.model.RaidBossLeaderboardMap;

/** Stores and manages all information about the raid boss event */
public final class RaidBossManager {

	public static final String PLAYER_FILTER_STRING = "gree.raidboss.player";
	public static final String ACTIVE_FIGHTS_FILTER_STRING = "gree.raidboss.activefights";
	public static final String COMPLETED_FIGHTS_FILTER_STRING = "gree.raidboss.completedfights";
	public static final String RAID_BOSS_TOKEN_LOAD_COMPLETE = "gree.raidboss.token_available";
	public static final int VICTORIES_CACHE_SIZE = 20;
	public static final int PURCHASES_TILL_TOOLTIP_STOPS = 5;
	
	/**
	 * Created eagerly at class load, so the constructor reads preferences as soon as the class is
	 * first used.
	 */
	private final static RaidBossManager instance = new RaidBossManager();
	public static synchronized RaidBossManager getInstance() {
		return instance;
	}
	
	private RaidBossManager() {
		// An absent preference yields "", which splits into one empty string and is skipped below.
		String[] victoryIds = Game.getPrefsService().getString("raidBossVictoriesShown", "").split(" ");
		this.victoriesShown = new NullKeyMap<String, String>();
		this.reloadsPurchased = Game.getPrefsService().getInt("raidBossReloadsPurchased", 0);
		
		// Only store the last 'VICTORIES_CACHE_SIZE' elements in the list
		for (int i = victoryIds.length - 1, s = Math.max(0, victoryIds.length - VICTORIES_CACHE_SIZE); i >= s; i--) {
			String victoryString = victoryIds[i];
			if ("".equals(victoryString))
				continue;
			String[] split = victoryString.split(",");
			// Entries without exactly three comma-separated fields are dropped; the third field
			// becomes the map key.
			if (split.length != 3)
				continue;
			
			// A later duplicate key replaces an earlier one, so a key stays once.
			this.victoriesShown.put(split[2], victoryString);
		}
	}

	public static NullKeyMap<String, String> getVictoriesShown() {
		return getInstance().victoriesShown;
	}
	
	public static void setVictoriesShown(NullKeyMap<String, String> victoriesShown) {
		getInstance().victoriesShown = victoriesShown;
		StringBuilder builder = new StringBuilder();
		int victoryCount = 0;
		for (String id : victoriesShown.keySet()) {
			builder.append(victoriesShown.get(id));
			builder.append(" ");
			// The check runs after appending, so up to VICTORIES_CACHE_SIZE + 1 entries are
			// written; the constructor reads back only the last VICTORIES_CACHE_SIZE.
			if (++victoryCount > VICTORIES_CACHE_SIZE)
				break;
		}
		// Entries are joined with a trailing space, matching the split on " " in the constructor.
		Game.getPrefsService().edit().putString("raidBossVictoriesShown", builder.toString()).commit();
	}

	public static void incrementReloadsPurchased() {
		// Rereads the stored count before incrementing, so the in-memory value follows the
		// preference rather than any earlier field value.
		getInstance().reloadsPurchased = Game.getPrefsService().getInt("raidBossReloadsPurchased", 0);
		getInstance().reloadsPurchased++;
		Game.getPrefsService().edit().putInt("raidBossReloadsPurchased", getInstance().reloadsPurchased).commit();
	}

	/** The current event */
	public RaidBossEvent currentEvent;

	public final List<RaidBossLoot> loots = new ArrayList<RaidBossLoot>();
	
	private final List<RaidBossPlayer> players = new ArrayList<RaidBossPlayer>();
	
	/** All bosses in the current event. */
	public final SnapshotList<RaidBoss> bosses = new SnapshotList<RaidBoss>();
	
	/** All fight players in the current event. */
	public final List<RaidBossFightPlayer> fightPlayers = new ArrayList<RaidBossFightPlayer>();
	
	/** The players fight info. */
	public RaidBossFightPlayer fightPlayer;
	
	private final List<RaidBoss> bossCache = new ArrayList<RaidBoss>();
	
	public final List<GuildPlayerEntry> guildPlayers = new ArrayList<GuildPlayerEntry>();
	public ChangeNotifier changeNotifier = new ChangeNotifier();
	
	public List<RaidBossToken> tokens;
	
	/** The active fight list. */
	public final NotifyingList<ActiveFightEntry> activeFightList = new NotifyingList<ActiveFightEntry>(ACTIVE_FIGHTS_FILTER_STRING);
	
	/** The completed fight list. */
	public NotifyingList<CompletedFightEntry> completedFightList = new NotifyingList<CompletedFightEntry>(COMPLETED_FIGHTS_FILTER_STRING);
	private final SparseArray<List<RaidBossFightPlayer>> fightPlayersByBoss = new SparseArray<List<RaidBossFightPlayer>>();
	public final List<GuildMemberInfo> guildMembers = new ArrayList<GuildMemberInfo>();
	public final NullKeyMap<String, Integer> victoryCounts = new NullKeyMap<String, Integer>();
	public final SnapshotList<String> victoryIds = new SnapshotList<String>();
	public final SnapshotList<FightResult> fightResults = new SnapshotList<FightResult>();
	/** The active fight. */
	public ActiveFightEntry activeFight;
	
	/** The guild info for the current event. */
	public RaidBossGuildDetails guildDetails;

	/** The player of the current event. */
	public RaidBossPlayer player;
	
	/** A map of victories that have been shown to the player. The key is the
	 * third comma-separated field of a stored victory string, the value is
	 * the whole string. */
	public NullKeyMap<String, String> victoriesShown;
	/** The leaderboard map model */
	private RaidBossLeaderboardMap leaderboardMap;
	/** The number of reloads purchased by this user */
	public int reloadsPurchased;
	public int fightCount;
	
	/** The activity. */
	public RaidBossActivity activity = null;
	public Context context = null;
	/** The date stored under the unread victories preference */
	public Date unreadVictoriesDate = Game.getStore().parseDate(Game.getPrefsService().getString("raidBossUnreadVictories", ""));

	public final RaidBossLeaderboardMap getLeaderboardMap() {
		// Created lazily on first request and reused afterwards.
		if (leaderboardMap == null) {
			leaderboardMap = new RaidBossLeaderboardMap();
		}
		return leaderboardMap;
	}

	public final void setUnreadVictoriesDate(Date unreadVictoriesDate) {
		this.unreadVictoriesDate = unreadVictoriesDate;
		Game.getPrefsService().edit().putString("raidBossUnreadVictories", Game.getStore().formatDate(unreadVictoriesDate)).commit();
	}

	/** The boss of the active fight, or null if there is none */
	public final RaidBoss getActiveBoss() {
		return activeFight == null ? null : activeFight.boss;
	}

	/** Returns the fight player list for the given key, creating it on first access */
	public final List<RaidBossFightPlayer> getFightPlayers(int bossId) {
		List<RaidBossFightPlayer> list;
		// Creates and stores an empty list on first access, so callers never get null and may add
		// to the returned list.
		if (fightPlayersByBoss.get(bossId) == null) {
			list = new ArrayList<RaidBossFightPlayer>();
			fightPlayersByBoss.put(bossId, list);
		} else {
			list = fightPlayersByBoss.get(bossId);
		}
		return list;
	}

	/** Finds the guild member with the given name, or a placeholder member if none matches */
	public final GuildMemberInfo getGuildMember(String playerName) {
		GuildMemberInfo found = null;
		Iterator<GuildMemberInfo> iterator = guildMembers.iterator();
		while (iterator.hasNext()) {
			GuildMemberInfo member = iterator.next();
			if (playerName.equals(member.playerName)) {
				found = member;
				break;
			}
		}
		// An unmatched name returns a new placeholder member each call, never null; playerName
		// must not be null.
		return found == null ? new GuildMemberInfo("?", "?", GuildMemberInfo.GuildRole.MEMBER) : found;
	}

	public final RaidBoss getBossById(int bossId) {
		Iterator<RaidBoss> iterator = bosses.iterator();
		while (iterator.hasNext()) {
			RaidBoss boss = iterator.next();
			// Null entries in the list are skipped.
			if (boss != null && boss.mBossId == bossId) {
				return boss;
			}
		}
		return null;
	}

	public final int getMinAmmoRequired(int index) {
		// Out-of-range indexes, including negative ones, yield 0 instead of throwing.
		return index >= 0 && index < loots.size() ? loots.get(index).mMinAmmoRequired : 0;
	}

	/**
	 * The least damage (the loots' minimum ammo) that earns the boss's loot, or Integer.MAX_VALUE
	 * when the boss has no loot.
	 */
	public final int getMinDamageRequired(int bossId) {
		int min = Integer.MAX_VALUE;
		for (RaidBossLoot loot : loots) {
			if (loot.mBossId == bossId && loot.mMinAmmoRequired < min) {
				min = loot.mMinAmmoRequired;
			}
		}
		return min;
	}

	public final String getTokenDescription() {
		if (currentEvent == null) {
			return "";
		}
		Item tokenItem = currentEvent.mTokenItem;
		return tokenItem == null ? "" : tokenItem.mConsumeDescription;
	}

	public final Item getTokenItem() {
		return currentEvent == null ? null : currentEvent.mTokenItem;
	}

	/** The image path of the event's token item, or null while there is no event or token. */
	public final String getTokenName() {
		Item tokenItem = getTokenItem();
		return tokenItem == null ? null : ImageUrls.forCacheKey(tokenItem.mBaseCacheKey);
	}

	public final boolean isEventActive() {
		return currentEvent != null && Game.getStore().isWithinHours(currentEvent.mStartDate, currentEvent.mDurationHours);
	}

	/** Stores the given player data and notifies listeners */
	public final void updatePlayer(RaidBossPlayer newPlayer) {
		if (newPlayer != null) {
			// The first player object is kept and later updates copy three fields into it, so
			// references held elsewhere see the new values.
			if (player == null) {
				player = newPlayer;
			} else {
				player.mEventId = newPlayer.mEventId;
				player.mTokenAmount = newPlayer.mTokenAmount;
				player.mPlayerId = newPlayer.mPlayerId;
			}
			// Listeners are notified only for non-null input; null leaves the current player
			// unchanged.
			sendBroadcast(PLAYER_FILTER_STRING);
		}
	}

	private void sendBroadcast(String action) {
		// Without a context no broadcast is sent and the change passes silently.
		if (context != null) {
			Intent intent = new Intent(action);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	/** A list that sends a local broadcast whenever it is modified */
	public static final class NotifyingList<T> extends ArrayList<T> {
		public Context context;
		public final String filterAction;

		public NotifyingList(String filterAction) {
			this.filterAction = filterAction;
		}

		/**
		 * The copy keeps the filter action but not the context, so it stays silent until a context
		 * is set.
		 */
		public NotifyingList(NotifyingList<T> clone) {
			super(clone);
			filterAction = clone.filterAction;
		}

		@Override
		public final boolean add(T object) {
			boolean result = super.add(object);
			broadcast();
			return result;
		}

		@Override
		public final void add(int index, T object) {
			super.add(index, object);
			broadcast();
		}

		@Override
		public final boolean addAll(Collection<? extends T> collection) {
			boolean result = super.addAll(collection);
			broadcast();
			return result;
		}

		@Override
		public final boolean addAll(int index, Collection<? extends T> collection) {
			boolean result = super.addAll(index, collection);
			broadcast();
			return result;
		}

		@Override
		public final void clear() {
			super.clear();
			broadcast();
		}

		@Override
		public final T remove(int index) {
			T result = super.remove(index);
			broadcast();
			return result;
		}

		@Override
		public final boolean remove(Object object) {
			boolean result = super.remove(object);
			broadcast();
			return result;
		}

		@Override
		public final T set(int index, T object) {
			T result = super.set(index, object);
			broadcast();
			return result;
		}

		@Override
		public final boolean removeAll(Collection<?> collection) {
			boolean result = super.removeAll(collection);
			broadcast();
			return result;
		}

		@Override
		public final boolean retainAll(Collection<?> collection) {
			boolean result = super.retainAll(collection);
			broadcast();
			return result;
		}
		
		private void broadcast() {
			if (context != null) {
				Intent intent = new Intent(filterAction);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		}
	}

	/** Loads the token item of the current event from the database */
	public final class TokenItemLoadTask extends DatabaseAgent.DatabaseTaskWithResult {
		@Override
		protected final void onResult(Object result) {
			Item item = (Item) result;
			super.onResult(item);
			RaidBossManager manager = RaidBossManager.getInstance();
			// Runs after doInBackground and assumes currentEvent is still non-null.
			manager.currentEvent.mTokenItem = item;
			manager.sendBroadcast(RAID_BOSS_TOKEN_LOAD_COMPLETE);
		}

		@Override
		protected final Object doInBackground(DatabaseAdapter adapter) {
			RaidBossEvent event = RaidBossManager.getInstance().currentEvent;
			// Requires currentEvent to be non-null when the task runs.
			return RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, event.mTokenId);
		}

		public TokenItemLoadTask() {
			RPGPlusApplication.getDatabaseAgent().super();
		}
	}

	public final class ChangeNotifier extends Observable {
		public final void markChanged() {
			// Exposes the protected setChanged so callers can mark changes before notifying
			// observers.
			setChanged();
		}
	}
	
}
