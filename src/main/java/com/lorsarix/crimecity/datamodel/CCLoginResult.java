/*
 * Holds the server's login response as Jackson maps it: most keys bind straight to public fields,
 * many of them preset to empty lists or default objects so an absent key leaves them non-null. Two
 * keys, shared_game_properties and game_data_changes, arrive as raw JSON strings and go through
 * setters that first hash the string and then parse it with the application's ObjectMapper into a
 * typed field. Each hash is kept next to the md5 the server sends under its own key. If parsing
 * fails, the stack trace is printed, the typed field keeps its prior value and the hash is still
 * set.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEventItem;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxPlayerEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.LeaderboardReward;
import com.lorsarix.crimecity.services.data.PlayerMd5Generator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class CCLoginResult {
    @JsonProperty("startup_popups")
    public CCStartupPopups mStartupPopups;

    @JsonProperty("commerce_products")
    public ArrayList<CCCommerceProduct> mCommerceProducts = new ArrayList<CCCommerceProduct>();
    @JsonProperty("lockbox_reward")
    public ArrayList<CCLockboxEventItem> mLockboxAwards = new ArrayList<CCLockboxEventItem>();
    @JsonProperty("cdn_url")
    public String mCdnUrl;
    @JsonProperty("sale_end_date")
    public Date mSaleEndDate;

    @JsonProperty("neighbors")
    public ArrayList<CCPlayer> mNeighbors = new ArrayList<CCPlayer>();
    @JsonProperty("outfits_female")
    public ArrayList<ArrayList<String>> mFemaleOutfits = new ArrayList<ArrayList<String>>();
    @JsonProperty("outfits_male")
    public ArrayList<ArrayList<String>> mMaleOutfits = new ArrayList<ArrayList<String>>();

    @JsonProperty("player")
    public CCPlayer mPlayer = new CCPlayer();
    @JsonProperty("player_area_mastery")
    public ArrayList<CCPlayerAreaMastery> mPlayerAreaMastery = new ArrayList<CCPlayerAreaMastery>();
    @JsonProperty("player_bosses")
    public ArrayList<CCPlayerBoss> mPlayerBosses = new ArrayList<CCPlayerBoss>();
    @JsonProperty("player_buildings")
    public ArrayList<CCPlayerBuilding> mPlayerBuildings = new ArrayList<CCPlayerBuilding>();
    @JsonProperty("player_items")
    public ArrayList<CCPlayerItem> mPlayerItems = new ArrayList<CCPlayerItem>();
    @JsonProperty("player_outfit")
    public CCPlayerOutfit mPlayerOutfit = new CCPlayerOutfit();
    @JsonProperty("player_outfit_unlock")
    public ArrayList<CCPlayerOutfitUnlock> mPlayerOutfitUnlocks = new ArrayList<CCPlayerOutfitUnlock>();
    @JsonProperty("player_props")
    public ArrayList<CCPlayerProp> mPlayerProps = new ArrayList<CCPlayerProp>();
    @JsonProperty("player_terrain")
    public ArrayList<ArrayList<Integer>> mPlayerTerrain = new ArrayList<ArrayList<Integer>>();
    @JsonProperty("hood_expansion")
    public CCHoodExpansion mHoodExpansion = new CCHoodExpansion();
    @JsonProperty("upgrade_hood_width")
    public CCHoodExpansion mHoodExpansionWidth = new CCHoodExpansion();
    @JsonProperty("upgrade_hood_length")
    public CCHoodExpansion mHoodExpansionLength = new CCHoodExpansion();
    @JsonProperty("player_tutorial")
    public CCPlayerTutorial mPlayerTutorial = new CCPlayerTutorial();

    /**
     * Stays 0 when the response has no target_fps key.
     */
    @JsonProperty("target_fps")
    public int mTargetFps = 0;

    /**
     * Has no JsonProperty of its own; setSharedGameProperties fills it, and until then it holds
     * this default instance.
     */
    public CCSharedGameProperty mSharedGameProperties = new CCSharedGameProperty();
    @JsonProperty("user")
    public CCUser mUser = new CCUser();

    @JsonProperty("requesters")
    public ArrayList<CCPlayer> mRequesters = new ArrayList<CCPlayer>();
    @JsonProperty("newspaper")
    public CCNewspaper mNewspaper = new CCNewspaper();
    @JsonProperty("shared_game_properties_md5")
    public String mSharedGamePropertiesMd5;
    /**
     * Set by setSharedGameProperties from the exact raw text, next to mSharedGamePropertiesMd5 as
     * the server sent it.
     */
    public String mCalculatedSharedGamePropertiesMd5;

    @JsonProperty("game_data_changes_md5")
    public String mServerGameDataChangesMd5;
    public String mCalculatedGameDataChangesMd5;
    
    /**
     * Has no initializer, so it stays null when game_data_changes is absent or its first parse
     * fails.
     */
    public ArrayList<GameDataChange> mGameDataChanges;
    /**
     * Boxed, so a missing key leaves null, which differs from an explicit false;
     * mHoodExpansionFinished works the same way.
     */
    @JsonProperty("show_promo")
    public Boolean mShowPromo;
    @JsonProperty("popup")
    public CCPopup mPopup;

    @JsonProperty("limited_items_popup")
    public CCLimitedItems mLimitedItems;

    @JsonProperty("leaderboard_rewards")
    public ArrayList<LeaderboardReward> mLeaderboardRewards = new ArrayList<LeaderboardReward>();

    @JsonProperty("lockbox_event_leaderboard_rewards")
    public ArrayList<LockboxEventLeaderboardRewards> mLockboxEventLeaderboardRewarded = new ArrayList<LockboxEventLeaderboardRewards>();

    @JsonProperty("current_lockbox_event")
    public CCLockboxEvent mActiveLockboxEvent;

    @JsonProperty("player_lockbox_event")
    public CCLockboxPlayerEvent mActiveLockboxPlayerEvent;

    @JsonProperty("vip_expire_date")
    public String mVIPExpireDate;
    
    @JsonProperty("static_data_to_load")
    public String mStaticDataToLoad;
    
    @JsonProperty("hood_expansion_finished")
    public Boolean mHoodExpansionFinished;
    
    @JsonProperty("scratcher_event_category")
    public String mScratcherEventCategory;
    
    @JsonProperty("scratcher_event_start_time")
    public Date mScratcherEventStartTime;

    @JsonProperty("scratcher_event_end_time")
    public Date mScratcherEventEndTime;
    
    @JsonSetter("shared_game_properties")
    public void setSharedGameProperties(String jsonString) {
    	// Hashing comes before parsing, so the hash reflects the string exactly as received and is
    	// set even when readValue throws.
    	mCalculatedSharedGamePropertiesMd5 = PlayerMd5Generator.generateSharedGamePropertiesMd5(jsonString);
        try {
            // On success this replaces the default instance; on any exception the previous object
            // is left in place.
            mSharedGameProperties = CrimeCityApplication.getObjectMapper().readValue(jsonString, CCSharedGameProperty.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @JsonSetter("game_data_changes")
    public void setGameDataChanges(String gameChanges) {
    	// As in setSharedGameProperties, the hash is taken from the raw string before parsing and
    	// is kept even if parsing fails.
    	mCalculatedGameDataChangesMd5 = PlayerMd5Generator.generateGameDataChangesMd5(gameChanges);
        try {
        	// The anonymous TypeReference subclass keeps the generic element type, so Jackson
        	// builds GameDataChange objects instead of plain maps for each element.
        	mGameDataChanges = CrimeCityApplication.getObjectMapper().readValue(gameChanges,
        			new TypeReference<ArrayList<GameDataChange>>() {});
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
