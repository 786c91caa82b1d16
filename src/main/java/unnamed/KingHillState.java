/*
 * Holds the process-wide state of the running event: the event, the player's guild and player
 * record, the current war with its battles, leaderboard rewards, deploy rankings, units,
 * multipliers and hottimes. updateFromDetails replaces nearly all of it at once from a server
 * response, or clears it when given null. The query methods derive time-based answers (deploys
 * regenerated, current or last ended battle, whether the event or war is running) from
 * Game.getStore().currentTimeMillis(). It also owns the battle-end scheduler and defines the
 * broadcast action strings its tasks and listeners use.
 */
package unnamed;

import com.lorsarix.crimecity.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.talveren.rpgplus.data.GarLeaderboard;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.kingofthehill.BroadcastReceiverManager;
import jp.talveren.rpgplus.kingofthehill.data.Battle;
import jp.talveren.rpgplus.kingofthehill.data.Event;
import jp.talveren.rpgplus.kingofthehill.data.EventDetailsResponse;
import jp.talveren.rpgplus.kingofthehill.data.Guild;
import jp.talveren.rpgplus.kingofthehill.data.GuildInfo;
import jp.talveren.rpgplus.kingofthehill.data.HotspotReward;
import jp.talveren.rpgplus.kingofthehill.data.Hottime;
import jp.talveren.rpgplus.kingofthehill.data.KingHillUnit;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardReward;
import jp.talveren.rpgplus.kingofthehill.data.Player;
import jp.talveren.rpgplus.kingofthehill.data.PlayerDeployTuple;
import jp.talveren.rpgplus.kingofthehill.data.ThresholdMultiplier;
import jp.talveren.rpgplus.kingofthehill.data.War;
import jp.talveren.rpgplus.kingofthehill.data.WarResult;
import jp.talveren.rpgplus.kingofthehill.model.LeaderboardInfo;

public final class KingHillState {
    public static final String MAP_IMAGE_FORMAT = ".png";

    public static final String MAP_IMAGE_PATH = "images/koth_maps/";

    public static final String GUILD_LEADERBOARD_TYPE = "kh_guild";

    public static final String INDIVIDUAL_LEADERBOARD_TYPE = "kh_individual";

    public static final String INDIVIDUAL_WAR_LEADERBOARD_TYPE = "kh_individual_war";

    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat();

    private static KingHillState instance = null;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object; the field initializers, including the battle-end scheduler, run at that point.
     */
    public static synchronized KingHillState getInstance() {
        if (instance == null) {
            instance = new KingHillState();
        }
        return instance;
    }

    /**
     * Current event, if any
     */
    public Event currentEvent = null;
    /**
     * Replaced by updateFromDetails; getGuildColor returns EMPTY for every guild while this is
     * null.
     */
    public Guild myGuild = null;
    public Player player = null;
    public War currentWar = null;
    public WarResult warResult = null;
    /**
     * Concurrent map keyed by an integer id; updateFromDetails leaves it untouched.
     */
    public Map<Integer, HotspotReward> hotspotRewards = new ConcurrentHashMap<Integer, HotspotReward>();

    /**
     * Refilled by updateFromDetails in natural PlayerDeployTuple order with rank set to the
     * 1-based position; the list object itself is never replaced.
     */
    public final List<PlayerDeployTuple> playerDeploys = new ArrayList<PlayerDeployTuple>();
    /**
     * The event's war length in ms, computed by setEvent; setEvent(null) leaves the previous value
     * in place.
     */
    public int warDurationMillis = 0;

    /**
     * Cached leaderboard ids, looked up lazily from the game's GAR leaderboards.
     */
    private long guildLeaderboardId = 0;

    /**
     * Zero or less means not cached: getLeaderboardId searches again on every call until it finds
     * a positive id.
     */
    private long individualLeaderboardId = 0;

    private long individualWarLeaderboardId = 0;
    /**
     * Read through getLeaderboardIdForEvent, which maps a missing event id to 0.
     */
    public final Map<Integer, Long> leaderboardIdsByEventId = new HashMap<>();

    private final List<KingHillUnit> kingHillUnits = new ArrayList<>();

    public final List<ThresholdMultiplier> thresholdMultipliers = new ArrayList<>();

    public boolean optedIn = false;

    public boolean initialized = false;

    /**
     * Built during construction with this instance passed in, so the scheduler reads currentWar
     * and currentEvent from this same object.
     */
    public BattleEndScheduler battleEndScheduler = new BattleEndScheduler(this);

    public BroadcastReceiverManager broadcastReceiverManager = new BroadcastReceiverManager();

    public int pendingDeployCount;
    public int pendingRewardCount;
    public int pendingMultiplierCount;
    public int pendingUnitCount;
    public int pendingHotspotCount;
    public int pendingLeaderboardCount;

    public final List<Item> items = new ArrayList<>();
    public final List<Hottime> hottimes = new ArrayList<>();

    public static final String UNIT_DEPLOYED_FILTER_STRING = "jp.talveren.kingofthehill.unit_deployed";
    public static final String WAR_UPDATED_FILTER_STRING = "jp.talveren.kingofthehill.war_updated";
    public static final String BATTLES_UPDATED_FILTER_STRING = "jp.talveren.kingofthehill.battles_updated";
    public static final String WAR_RESULT_RECEIVED_FILTER_STRING = "jp.talveren.kingofthehill.war_result_received";
    public static final String WAR_DECLARATION_SENT_FILTER_STRING = "jp.talveren.kingofthehill.war_declaration_sent";
    public static final String HOTSPOT_REWARD_FILTER_STRING = "jp.talveren.kingofthehill.hotspot_reward";
    public static final String HOTSPOT_STARTED_FILTER_STRING = "jp.talveren.kingofthehill.hotspot_started";
    public static final String DEPLOYS_UPDATED_FILTER_STRING = "jp.talveren.kingofthehill.deploys_updated";
    public static final String WAR_STARTED_FILTER_STRING = "jp.talveren.kingofthehill.war_started";
    public static final String BATTLE_ENDED_FILTER_STRING = "jp.talveren.kingofthehill.battle_ended";
    public static final String WAR_ENDED_FILTER_STRING = "jp.talveren.kingofthehill.war_ended";
    public static final String EVENT_ENDED_FILTER_STRING = "jp.talveren.kingofthehill.event_ended";
    public static final String WAR_DECLARED_FILTER_STRING = "jp.talveren.kingofthehill.war_declared";

    public final LeaderboardInfo guildLeaderboard = new LeaderboardInfo() {
        // Marks a leaderboard entry as the player's own when its id equals the id of the player's
        // guild summary; a missing details object, summary or id gives false.
        @Override
        protected final boolean isPlayer(String playerId) {
            GuildDetails details = GameState.getInstance().getGuildDetails();
            if (details != null && playerId != null && details.mSummary != null) {
                return playerId.equals(details.mSummary.mId);
            } else return false;
        }
    };
    public final LeaderboardInfo individualLeaderboard = new LeaderboardInfo() {
        @Override
        protected final boolean isPlayer(String playerId) {
            // equals is called on the player's own id, so a null playerId gives false rather than
            // failing.
            return GameState.getInstance().player.player.mPlayerID.equals(playerId);
        }
    };
    public final LeaderboardInfo perWarLeaderboard = new LeaderboardInfo() {
        @Override
        protected final boolean isPlayer(String playerId) {
            return GameState.getInstance().player.player.mPlayerID.equals(playerId);
        }
    };

    private KingHillState() {
    }

    /**
     * Counts deploys regenerated since the last deploy: each full regen period after
     * previousDeployDate adds one to previousDeployValue, capped at maxNumberOfDeploys; without a
     * player the answer is 0.
     */
    public final int getDeploysAvailable() {
        if (player != null) {
            long previousDeployMillis = player.previousDeployDate.getTime();
            int previousDeploys = player.previousDeployValue;
            int maxDeploys = player.maxNumberOfDeploys;
            int deployFrequency = currentEvent.deployRegenerationDuration;
            long currentTime = Game.getStore().currentTimeMillis();
            // Minutes are widened to long milliseconds before the player's regen reduction bonus is
            // applied, so the multiply does not overflow int.
            long deployRegenTimeMillis = GameState.getInstance().player.itemBonuses.applyRegenReduction(deployFrequency * 60 * 1000L);
            // Example: previous value 2, maximum 5, regen 30 min, last deploy 65 min ago. Steps
            // i=1 (30 min) and i=2 (60 min) have passed, i=3 (90 min) has not, so it returns 2+3-1
            // = 4. If every step has passed, or previousDeploys is already at the maximum, the
            // loop ends and maxDeploys is returned.
            for (int i = 1; i <= (maxDeploys - previousDeploys); i++) {
                if (currentTime < previousDeployMillis + (deployRegenTimeMillis * i)) {
                    return (previousDeploys + i) - 1;
                }
            }
            return maxDeploys;
        } else return 0;
    }

    /**
     * Returns the first battle in list order whose end is still in the future; a battle ending
     * exactly now counts as over, and null means no war, no battle list, or every battle has
     * ended.
     */
    public final Battle getCurrentBattle() {
        if (currentWar != null) {
            Date currentGameTime = new Date(Game.getStore().currentTimeMillis());
            List<Battle> battles = currentWar.battles;
            if (battles != null) {
                for (Battle battle : battles) {
                    Date battleEnd = battle.endDate;
                    if (!currentGameTime.before(battleEnd)) {
                        continue;
                    }

                    return battle;
                }
            }
        }
        return null;
    }

    /**
     * Walks the same list and returns the last ended battle before the first one still running,
     * the final battle if all have ended, or null when none has ended yet.
     */
    public final Battle getLastEndedBattle() {
        if (null != currentWar) {
            Date currentGameTime = new Date(Game.getStore().currentTimeMillis());
            List<Battle> battles = currentWar.battles;
            if (null != battles) {
                Battle lastEndedBattle = null;
                for (Battle battle : battles) {
                    Date battleEnd = battle.endDate;
                    if (!currentGameTime.before(battleEnd)) {
                        lastEndedBattle = battle;
                        continue;
                    }

                    return lastEndedBattle;
                }
                return lastEndedBattle;
            }
        }
        return null;
    }

    public final long getEventEndTime() {
        // The event duration is in hours and is widened to long before multiplying; 48 hours gives
        // start + 172,800,000 ms. Without an event it returns 0.
        return (currentEvent == null ? 0 : (currentEvent.startDate.getTime() + ((long) currentEvent.duration * 60 * 60 * 1000)));
    }

    /**
     * Text colour resource for a guild colour; BLUE maps to the light grey resource and any other
     * value, EMPTY included, to white.
     */
    public static int getFlagColor(MapColor mapColor) {
        int warsTextColorId;
        switch (mapColor) {
            case ORANGE:
                warsTextColorId = R.color.orange;
                break;
            case GREEN:
                warsTextColorId = R.color.green;
                break;
            case BLUE:
                warsTextColorId = R.color.cc_light_grey;
                break;
            default:
                warsTextColorId = R.color.white;
        }
        return warsTextColorId;
    }

    public static int getFlagDrawable(MapColor mapColor) {
        // Orange and green get their own flag; every other colour, EMPTY included, falls through
        // to the blue flag. Resource ids are looked up by name on each call.
        int flagDrawableId = mapColor.equals(MapColor.ORANGE)
                ? ResourceLookup.getResourceId(ResourceLookup.drawableClass, "fa_flag_orange")
                :
                mapColor.equals(MapColor.GREEN)
                        ? ResourceLookup.getResourceId(ResourceLookup.drawableClass, "fa_flag_green")
                        :
                        ResourceLookup.getResourceId(ResourceLookup.drawableClass, "fa_flag_blue");
        return flagDrawableId;
    }

    public static int getMapNodeDrawable(MapColor mapColor) {
        // Same three-way choice as getFlagDrawable, for unselected map nodes without bonuses.
        int nodeDrawableId = mapColor.equals(MapColor.ORANGE)
                ? ResourceLookup.getResourceId(ResourceLookup.drawableClass, "map_node_orange_no_bonuses_unselected")
                :
                mapColor.equals(MapColor.GREEN)
                        ? ResourceLookup.getResourceId(ResourceLookup.drawableClass, "map_node_green_no_bonuses_unselected")
                        :
                        ResourceLookup.getResourceId(ResourceLookup.drawableClass, "map_node_blue_no_bonuses_unselected");
        return nodeDrawableId;
    }

    public final MapColor getGuildColor(String guildId) {
        MapColor mapColor;
        // Colours come from the position of a guild id among all the war's guild ids after
        // sorting, so the same guild gets the same colour whatever order the guilds are listed in;
        // it only answers while the player has a guild and a war is loaded.
        if (null != myGuild && null != currentWar) {
            List<Guild> guilds = new ArrayList<Guild>(currentWar.guilds);
            // A colour is only given when the war holds exactly three guild entries. Example: ids
            // "g7", "a2", "m4" sort to a2, g7, m4, giving a2 green, g7 blue and m4 orange; an id
            // not in the war has index -1 and gets EMPTY.
            if (null != guilds && guilds.size() == 3) {
                List<String> guildIds = new ArrayList<String>();
                for (Guild guild : guilds) {
                    // Null entries are skipped and not counted, so the remaining ids move down in
                    // the sorted order.
                    if (null != guild) {
                        guildIds.add(guild.id);
                    }
                }
                Collections.sort(guildIds);

                switch (guildIds.indexOf(guildId)) {
                    case 0:
                        mapColor = MapColor.GREEN;
                        break;
                    case 1:
                        mapColor = MapColor.BLUE;
                        break;
                    case 2:
                        mapColor = MapColor.ORANGE;
                        break;
                    default:
                        mapColor = MapColor.EMPTY;
                }
            } else
                mapColor = MapColor.EMPTY;
        } else {
            mapColor = MapColor.EMPTY;
        }
        return mapColor;
    }

    public GuildInfo getGuildInfo(String guildId) {
        if (null != currentWar) {
            List<GuildInfo> guildInfos = currentWar.guildInfos;
            if (null != guildInfos) {
                // Linear search by id; null when there is no war, no info list or no match.
                for (GuildInfo info : guildInfos) {
                    if (info.id.equals(guildId)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    public final String getGuildTag(String guildId) {
        GuildInfo guildInfo = getGuildInfo(guildId);
        // Null whenever getGuildInfo finds nothing.
        return (guildInfo == null ? null : guildInfo.tag);
    }

    public final boolean isEventRunning() {
        boolean available = false;
        if (currentEvent != null && currentEvent.isAvailable) {
            // The event's isAvailable flag must be set and both start date and duration present;
            // the window is then checked by the store against its own clock.
            if (currentEvent.startDate != null && currentEvent.duration != null) {
                available = Game.getStore().isWithinHours(currentEvent.startDate, currentEvent.duration);
            }
        }

        return available;
    }

    public final boolean isWarInProgress() {
        boolean isWarInProgress = false;
        // War duration is in minutes, and a war flagged warEnded counts as over even inside its
        // window. Example: start t, duration 30 gives in progress while now < t + 1,800,000 ms; at
        // exactly that instant it has ended.
        if (currentWar != null && currentWar.duration != null && currentWar.startDate != null && !currentWar.warEnded) {
            long warDuration = currentWar.duration * 60 * 1000L;
            long warStartDate = currentWar.startDate.getTime();
            long currentEpochTime = Game.getStore().currentTimeMillis();
            long warEndTime = warStartDate + warDuration;
            isWarInProgress = (currentEpochTime < warEndTime);
        }

        return isWarInProgress;
    }

    public final boolean isWarRankingActive() {
        // Needs both an active war and a positive individual-war leaderboard id, which
        // getLeaderboardId may look up and cache as a side effect.
        return isWarInProgress() && hasIndividualWarLeaderboard();
    }

    public final boolean hasActiveHottime() {
        // True as soon as any hottime window contains the store's current time; an empty list
        // gives false.
        for (Hottime h : hottimes) {
            if (Game.getStore().isBetween(h.startDate, h.endDate)) {
                return true;
            }
        }
        return false;
    }

    public final void setEvent(Event event) {
        currentEvent = event;
        if (event != null) {
            // warDuration is in minutes and the product is computed in int; 45 gives 2,700,000 ms.
            warDurationMillis = (event.warDuration * 60) * 1000;
        }
    }

    public final long getLeaderboardId(String leaderboardType) {
        long leaderboardId;
        // A null type throws NullPointerException in this string switch; an unknown type starts
        // from 0.
        switch (leaderboardType) {
            case GUILD_LEADERBOARD_TYPE:
                leaderboardId = guildLeaderboardId;
                break;
            case INDIVIDUAL_LEADERBOARD_TYPE:
                leaderboardId = individualLeaderboardId;
                break;
            case INDIVIDUAL_WAR_LEADERBOARD_TYPE:
                leaderboardId = individualWarLeaderboardId;
                break;
            default:
                leaderboardId = 0;
        }

        // Not cached yet: look it up among the GAR leaderboards of the current event
        if (leaderboardId <= 0 && currentEvent != null) {
            int eventId = currentEvent.id;
            leaderboardId = 0;
            GameState state = GameState.getInstance();
            for (GarLeaderboard l : state.garLeaderboards) {
                if (l.mLeaderboardTypeId == eventId && l.mLeaderboardType.equals(leaderboardType)) {
                    leaderboardId = l.id;
                    break;
                }
            }

            // The result, even 0 when nothing matched, is written to the matching cache field;
            // unknown types are returned but not cached.
            if (KingHillState.INDIVIDUAL_LEADERBOARD_TYPE.equals(leaderboardType)) {
                individualLeaderboardId = leaderboardId;
            } else if (KingHillState.GUILD_LEADERBOARD_TYPE.equals(leaderboardType)) {
                guildLeaderboardId = leaderboardId;
            } else if (KingHillState.INDIVIDUAL_WAR_LEADERBOARD_TYPE.equals(leaderboardType)) {
                individualWarLeaderboardId = leaderboardId;
            }
        }

        return leaderboardId;
    }

    public final long getLeaderboardIdForEvent(int eventId) {
        Long result = leaderboardIdsByEventId.get(eventId);
        // Unboxing a missing entry would throw, so a missing event id is mapped to 0 first.
        if (result == null) return 0;
        else return result;
    }

    public final boolean hasIndividualWarLeaderboard() {
        return getLeaderboardId(INDIVIDUAL_WAR_LEADERBOARD_TYPE) > 0;
    }

    public final String getWarDurationText() {
        // Passes the war duration in minutes to the formatter; 0 when there is no event or no
        // duration.
        return TextFormatUtils.formatMinutes(currentEvent == null || currentEvent.warDuration == null ? 0 : currentEvent.warDuration);
    }

    public final void updateFromDetails(EventDetailsResponse details) {
        if (details != null) {
            Event event = details.event;
            Guild guild = details.guild;
            List<LeaderboardReward> guildRewards = details.leaderboardRewards;
            List<LeaderboardReward> individualRewards = details.individualLeaderboardRewards;
            List<LeaderboardReward> perWarIndividualRewards = details.perWarLeaderboardRewards;
            Player player = details.player;
            War war = details.war;
            List<KingHillUnit> units = details.kingHillUnits;
            List<ThresholdMultiplier> multipliers = details.thresholdMultiplier;
            List<Hottime> hottimes = details.hottimes;
            Map<?, PlayerDeployTuple> deploys = details.playerDeploys;

            // setEvent runs first so warDurationMillis matches the new event; hotspotRewards,
            // warResult, the leaderboard id caches and the battle-end scheduler are not touched by
            // this method.
            setEvent(event);
            myGuild = guild;

            // Rewards
            guildLeaderboard.rewards.clear();
            // Each reward list is cleared and refilled in place, so anything holding the list
            // object sees the new contents.
            guildLeaderboard.rewards.addAll(guildRewards);

            individualLeaderboard.rewards.clear();
            individualLeaderboard.rewards.addAll(individualRewards);

            perWarLeaderboard.rewards.clear();
            perWarLeaderboard.rewards.addAll(perWarIndividualRewards);

            this.player = player;
            currentWar = war;

            setKingHillUnits(units);

            setThresholdMultipliers(multipliers);

            setHottimes(hottimes);

            // Deploys are only replaced when the response carries them; otherwise the previous
            // rankings stay.
            if (deploys != null) {
                List<PlayerDeployTuple> playerDeploys = this.playerDeploys;
                playerDeploys.clear();
                List<PlayerDeployTuple> sortedDeploys = new ArrayList<PlayerDeployTuple>(deploys.values());
                Collections.sort(sortedDeploys);
                for (int i = 0; i < sortedDeploys.size(); i++) {
                    // The first tuple in natural order gets rank 1, the next rank 2, and so on.
                    sortedDeploys.get(i).rank = (i + 1);
                }
                playerDeploys.addAll(sortedDeploys);
            }

            if (details.optInStatus != null) {
                optedIn = details.optInStatus.isActive;
            } else {
                // A missing opt-in status counts as not opted in.
                optedIn = false;
            }
        }
        else {
            // Null details clear the state; warDurationMillis keeps its last value because
            // setEvent skips it for null.
            setEvent(null);
            myGuild = null;

            guildLeaderboard.rewards.clear();
            individualLeaderboard.rewards.clear();
            perWarLeaderboard.rewards.clear();

            // This assigns the field, since the local player variable exists only in the other
            // branch.
            player = null;
            currentWar = null;

            setKingHillUnits(null);

            setThresholdMultipliers(null);

            setHottimes(null);

            playerDeploys.clear();

            optedIn = false;
        }
    }

    private void setHottimes(List<Hottime> hottimes) {
        // Each of these setters clears and refills its final list in place; null leaves the list
        // empty.
        this.hottimes.clear();
        if (hottimes != null) {
            this.hottimes.addAll(hottimes);
        }
    }

    private void setThresholdMultipliers(List<ThresholdMultiplier> multipliers) {
        thresholdMultipliers.clear();
        if (multipliers != null) {
            thresholdMultipliers.addAll(multipliers);
        }
    }

    private void setKingHillUnits(List<KingHillUnit> units) {
        kingHillUnits.clear();
        if (units != null) {
            kingHillUnits.addAll(units);
        }
    }

    /**
     * Returns the multiplier with the lowest threshold that the guild's deploy points in the current battle have not reached yet.
     */
    public final ThresholdMultiplier getCurrentMultiplier() {
        // Example: thresholds 100, 500 and 1000 with 300 deploy points give the 500 multiplier; at
        // 1000 points or more no threshold is unreached and null is returned. A guild absent from
        // the battle's map counts as 0 points, and multipliers without a lower limit are skipped.
        Battle current = getCurrentBattle();
        if (current != null && myGuild != null) {
            Long deployPoints = current.guildDeployPointsMap.get(myGuild.id);
            if (deployPoints == null) {
                deployPoints = 0L;
            }
            ThresholdMultiplier result = null;
            for (ThresholdMultiplier m : thresholdMultipliers) {
                Long threshold = m.lowerLimit;
                if (threshold == null) {
                    continue;
                }
                if (deployPoints < threshold) {
                    if (result == null || threshold < result.lowerLimit) {
                        result = m;
                    }
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns the multiplier with the highest threshold.
     */
    public final ThresholdMultiplier getBaseMultiplier() {
        // Ties keep the first multiplier met in list order; null lower limits are skipped and an
        // empty list gives null.
        ThresholdMultiplier result = null;
        for (Object thresholdMultiplier : thresholdMultipliers) {
            ThresholdMultiplier m = (ThresholdMultiplier) thresholdMultiplier;
            Long threshold = m.lowerLimit;
            if (threshold == null) {
                continue;
            }
            if (result == null || result.lowerLimit < threshold) {
                result = m;
            }
        }
        return result;
    }
}
