/*
 * Holds everything read from a login response and fills itself by streaming over the response
 * object. parse walks the top-level fields one at a time and dispatches each name to a nested
 * stream parser, a Jackson readValueAs call or a direct scalar read; unknown fields are skipped.
 * Two fields, shared game properties and game data changes, arrive as JSON text inside a string.
 * Each is hashed with a salt suffix, the hash is stored beside the md5 the server sends in a
 * separate field, and the text is then parsed with a fresh parser. The constructor pre-creates
 * many collections and objects that parse fills in place.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.chat.data.ChatInfo;
import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.data.util.RPGPlusJsonParser;

import unnamed.HrEventResponse;
import unnamed.HrBattleHistory;
import unnamed.ItemStatsParser;
import unnamed.ItemSlotRef;
import unnamed.HashUtils;

/**
 * Collections created in the constructor are appended to, so they are empty rather than null when
 * the response omits their key. Fields the constructor leaves null, such as the guild, popup and
 * current leaderboards, stay null unless their key appears.
 */
public class LoginResult implements RPGJsonStreamParser {

    public static final String TAG = LoginResult.class.getSimpleName();

    /**
     * Hashes computed locally from the raw text of game_data_changes and shared_game_properties
     * plus their salt suffixes; each stays null until its field is parsed.
     */
    public String mCalculatedGameDataChangesMd5;
    public String mCalculatedSharedGamePropertiesMd5;


    public String mCdnUrl;
    public List<GarLeaderboard> mCurrentLeaderBoards;

    public GuildDetails mGuild;
    public LimitedItems mLimitedItems;
    public ChatInfo chatInfo;
    public Popup mPopup;
    public StartupPopups mStartupPopups;

    /**
     * md5 strings exactly as sent in game_data_changes_md5 and shared_game_properties_md5, kept
     * beside the calculated values above.
     */
    public String mServerGameDataChangesMd5;

    public String mSharedGamePropertiesMd5;

    public String mStaticDataToLoad;
    public List<TieredInvitationReward> tieredInvitationRewardStarterInfo;
    public List<TieredInvitationReward> tieredInvitationRewards;
    public InvitationRewardsTier invitationRewardsTier;
    public EpicBossPromotion mEpicBossPromotion;
    public int wallOfferProvider;
    public List<GenericEventLeaderboardRewards> mActiveEventLeaderboardRewarded;

    public String mVIPExpireDate;
    public List<MysteryGift> mCrateItems;
    public HrEventResponse hrEventEnd;
    public HrBattleHistory hrOtherPlayerAction;
    public SharedGameProperty mSharedGameProperties;
    public EventResult mEventResult;

    public List<Player> mNeighbors;

    public List<List<String>> mFemaleOutfits;

    public List<List<String>> mMaleOutfits;
    public Player mPlayer;

    public List<PlayerAreaMastery> mPlayerAreaMastery;
    public List<PlayerBuilding> mPlayerBuildings;
    public List<PlayerItem> mPlayerEquipItems;

    public List<ItemSlotRef> mPlayerHeroEquips;
    public PlayerOutfit mPlayerOutfit;
    public List<PlayerOutfitUnlock> mPlayerOutfitUnlocks;
    public List<PlayerProp> mPlayerProps;

    public int mTargetFps;
    public List<Player> mRequesters;
    public Newspaper mNewspaper;
    public List<Donatable> donatables;
    /**
     * Terrain grid as rows of ints. Null rows and null cells are dropped while parsing, so a row
     * can be shorter than its array in the response.
     */
    public List<List<Integer>> mPlayerTerrain;
    public HoodExpansion mHoodExpansion;
    public HoodExpansion mHoodExpansionWidth;

    public HoodExpansion mHoodExpansionLength;
    public List<GameDataChange> mGameDataChanges;
    public List<ItemStatsParser> playerVariableItems;


    /**
     * Pre-creates the containers that parse fills. A second parse on the same instance would make
     * lists such as mNeighbors grow instead of being replaced.
     */
    public LoginResult() {
        mSharedGameProperties = new SharedGameProperty();
        mNeighbors = new ArrayList<Player>();

        mFemaleOutfits = new ArrayList<List<String>>();
        mMaleOutfits = new ArrayList<List<String>>();

        mPlayer = new Player();

        mPlayerAreaMastery = new ArrayList<PlayerAreaMastery>();
        mPlayerBuildings = new ArrayList<PlayerBuilding>();
        mPlayerEquipItems = new ArrayList<PlayerItem>();

        mPlayerHeroEquips = new ArrayList<ItemSlotRef>();

        mPlayerOutfit = new PlayerOutfit();
        mPlayerOutfitUnlocks = new ArrayList<PlayerOutfitUnlock>();

        mPlayerProps = new ArrayList<PlayerProp>();

        mTargetFps = 0;
        mRequesters = new ArrayList<Player>();
        mNewspaper = new  Newspaper();
        donatables = new ArrayList<Donatable>();
        mPlayerTerrain = new ArrayList<List<Integer>>();
        mHoodExpansion = new HoodExpansion();
        mHoodExpansionWidth = new HoodExpansion();
        mHoodExpansionLength = new HoodExpansion();
        mActiveEventLeaderboardRewarded = new ArrayList<GenericEventLeaderboardRewards>();
        mGameDataChanges = new ArrayList<GameDataChange>();
        playerVariableItems = new ArrayList<ItemStatsParser>();
    }

    /**
     * Hashes the exact input text before parsing it, so any change of whitespace or field order in
     * gameChanges gives a different md5. The parsed entries are appended to mGameDataChanges.
     */
    public void setGameDataChanges(String gameChanges) throws IOException {
        // salt characters, interleaved pairwise into the hash suffix
        char[] odds = {'S', 'A', 'L', 'T', '_', 'O', 'D', 'D'};
        char[] even = {'S', 'A', 'L', 'T', '_', 'E', 'V', 'N'};
        String singleStringKeyChars = "fsopdiifewhrwo_";
        // Appends one even character and then one odd character for each index, eight pairs in
        // all, after the literal prefix.
        for (int i = 0 ; i < even.length ; i++) {
            singleStringKeyChars += "" + even[i] + odds[i];
        }
        // The hash input is the raw text followed directly by the suffix, with no separator.
        mCalculatedGameDataChangesMd5 = HashUtils.md5(gameChanges + singleStringKeyChars);
        // A fresh parser is needed because the outer parser saw this JSON only as a string value;
        // nextToken moves it onto the opening token that parseArray expects.
        JsonParser jsonParser = RPGPlusApplication.getJsonFactory().createParser(gameChanges);
        jsonParser.nextToken();
        JsonParserSupport.parseArray(jsonParser, mGameDataChanges, GameDataChange.FACTORY);
    }

    /**
     * Uses the same hashing scheme as setGameDataChanges with a different literal prefix, then
     * parses the text as one object into the SharedGameProperty created by the constructor.
     */
    private void setSharedGameProperties (String jsonString) throws IOException {
        // salt characters, interleaved pairwise into the hash suffix
        char[] odds = {'S', 'A', 'L', 'T', '_', 'O', 'D', 'D'};
        char[] even = {'S', 'A', 'L', 'T', '_', 'E', 'V', 'N'};
        String singleStringKeyChars = "yooperza_";
        for (int i = 0 ; i < even.length ; i++) {
            singleStringKeyChars += "" + even[i] + odds[i];
        }
        mCalculatedSharedGamePropertiesMd5 = HashUtils.md5(jsonString + singleStringKeyChars);
        JsonParser jp = RPGPlusApplication.getJsonFactory().createParser(jsonString);
        jp.nextToken();
        JsonParserSupport.parseObject(jp, mSharedGameProperties);

    }

    /**
     * Reads an array of string arrays into the given list. A null value leaves the list untouched,
     * null outer entries are skipped, and each inner array becomes one list of its tokens' text.
     * For example, [["a","b"],null,["c"]] adds [a, b] and [c]. The parser must start on the outer
     * START_ARRAY and is left on the outer END_ARRAY.
     */
    @SuppressWarnings("resource")
    private void parseOutfits (JsonParser jp, List<List<String>> femaleOutfits) throws IOException{
        if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                    ArrayList<String> outfit = new ArrayList<String>();
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        String outfitImg = jp.getText();
                        outfit.add(outfitImg);
                    }
                    femaleOutfits.add(outfit);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser#parse(com.fasterxml.jackson.core.JsonParser)
     */
    @SuppressWarnings("resource")
    @Override
    public void parse(JsonParser jp) throws IOException {
        // The parser must start on the response's START_OBJECT. Each pass begins on a FIELD_NAME,
        // and every branch must leave the parser on the last token of its value; otherwise the
        // next nextToken would land inside that value instead of on the next name.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
            if ("shared_game_properties".equals(fieldName)) {
                // The properties arrive as a string holding JSON rather than as a nested object,
                // so the text is taken here and parsed separately.
                String jsonString = jp.getValueAsString();
                setSharedGameProperties(jsonString);
            } else if ("event_details".equals(fieldName)) {
                mEventResult = new EventResult();
                JsonParserSupport.parseObject(jp,mEventResult);
            } else if ("limited_items_popup".equals(fieldName)) {

                // readValueAs consumes the whole object and binds it through Jackson annotations
                // instead of a hand-written stream parser.
                mLimitedItems = jp.readValueAs(LimitedItems.class);
            }
            else if ("neighbors".equals(fieldName)) {
                JsonParserSupport.parseArray(jp, mNeighbors, Player.FACTORY);
            }
            else if("outfits_female".equals(fieldName)){
                parseOutfits(jp,mFemaleOutfits);
            }
            else if ("outfits_male".equals(fieldName)){
                parseOutfits(jp,mMaleOutfits);
            }
            else if ("player".equals(fieldName)) {
                JsonParserSupport.parseObject(jp, mPlayer);
            }
            else if ("player_area_mastery".equals(fieldName)) {
                JsonParserSupport.parseArray(jp, mPlayerAreaMastery, PlayerAreaMastery.FACTORY);
            }
            else if ("player_buildings".equals(fieldName)) {
                JsonParserSupport.parseArray(jp, mPlayerBuildings, PlayerBuilding.FACTORY);
            }
            else if ("player_equipment".equals(fieldName)) {
                JsonParserSupport.parseArray(jp, mPlayerEquipItems, PlayerItem.FACTORY);
            }
            else if ("player_hero_equip".equals(fieldName)) {
                // Reads each array element as an ItemSlotRef and appends it in order; a null value
                // leaves the list empty.
                if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                    while(jp.nextToken() != JsonToken.END_ARRAY){
                        ItemSlotRef itemSlotRef = jp.readValueAs(ItemSlotRef.class);
                        mPlayerHeroEquips.add(itemSlotRef);
                    }
                }
            }
            else if ("player_outfit".equals(fieldName)) {
                // A null value keeps the empty outfit created by the constructor rather than
                // replacing it.
                if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                    mPlayerOutfit = new PlayerOutfit();
                    JsonParserSupport.parseObject(jp, mPlayerOutfit);
                }
            }
            else if ("player_outfit_unlock".equals(fieldName)) {
                JsonParserSupport.parseArray(jp, mPlayerOutfitUnlocks, PlayerOutfitUnlock.FACTORY);
            }
            else if ("player_props".equals(fieldName)) {
                JsonParserSupport.parseArray(jp, mPlayerProps, PlayerProp.FACTORY);
            }
            else if ("target_fps".equals(fieldName)) {
                // Read as an int from the numeric token; the field stays 0 from the constructor
                // when the key is absent.
                mTargetFps = jp.getIntValue();
            }
            else if ("shared_game_properties_md5".equals(fieldName)) {
                mSharedGamePropertiesMd5 = jp.getText();
            }
            else if ("startup_popups".equals(fieldName)) {
                // The whole subtree is read into a tree first and then converted by
                // RPGPlusJsonParser, whose first argument here is null.
                JsonNode jsonNode = jp.readValueAs(JsonNode.class);
                mStartupPopups = RPGPlusJsonParser.getCCStartupPopups(null, jsonNode);
            }
            else if ("cdn_url".equals(fieldName)) {
                mCdnUrl = jp.getText();
            }
            else if ("static_data_to_load".equals(fieldName)) {
                mStaticDataToLoad = jp.getText();
            }
            else if ("vip_expire_date".equals(fieldName)) {
                mVIPExpireDate = jp.getText();
            }
            else if ("requesters".equals(fieldName)) {
                JsonParserSupport.parseArray(jp, mRequesters, Player.FACTORY);
            }
            else if ("newspaper".equals(fieldName)) {
                JsonParserSupport.parseObject(jp, mNewspaper);
            }
            else if ("popup".equals(fieldName)) {
                mPopup = new Popup();
                JsonParserSupport.parseObject(jp, mPopup);
            }
            else if ("guild_details".equals(fieldName)) {
                mGuild = new GuildDetails();
                JsonParserSupport.parseObject(jp, mGuild);
            }
            else if("chat".equals(fieldName)){
                chatInfo = new ChatInfo();
                JsonParserSupport.parseObject(jp, chatInfo);
            }
            else if ("donatables".equals(fieldName)) {
                JsonParserSupport.parseArray(jp, donatables, Donatable.FACTORY);
            }
            else if ("player_terrain".equals(fieldName)) {
                // Checks the shape while reading: a non-array value or a non-array row throws
                // IOException. Null rows and null cells are dropped, so [[1,null,2],null,[3]]
                // yields the rows [1, 2] and [3].
                if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                    if (jp.getCurrentToken() != JsonToken.START_ARRAY) {
                        throw new IOException("Expected START_ARRAY");
                    }
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                            if (jp.getCurrentToken() != JsonToken.START_ARRAY) {
                                throw new IOException("Expected START_ARRAY");
                            }
                            List<Integer> row = new ArrayList<Integer>();
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                if (jp.getCurrentToken() != JsonToken.VALUE_NULL)
                                    row.add(jp.getIntValue());
                            }
                            mPlayerTerrain.add(row);
                        }
                    }
                }
            }
            else if ("hood_expansion".equals(fieldName)) {
                JsonParserSupport.parseObject(jp, mHoodExpansion);
            }
            else if ("upgrade_hood_width".equals(fieldName)) {
                JsonParserSupport.parseObject(jp, mHoodExpansionWidth);
            }
            else if ("upgrade_hood_length".equals(fieldName)) {
                JsonParserSupport.parseObject(jp, mHoodExpansionLength);
            }
            else if ("current_leaderboards".equals(fieldName)) {
                //The ranking leaderboards currently running
                mCurrentLeaderBoards = new ArrayList<GarLeaderboard>();
                // A new list is made each time this key appears, so a repeated key replaces
                // earlier leaderboards rather than adding to them.
                JsonParserSupport.parseArray(jp, mCurrentLeaderBoards, GarLeaderboard.FACTORY);
            }
            else if ("lockbox_event_leaderboard_rewards".equals(fieldName)) {
                // Appends to the list created by the constructor rather than replacing it.
                JsonParserSupport.parseArray(jp, mActiveEventLeaderboardRewarded, GenericEventLeaderboardRewards.FACTORY);
            }
            else if ("game_data_changes_md5".equals(fieldName)) {
                mServerGameDataChangesMd5 = jp.getText();
            }
            else if ("game_data_changes".equals(fieldName)) {
                // Like shared_game_properties, this value is a string of JSON; setGameDataChanges
                // computes its md5 over the raw text before parsing.
                String gameDataChangesString = jp.getText();
                setGameDataChanges(gameDataChangesString);
            }
            else if ("epic_boss_promotion".equals(fieldName)) {
                mEpicBossPromotion = new EpicBossPromotion();
                JsonParserSupport.parseObject(jp, mEpicBossPromotion);
            }
            else if ("invitation_rewards_tier_starter_reward_info".equals(fieldName)) {
                tieredInvitationRewardStarterInfo = new ArrayList<TieredInvitationReward>();
                JsonParserSupport.parseArray(jp, tieredInvitationRewardStarterInfo, TieredInvitationReward.FACTORY);
            }
            else if ("invitation_rewards_tier_info".equals(fieldName)) {
                tieredInvitationRewards = new ArrayList<TieredInvitationReward>();
                JsonParserSupport.parseArray(jp, tieredInvitationRewards, TieredInvitationReward.FACTORY);
            }
            else if ("invitation_rewards_tier".equals(fieldName)) {
                invitationRewardsTier = new InvitationRewardsTier();
                JsonParserSupport.parseObject(jp, invitationRewardsTier);
            }
            else if ("wall_offer_provider".equals(fieldName)) {
                wallOfferProvider = jp.getIntValue();
            }
            else if ("crate_items".equals(fieldName)) {
                mCrateItems = new ArrayList<MysteryGift>();
                JsonParserSupport.parseArray(jp, mCrateItems, MysteryGift.FACTORY);
            }
            else if ("player_variable_items".equals(fieldName)) {
                // Replaces the list the constructor created, so only the items from this
                // occurrence remain.
                playerVariableItems = new ArrayList<ItemStatsParser>();
                JsonParserSupport.parseArray(jp, playerVariableItems, ItemStatsParser.FACTORY);
            }
            else if ("hr_other_player_action".equals(fieldName)) {
                hrOtherPlayerAction = new HrBattleHistory();
                JsonParserSupport.parseObject(jp, hrOtherPlayerAction);
            }
            else if ("hr_event_end".equals(fieldName)) {
                // A null value leaves hrEventEnd null, whereas the hr_other_player_action branch
                // above creates a new object before parsing in every case.
                if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                    hrEventEnd = new HrEventResponse();
                    JsonParserSupport.parseObject(jp, hrEventEnd);
                }
            }
            else {
                // Unknown keys are logged and skipped. skipChildren jumps past a nested object or
                // array and does nothing for a scalar, which keeps the loop aligned on the next
                // field name.
                JsonParserSupport.logUnusedField(fieldName, TAG);
                jp.skipChildren();
            }
        }
    }
}
