/*
 * Builds a guild's detail record from a streamed JSON object, then derives lookup data from it.
 * parse walks the object key by key and fills the member, rank table, inventory, join request and
 * resource lists, plus the summary and the alliance-city flag. After parsing, updateMemberRanks
 * copies each member's rank tag and permissions from the rank table, and updateGuildInventoryMap
 * indexes the inventory by item id. Both must run after parse has filled the lists they walk,
 * because neither checks for null.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class GuildDetails implements RPGJsonStreamParser {
    private static final String TAG = GuildDetails.class.getSimpleName();
    
    @JsonProperty("guild_resources") public ArrayList<GuildResources> mResourceList;
    @JsonProperty("summary") public GuildSummary mSummary = null;
    @JsonProperty("members") public ArrayList<GuildMember> mGuildMembers = null;
    @JsonProperty("internal_rank_table") public ArrayList<GuildInternalRankTable> mInternalRankTable = null;
    @JsonProperty("guild_inventory") public ArrayList<GuildInventory> mInventoryList;
    @JsonProperty("join_requests") public ArrayList<GuildJoinRequests> mJoinRequests = null;
    @JsonProperty("has_alliancecity") public boolean hasAllianceCity;
    
    /**
     * Keyed by item id and filled only by updateGuildInventoryMap; it starts empty, and entries
     * stay in it across calls.
     */
    public Map<Integer, GuildInventory> mInventoryMap = new HashMap<Integer, GuildInventory>();

    /**
     * Update each guild member's rank to the actual rank name.
     */
    public void updateMemberRanks() {
        // Both mGuildMembers and mInternalRankTable must be non-null; each member is checked
        // against every rank row, and updateDefenseLeader runs for each member even when no row
        // matches.
        for (int i = 0; i < mGuildMembers.size(); i++) {
            int rankId = mGuildMembers.get(i).mRankId;
            mGuildMembers.get(i).updateDefenseLeader();

            // There is no break, so if two rows share a rank id the later row wins; a member with
            // no matching row keeps its current tag and permissions.
            for (int j = 0; j < mInternalRankTable.size(); j++) {
                if (rankId == mInternalRankTable.get(j).mRankId) {
                    mGuildMembers.get(i).mRankTag = mInternalRankTable.get(j).mRankTag;
                    // A row with null permissions leaves the member's existing permissions in
                    // place instead of clearing them.
                    if (mInternalRankTable.get(j).mPermissions != null) {
                        mGuildMembers.get(i).mPermissions = mInternalRankTable.get(j).mPermissions;
                    }
                }
            }
        }
    }

    /**
     * Generates a mapping from Item id to Guild Inventory
     */
    public void updateGuildInventoryMap(){
        // Duplicate item ids overwrite earlier entries, so the last item listed for an id wins;
        // entries from an earlier call whose ids are no longer in the list stay in the map.
        for (int i = 0; i < mInventoryList.size(); i++) {
            mInventoryMap.put(mInventoryList.get(i).mItemId, mInventoryList.get(i));
        }
    }

    @Override
    public void parse(JsonParser parser) throws IOException {

        String fieldName;

        // Expects the parser to sit at this object's start; each pass reads a key, then steps onto
        // its value, and the loop stops at the matching END_OBJECT.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            fieldName = parser.getCurrentName();

            parser.nextToken();

            if ("members".equals(fieldName)) {
                // A JSON null leaves the field unchanged, and on a fresh instance every list is
                // null, so callers must check before use.
                if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
                    mGuildMembers = new ArrayList<GuildMember>();
                    JsonParserSupport.parseArray(parser, mGuildMembers, GuildMember.FACTORY);
                }
            } else if ("internal_rank_table".equals(fieldName)) {
                if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
                    mInternalRankTable = new ArrayList<GuildInternalRankTable>();
                    JsonParserSupport.parseArray(parser, mInternalRankTable, GuildInternalRankTable.FACTORY);
                }
            } else if ("guild_inventory".equals(fieldName)) {
                if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
                    mInventoryList = new ArrayList<GuildInventory>();
                    JsonParserSupport.parseArray(parser, mInventoryList, GuildInventory.FACTORY);
                }
            } else if ("join_requests".equals(fieldName)) {
                if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
                    mJoinRequests = new ArrayList<GuildJoinRequests>();
                    JsonParserSupport.parseArray(parser, mJoinRequests, GuildJoinRequests.FACTORY);
                }
            }else if("guild_resources".equals(fieldName)){
                if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
                    mResourceList = new ArrayList<GuildResources>();
                    JsonParserSupport.parseArray(parser, mResourceList, GuildResources.FACTORY);
                }
            }else if("summary".equals(fieldName)){
                // Unlike the lists, summary has no null check, so a null value still creates a
                // GuildSummary and hands that token to parseObject.
                mSummary = new GuildSummary();
                JsonParserSupport.parseObject(parser, mSummary);
            }else if("has_alliancecity".equals(fieldName)){
                hasAllianceCity = parser.getBooleanValue();
            }else {
                // Log - unused field
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // Unknown keys are logged and their value is skipped, including any nested object
                // or array, so the next pass starts at the following key.
                parser.skipChildren();
            }
        }
    }
}
