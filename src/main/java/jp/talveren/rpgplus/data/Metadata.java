/*
 * Reads one JSON metadata object from a streaming Jackson parser into public fields that callers
 * read afterwards. parse walks the object one field at a time and dispatches on the field name.
 * Nested values go to JsonParserSupport.parseObject, to Jackson data binding, or to the two
 * private helpers, and unknown fields are logged and skipped. Some targets are built along with
 * this object and filled in place. Others are created only when their field appears, so those stay
 * null when the field is absent.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.HashMap;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

import unnamed.VipStatus;

public class Metadata implements RPGJsonStreamParser {
	/**
	 * Log tag passed to JsonParserSupport.logUnusedField for every field parse does not handle.
	 */
	public static final String TAG = Metadata.class.getSimpleName();

    public RaidBossPlayer mRaidBossEventPlayer;
    public String mPlayerHash;
    public Long playerGenerator;
    public GoalSetUpdate mGoalUpdate = new GoalSetUpdate("individual");
    public GuildGoalSetUpdate mGuildGoalUpdate;
    public Player mPlayer = new Player();
    public EpicBoss mEpicBoss = new EpicBoss();
    public RaidBossUpdate mRaidBossUpdate;
    public RaidBossTokenPool raidBossTokenPool;
    public HashMap<String, PlayerBonus> mPlayerBonuses;
    public HashMap<String, PlayerBonus> mPlayerPermanentBonuses;
    public HashMap<String, PlayerBonus> mPlayerTemporaryBonuses;
    /**
     * Item id to quantity, filled from changed_items; parse only adds or overwrites entries and
     * never removes them.
     */
    public HashMap<Integer, Integer> mPlayerItems = new HashMap<Integer, Integer>();
    public HashMap<Integer, Integer> mPlayerEquipItems = new HashMap<Integer, Integer>();
    public PlayerResources playerResources;
    public VipStatus mVipInfo;

    @Override
    public void parse(JsonParser jp) throws IOException {
        String fieldName;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // Get the current field name
            fieldName = jp.getCurrentName();
            // Get the value to the current field
            jp.nextToken();
            
            if ("goal_update".equals(fieldName)) {
                // goal_update, player and new_epic_boss are parsed into the instances created with
                // this object rather than into new ones.
                JsonParserSupport.parseObject(jp, mGoalUpdate);
            } else if ("player".equals(fieldName)) {
                JsonParserSupport.parseObject(jp, mPlayer);
            } else if ("player_resources".equals(fieldName)) {
            	playerResources = new PlayerResources();
            	JsonParserSupport.parseObject(jp, playerResources);
            } else if ("new_epic_boss".equals(fieldName)) {
            	JsonParserSupport.parseObject(jp, mEpicBoss);
            } else if ("player_hash".equals(fieldName)) {
                mPlayerHash = jp.getText();
            } else if ("player_random_number_pool".equals(fieldName)) {
            	raidBossTokenPool = new RaidBossTokenPool();
            	JsonParserSupport.parseObject(jp, raidBossTokenPool);
            } else if ("raid_boss_update".equals(fieldName)) {
            	// A JSON null leaves mRaidBossUpdate as it was. An empty array [] is passed over
            	// by stepping onto its END_ARRAY, so the loop's next call reaches the following
            	// field. Any other value is bound to RaidBossUpdate by Jackson.
            	switch (jp.getCurrentToken()) {
                case VALUE_NULL: 
                    break;
                case START_ARRAY:
                	jp.nextToken();
                	break;
            	default: 
            		mRaidBossUpdate = jp.readValueAs(RaidBossUpdate.class);
            	}
            } else if ("raidboss_event_player".equals(fieldName)) {
            	mRaidBossEventPlayer = new RaidBossPlayer();
            	JsonParserSupport.parseObject(jp, mRaidBossEventPlayer);
            } else if ("changed_items".equals(fieldName)) {
                parsePlayerItems(jp, mPlayerItems);
            } else if ("changed_equipment".equals(fieldName)) {
                parsePlayerItems(jp, mPlayerEquipItems);
            } else if ("player_generator".equals(fieldName)) {
                // Read as a primitive long and boxed, so playerGenerator stays null only when the
                // field never appears.
                playerGenerator = jp.getLongValue();
            } else if ("guild_goal_update".equals(fieldName)) {
                mGuildGoalUpdate = new GuildGoalSetUpdate();
                JsonParserSupport.parseObject(jp, mGuildGoalUpdate);
            } else if ("player_bonus_map".equals(fieldName)) {
                // Each bonus map field is replaced, not merged: a null or empty-array value sets
                // it to null.
                mPlayerBonuses = parsePlayerBonuses(jp);
            } else if ("player_permanent_bonus_map".equals(fieldName)) {
            	mPlayerPermanentBonuses = parsePlayerBonuses(jp);
            } else if ("player_temporary_bonus_map".equals(fieldName)) {
            	mPlayerTemporaryBonuses = parsePlayerBonuses(jp);
            } else if ("vip_info".equals(fieldName)) {
            	// A JSON null keeps any earlier mVipInfo instead of clearing it.
            	if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
            		mVipInfo = new VipStatus();
            		JsonParserSupport.parseObject(jp, mVipInfo);
            	}
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // skipChildren jumps past a whole nested object or array and does nothing for a
                // scalar, which the earlier nextToken already consumed.
                jp.skipChildren();
            }
        }
    }

    /**
     * Parses a map of item id to quantity into the given map. A null value or an
     * array leaves the map unchanged.
     */
    private void parsePlayerItems(JsonParser jp, HashMap<Integer, Integer> itemMap) throws IOException {
        // Keys arrive as JSON strings and are turned into ints, so {"12": 3} stores 12 -> 3. A
        // non-numeric key makes Integer.parseInt throw NumberFormatException, and any token other
        // than null, array or object throws IOException.
        switch (jp.getCurrentToken()) {
        case VALUE_NULL:
            break;
        case START_ARRAY:
            jp.nextToken();
            break;
        case START_OBJECT:
            String name;
            int value;
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                name = jp.getCurrentName();
                jp.nextToken();
                value = jp.getIntValue();
                itemMap.put(Integer.parseInt(name), value);
            }
            break;
        default:
            throw new IOException("Expected START_OBJECT");
        }
    }

    /**
     * Returns a new map for a JSON object, or null for a JSON null or an empty array; callers
     * store the result directly.
     */
    private HashMap<String, PlayerBonus> parsePlayerBonuses(JsonParser jp)
    		throws IOException {
    	HashMap<String, PlayerBonus> bonuses = null;
    	switch (jp.getCurrentToken()) {
    	case VALUE_NULL:
    		break;
    	case START_ARRAY:
    		jp.nextToken();
    		break;
    	default:
    		bonuses = jp.readValueAs(new TypeReference<HashMap<String, PlayerBonus>>() {});
    	}
    	return bonuses;
    }
}
