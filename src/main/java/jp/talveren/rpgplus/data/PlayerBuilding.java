/*
 * Holds one building placed by a player: its building type, upgrade rank, construction and
 * production times, loot counters, sale and completion flags and map position, filled by the
 * streaming parse or by Jackson through the annotations. parse walks a single JSON object field by
 * field, reading scalars directly, dates through the parser's codec, and two nested objects
 * through JsonParserSupport.parseObject. The static getBuildingCount reads the current player from
 * the GameState singleton and adds up how many buildings of one type that player has, both placed
 * in the inventory and held as item rewards.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;
import jp.talveren.rpgplus.data.databaserow.Building;

import unnamed.PlayerStats;
import unnamed.GameState;
import unnamed.BuildingProduction;
import unnamed.PlayerItemEntry;
import unnamed.PlayerInventory2;

public class PlayerBuilding implements RPGJsonStreamParser {
    public final static String                   TAG     = PlayerBuilding.class.getSimpleName();
    /**
     * Hands out new empty instances to generic parsing code; the private Factory constructor keeps
     * creation of factories inside this class.
     */
    public final static RPGParserFactory<PlayerBuilding> FACTORY = new Factory();

    static final class Factory implements RPGParserFactory<PlayerBuilding> {
        @Override
        public final PlayerBuilding create() {
            return new PlayerBuilding();
        }

        private Factory() {}
    }

    /* Public fields */
    @JsonProperty("id") public int             mObjectId             = 0;
    @JsonProperty("name") public String        mName                 = null;
    @JsonProperty("building_id") public int    mBuildingId;
    @JsonProperty("upgrade_rank") public int   mUpgradeRank;
    @JsonProperty("time_last_construction_started") public Date mTimeLastConstructionStarted;
    @JsonProperty("time_last_production_started") public Date   mTimeLastProductionStarted;
    @JsonProperty("quantity_looted_since_last_production") public long mQuantityLootedSinceLastProduction;
    @JsonProperty("is_sold") public boolean    mIsSold;
    @JsonProperty("is_finished") public boolean mIsFinished;
    @JsonProperty("lootable_quantity") public long mLootableQuantity;
    /**
     * Starts as the default values object and is filled in place when the key is parsed, so keys
     * missing from the nested JSON keep their default values.
     */
    @JsonProperty("generated_player_building_values") public GeneratedPlayerBuildingValues mGeneratedPlayerBuildingValues = GeneratedPlayerBuildingValues.getDefaultGeneratedPlayerBuildingValues();
    /**
     * Null until the key appears in the JSON; each occurrence gets a new object.
     */
    @JsonProperty("robbable_player_building_values") public RobbablePlayerBuilding mRobbablePlayerBuildingValues;

    @JsonProperty("player_id") public String   mPlayerId;
    /**
     * Kept as raw text, unlike the two Date fields above, which are converted while parsing.
     */
    @JsonProperty("time_created") public String mTimeCreated;
    @JsonProperty("time_updated") public String mTimeUpdated;
    @JsonProperty("iso_direction") public String mIsoDirection;
    @JsonProperty("iso_x") public int          mIsoX;
    @JsonProperty("iso_y") public int          mIsoY;

    public PlayerBuilding() {}

    /**
     * Given the player's inventory and their item drop rewards, this function will determine the
     * sum of all of the PlayerBuildings which imbue this building type
     */
    public static int getBuildingCount(Building building) {
        // Example: two matching buildings in the inventory plus an item reward for the same
        // building held three times gives 2 + 3 = 5.
        int count = 0;

        final PlayerStats playerStats = GameState.getInstance().player;

        // Add all of the PlayerBuildings in the inventory
        PlayerInventory2 inventory = PlayerInventory2.forPlayer(playerStats.player.mPlayerID);
        // Each inventory entry wraps one PlayerBuilding, so a match on building id counts once.
        for (BuildingProduction buildingProduction : inventory.getObjects()) {
            PlayerBuilding playerBuilding = buildingProduction.playerBuilding;
            if (playerBuilding.mBuildingId == building.mId) {
                count++;
            }
        }

        // Add buildings which were part of item drops
        for (PlayerItemEntry playerItemEntry : playerStats.getItemsOfType("building")) {
            Building itemBuilding = playerItemEntry.itemReward.building;

            // If this item reward is a building, add the player's quantity to the sum
            if (itemBuilding != null && itemBuilding.mId == building.mId) {
                // Adds the player's held count of the reward item rather than 1, so one entry can
                // add several copies.
                count += playerStats.getItemCount(playerItemEntry.getItem().mId);
            }
        }

        return count;
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        // Expects the parser on START_OBJECT; keys absent from the JSON leave their fields at the
        // current values.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();

            if ("id".equals(fieldName)) {
                mObjectId = parser.getIntValue();
            } else if ("name".equals(fieldName)) {
                mName = parser.getText();
            } else if ("building_id".equals(fieldName)) {
                mBuildingId = parser.getIntValue();
            } else if ("upgrade_rank".equals(fieldName)) {
                mUpgradeRank = parser.getIntValue();
            } else if ("time_last_construction_started".equals(fieldName)) {
                // readValueAs hands the value to the parser's codec, so the parser needs an
                // ObjectCodec attached or Jackson throws IllegalStateException.
                mTimeLastConstructionStarted = parser.readValueAs(Date.class);
            } else if ("time_last_production_started".equals(fieldName)) {
                mTimeLastProductionStarted = parser.readValueAs(Date.class);
            } else if ("quantity_looted_since_last_production".equals(fieldName)) {
                mQuantityLootedSinceLastProduction = parser.getLongValue();
            } else if ("is_sold".equals(fieldName)) {
                // getValueAsBoolean does not throw on other token types: a non-zero integer or the
                // text "true" gives true, anything else false.
                mIsSold = parser.getValueAsBoolean();
            } else if ("is_finished".equals(fieldName)) {
                mIsFinished = parser.getValueAsBoolean();
            } else if ("lootable_quantity".equals(fieldName)) {
                mLootableQuantity = parser.getLongValue();
            } else if ("generated_player_building_values".equals(fieldName)) {
                JsonParserSupport.parseObject(parser, mGeneratedPlayerBuildingValues);
            } else if ("robbable_player_building_values".equals(fieldName)) {
                // A new object for each occurrence keeps values from an earlier parse from mixing
                // into this one.
                mRobbablePlayerBuildingValues = new RobbablePlayerBuilding();
                JsonParserSupport.parseObject(parser, mRobbablePlayerBuildingValues);
            } else if ("player_id".equals(fieldName)) {
                mPlayerId = parser.getText();
            } else if ("time_created".equals(fieldName)) {
                mTimeCreated = parser.getText();
            } else if ("time_updated".equals(fieldName)) {
                mTimeUpdated = parser.getText();
            } else if ("iso_direction".equals(fieldName)) {
                mIsoDirection = parser.getText();
            } else if ("iso_x".equals(fieldName)) {
                mIsoX = parser.getIntValue();
            } else if ("iso_y".equals(fieldName)) {
                mIsoY = parser.getIntValue();
            } else {
                // Unknown keys are logged and their whole value skipped, nested structures
                // included.
                JsonParserSupport.logUnusedField(fieldName, TAG);
                parser.skipChildren();
            }
        }
    }
}
