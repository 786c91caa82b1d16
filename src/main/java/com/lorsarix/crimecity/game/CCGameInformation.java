/*
 * Keeps one process-wide store of game state, reached through getInstance, which a login response
 * fills and game code then reads and changes. updateUsingLoginResult copies the response into
 * public fields and derives more: whether the hood grew past the size saved in preferences, a boss
 * map keyed by boss id, a lockbox end time and the scratcher event window. Query methods check
 * these fields against Game.time() and Game.data(). Each area's mastery is a string of '0'/'1'
 * flags by job index plus counters; updateMastery marks a job, then levels the area up and resets
 * it. Mastery methods need login data first, as mPlayerAreaMastery starts null.
 */
package com.lorsarix.crimecity.game;

import android.util.SparseArray;

import com.lorsarix.crimecity.activities.mafia.RGVip;
import com.lorsarix.crimecity.datamodel.CCAchievement;
import com.lorsarix.crimecity.datamodel.CCAssetMD5;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCHoodExpansion;
import com.lorsarix.crimecity.datamodel.CCLimitedItems;
import com.lorsarix.crimecity.datamodel.CCLocalPlayerChanges;
import com.lorsarix.crimecity.datamodel.CCLoginResult;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCNewspaper;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerAreaMastery;
import com.lorsarix.crimecity.datamodel.CCPlayerBoss;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfitUnlock;
import com.lorsarix.crimecity.datamodel.CCPlayerProp;
import com.lorsarix.crimecity.datamodel.CCPlayerWall;
import com.lorsarix.crimecity.datamodel.CCPopup;
import com.lorsarix.crimecity.datamodel.CCSharedGameProperty;
import com.lorsarix.crimecity.datamodel.CCStartupPopups;
import com.lorsarix.crimecity.datamodel.CCUser;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEventItem;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxPlayerEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.Leaderboard;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.LeaderboardReward;
import com.lorsarix.crimecity.datamodel.LockboxEventLeaderboardRewards;
import com.lorsarix.crimecity.datamodel.PlayerAreaInfo;
import com.lorsarix.crimecity.datamodelnew.AreaBuilding;
import com.lorsarix.crimecity.datamodelnew.Boss;
import com.lorsarix.crimecity.datamodelnew.Level;
import com.lorsarix.crimecity.datamodelnew.LockBox;
import com.lorsarix.crimecity.datamodelnew.Npc;
import com.lorsarix.crimecity.datamodelnew.ScratcherReward;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapAreaBuilding;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.game.model.RGRival;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.services.data.CCDataDictionary;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Holds information about the user and the game before the game starts and
 * during the game
 */

public class CCGameInformation
{
    /**
     * Starts non-null; its local deltas are replaced on each login and added to stored experience
     * by levelProgressPct.
     */
    public CCActivePlayer mActivePlayer = new CCActivePlayer();
    public ArrayList<CCPlayerBuilding> mPlayerBuildings = new ArrayList<CCPlayerBuilding>();
    public ArrayList<CCPlayerProp> mPlayerProps = new ArrayList<CCPlayerProp>();
    /**
     * Each inner list is one terrain row; gridSizeChanged takes the outer size times 4 as width
     * and the first row's size times 4 as height, so it needs at least one row.
     */
    public ArrayList<ArrayList<Integer>> mPlayerTerrain; // only used to load server init terrain
    public CCSharedGameProperty mSharedGameProperties = new CCSharedGameProperty();
    public ArrayList<CCAssetMD5> mAssetMD5List;
    public String mCalculatedSharedGamePropertiesMd5;
    public String mSharedGamePropertiesMd5;
    /**
     * The epoch default, also used at login when the response has no sale end, makes
     * isCurrencySale false when no sale end is known, since the epoch lies in the past.
     */
    public Date mSaleEndDate = new Date(0);
    public CCHoodExpansion mHoodExpansionInfo;
    public CCHoodExpansion mLengthHoodExpansionInfo;
    public CCHoodExpansion mWidthHoodExpansionInfo;
    public boolean mIsHoodExpandedOnStartup;
    public ArrayList<ArrayList<String>> mFemaleOutfits = new ArrayList<ArrayList<String>>();
    public ArrayList<ArrayList<String>> mMaleOutfits = new ArrayList<ArrayList<String>>();
    public ArrayList<CCPlayer> mRequesters = new ArrayList<CCPlayer>();
    /**
     * Number of requesters seen at the last getNewRequestsCount call, used to tell whether the
     * list has grown.
     */
    public int mRequestsSeenCount = 0;
    public ArrayList<CCPlayer> mNeighbors = new ArrayList<CCPlayer>();

    public CCUser mUser;
    public ArrayList<CCPlayerWall> mWallPosts;
    public List<RGVip> mVIPList;
    public String mVIPExpireDate;
    public ArrayList<CCPlayerAreaMastery> mPlayerAreaMastery;

    public List<RGRival> mRivalsList;
    public CCNewspaper mNewsFeed;
    public CCStartupPopups mStartupPopups;
    public CCPopup mPopup;
    public boolean mDidShow = false;

    public CCPlayerOutfit mPlayerOutfit;

    public ArrayList<LockBox> mActiveLockboxDrops;

    public ArrayList<CCAchievement> mAchievements;
    public ArrayList<CCGoal> mCompletedGoals;

    /**
     * Cache for getScratcherAwardsForLevel, valid only for the level stored next to it.
     */
    private ArrayList<ScratcherReward> mActiveScratcherRewards;
    private int mActiveScratcherRewardsLevel;
    public boolean mIsCurrentScratcherFree;
    /**
     * The "car" default holds only until login, which sets it to the response value or to null.
     */
    public String mScratcherEventCategory = "car";
    public Date mScratcherEventStartTime;
    public Date mScratcherEventEndTime;

    public CCLockboxEvent mActiveLockboxEvent;
    public CCLockboxPlayerEvent mActiveLockboxPlayerEvent;
    public ArrayList<CCLockboxEventItem> mLockboxAwards;
    public ArrayList<LeaderboardReward> mLeaderboardRewards;
    public Leaderboard mEventLeaderboard = new Leaderboard();
    public ArrayList<LockboxEventLeaderboardRewards> mLockboxEventLeaderboardRewarded = new ArrayList<LockboxEventLeaderboardRewards>();

    /**
     * Filled at login with only bosses known to game data; entries are added or replaced by id and
     * not removed in this class.
     */
    public SparseArray<CCPlayerBoss> mPlayerBossSparseArray = new SparseArray<CCPlayerBoss>();

    public boolean mIsBanned =  false;
    
    /**
     * Unlike the game-down flag, this flag is read and written without synchronization.
     */
    private boolean mIsMD5Failure = false;

    /**
     * Level row last loaded by expToNextLevel.
     */
    private Level mUserLevel_;

    /**
     * Last computed progress, returned unchanged when the cached level values are unusable.
     */
    private float levelProgressPct_;

    /**
     * Created when the class loads; with the private constructor this is the only instance.
     */
    private static final CCGameInformation mInstance = new CCGameInformation();
    private boolean mIsGameDown=false;
    
    private CCGameInformation()
    {
    }

    /**
     * To check if the game is down on server side.
     * 
     * @return the mIsGameDown
     */
    public synchronized boolean isGameDown()
    {
        // The accessors for this flag are synchronized on the instance so a change made on one
        // thread is seen by another.
        return mIsGameDown;
    }

    /**
     * To set the current game's status.
     * 
     * @param isGameDown
     *            the game down status
     */
    public synchronized void setGameDown(boolean isGameDown)
    {
        mIsGameDown = isGameDown;
    }
    
    public void setMD5Failure()
    {
        mIsMD5Failure = true;
    }
    public void clearMD5Failure()
    {
        mIsMD5Failure = false;
    }
    public boolean isMD5FailureSet()
    {
        return mIsMD5Failure;
    }
    
    public void updateUsingLoginResult(CCLoginResult response)
    {
        // The terrain must be assigned before gridSizeChanged runs below, since that method reads
        // it.
        mPlayerTerrain = response.mPlayerTerrain;
        mPlayerBuildings = response.mPlayerBuildings;
        mPlayerProps = response.mPlayerProps;
        mRequesters = response.mRequesters;
        mNeighbors = response.mNeighbors;
        mSharedGameProperties = response.mSharedGameProperties;
        mCalculatedSharedGamePropertiesMd5 = response.mCalculatedSharedGamePropertiesMd5;
        mSharedGamePropertiesMd5 = response.mSharedGamePropertiesMd5;
        mSaleEndDate = (response.mSaleEndDate == null ? new Date(0) : response.mSaleEndDate);
        mHoodExpansionInfo = response.mHoodExpansion;
        mLengthHoodExpansionInfo = response.mHoodExpansionLength;
        mWidthHoodExpansionInfo = response.mHoodExpansionWidth;
        // Compares the new terrain with the saved size and, as a side effect, saves the new size
        // when it grew.
        mIsHoodExpandedOnStartup = gridSizeChanged();
        mVIPExpireDate = response.mVIPExpireDate;
        mStartupPopups = response.mStartupPopups;
        mPopup = response.mPopup;
        mNewsFeed = response.mNewspaper;
        mUser = response.mUser;
        // Assumes the response carries a newspaper; wall posts come from it rather than from a
        // separate response field.
        mWallPosts = mNewsFeed.getPlayerWalls();
        mPlayerAreaMastery = response.mPlayerAreaMastery;
        final List<CCPlayerBoss> playerBossList = response.mPlayerBosses;
        // Entries from an earlier login stay in the map unless the same boss id arrives again.
        for( CCPlayerBoss playerBoss : playerBossList )
        {
            // Skips null entries and bosses whose id has no Boss row in game data, so lookups by
            // id only find bosses the game can describe.
            if( playerBoss != null && Game.data().get( Boss.class, playerBoss.mBossId ) != null )
            {
            mPlayerBossSparseArray.put( playerBoss.mBossId, playerBoss );
            }
        }
        if( mActivePlayer != null )
        {
            // Discards local changes made before this login, since the response gives fresh stored
            // values.
            mActivePlayer.mLocalPlayerDeltas = new CCLocalPlayerChanges();
        }
        // Falls back to the default outfit when the response has none.
        mPlayerOutfit = (response.mPlayerOutfit != null ? response.mPlayerOutfit : CCPlayerOutfit.getDefault());
        if( response.mPlayerOutfitUnlocks != null && response.mPlayerOutfitUnlocks.size() > 0 )
        {
            // Each unlocked option id is registered with the data dictionary; the cast assumes
            // Game.data() is a CCDataDictionary.
            for( CCPlayerOutfitUnlock playerOutfitUnlock : response.mPlayerOutfitUnlocks )
            {
                ((CCDataDictionary) Game.data()).addUnlockOutfitOption( playerOutfitUnlock.mOutfitOptionID );
            }
        }
        // Outfit lists are replaced only when present, so a response without them keeps the
        // previous lists.
        if( response.mFemaleOutfits != null )
        {
            mFemaleOutfits = response.mFemaleOutfits;
        }
        if( response.mMaleOutfits != null )
        {
            mMaleOutfits = response.mMaleOutfits;
        }
        
        if( response.mActiveLockboxEvent != null )
        {
            mActiveLockboxEvent = response.mActiveLockboxEvent;
            mActiveLockboxPlayerEvent = response.mActiveLockboxPlayerEvent;
            mLockboxAwards = response.mLockboxAwards;
            mLeaderboardRewards = response.mLeaderboardRewards;
            // End time is start plus mDuration hours; a start at 10:00 with a duration of 48 ends
            // two days later at 10:00.
            final Calendar c = Calendar.getInstance();
            c.setTime( mActiveLockboxEvent.mStartDate );
            c.add( Calendar.HOUR, mActiveLockboxEvent.mDuration );
            mActiveLockboxEvent.mEndDate = c.getTime();
        }
        else {
            // Without an active event, all four lockbox fields are cleared so no stale event stays
            // visible.
            mActiveLockboxEvent = null;
            mActiveLockboxPlayerEvent = null;
            mLockboxAwards = null;
            mLeaderboardRewards = null;
        }
        // Unlike the lockbox event fields, the rewarded list keeps its old value when the response
        // omits it.
        if(response.mLockboxEventLeaderboardRewarded != null){
            mLockboxEventLeaderboardRewarded = response.mLockboxEventLeaderboardRewarded;
        }
        if( response.mScratcherEventCategory != null )
        {
            mScratcherEventCategory = response.mScratcherEventCategory;
            mScratcherEventStartTime = response.mScratcherEventStartTime;
            mScratcherEventEndTime = response.mScratcherEventEndTime;
        }
        else {
            // A missing category clears the whole window, which makes both isScratcherEventRunning
            // methods return false.
            mScratcherEventCategory = null;
            mScratcherEventStartTime =  null;
            mScratcherEventEndTime = null;
        }
        CCLimitedItems.updateWith( response.mLimitedItems );
    }

    public ArrayList<ScratcherReward> getScratcherAwardsForLevel( int level )
    {
        // The list built for a level is cached and returned again while the same level is
        // passed. Only rewards marked as in store and matching that level are included.
        ArrayList<ScratcherReward> result = mActiveScratcherRewards;
        // The cached list object itself is returned, so a caller that changes it changes what
        // later calls for the same level get.
        if( result == null || mActiveScratcherRewardsLevel != level )
        {
            result = new ArrayList<ScratcherReward>();
            // Queries only in-store rewards, then filters by level in memory.
            final List<ScratcherReward> scratcherList = Game.data().getList( ScratcherReward.class,
                    new Criteria( CrimeCityContent.DbScratcherReward.COLUMNS.IS_IN_STORE, true ) );
            for( ScratcherReward scratcherReward : scratcherList )
            {
                if( scratcherReward.mLevel == level )
                {
                    result.add( scratcherReward );
                }
            }
            Collections.sort( result, new Comparator<ScratcherReward>()
            {
                public int compare( ScratcherReward o1, ScratcherReward o2 )
                {
                    // Sorts by id from highest to lowest; ids 3, 7 and 5 come out as 7, 5, 3.
                    return o2.mId - o1.mId;
                }
            } );
            mActiveScratcherRewards = result;
            mActiveScratcherRewardsLevel = level;
        }
        return result;
    }
    
    /**
     * Compares the hood size from the terrain (4 units per terrain cell) with
     * the size saved in the preferences and stores the new size when it grew.
     * 
     * If it is a fresh install the user won't have a hoodWidth and hoodHeight
     * defined in their preferences, so the current size is used as default.
     * 
     * @return true if the hood grew since the saved size, to layout and animate
     * the hood size change.
     */
    private boolean gridSizeChanged()
    {
        // Each terrain cell spans 4 units; 10 rows of 12 cells give a size of 40 by 48.
        final int currentWidth = mPlayerTerrain.size() * 4;
        final int currentHeight = mPlayerTerrain.get(0).size() * 4;
        
        // Defaults to the current size, so with nothing saved the saved and current sizes match
        // and no growth is reported.
        final int savedWidth = Game.preferences().getInt( "hoodWidth", currentWidth );
        final int savedHeight = Game.preferences().getInt( "hoodHeight", currentHeight );
        
        // Growth in either dimension counts: saved 36 by 48 against current 40 by 48 stores 40 by
        // 48 and returns true. A smaller terrain leaves the saved size alone and returns false.
        if( savedWidth < currentWidth || savedHeight < currentHeight )
        {
            Game.preferences().startEdit().putInt( "hoodWidth", currentWidth ).putInt( "hoodHeight", currentHeight ).
            commit();
            return true;
        }
            
        return false;
    }

    public static CCGameInformation getInstance()
    {
        return mInstance;
    }

    public PlayerAreaInfo toPlayerAreaInfo()
    {
        // Wraps the home player's buildings, props and terrain and marks the result as the
        // hometown.
        final PlayerAreaInfo result = new PlayerAreaInfo( mPlayerBuildings, mPlayerProps, mPlayerTerrain );
        result.mIsHometown = true;
        return result;
    }

    public Integer expToNextLevel()
    {
        // Stays 0 when there is no active player, no level row for the player's level, or the row
        // has a zero increment.
        Integer expToNextLevel = 0;
        if( mActivePlayer != null )
        {
            mUserLevel_ = Game.data()
                    .get( Level.class, new Criteria( CrimeCityContent.DbLevel.COLUMNS.LEVEL, mActivePlayer.getLevel() ) );
            if( mUserLevel_ != null && mUserLevel_.mExpIncrement != 0 )
            {
                // The threshold is the level's starting total plus its increment; a level starting
                // at 1000 with an increment of 500 gives 1500.
                expToNextLevel = mUserLevel_.mExpTotal + mUserLevel_.mExpIncrement;
            }
        }
        return expToNextLevel;
    }

    public float levelProgressPct()
    {
        // Adds unsaved local experience to the stored total; needs mLocalPlayerDeltas to be
        // non-null.
        final int experienceTotal = mActivePlayer.mExperience + mActivePlayer.mLocalPlayerDeltas.mExperience;
        final int expBase = mActivePlayer.getExpTotalCache();
        final int expInc = mActivePlayer.getExpIncrementCache();
        // A cached level value of -1, or an increment that is not positive, leaves the previous
        // result in place.
        if( expBase != -1 && expInc != -1 && expInc > 0 )
        {
            // Example: 1200 stored plus 50 local, base 1000, increment 500 gives (1250 - 1000) /
            // 500 * 100 = 50.
            levelProgressPct_ = (float) (experienceTotal - expBase) / expInc * 100;
        }
        return levelProgressPct_;
    }

    public boolean isCurrencySale()
    {
        // True only while the sale end is later than the current game time.
        return (mSaleEndDate == null ? false : mSaleEndDate.after( new Date( Game.time().inMillis() ) ));
    }
    
    /**
     * Returns the number of requests if new ones arrived since the last call,
     * otherwise 0.
     * @return
     */
    public int getNewRequestsCount(){
        
        int requestCount = 0;
        // An empty or null list returns 0 and leaves the seen count unchanged.
        if( mRequesters != null && !mRequesters.isEmpty() )
        {
            int currentRequestCount = mRequesters.size();
            // Any growth returns the whole current count, not only the new part: with 3 seen and 5
            // now it returns 5, and a repeat call returns 0. A shrinking list lowers the seen
            // count and returns 0.
            int newRequests = currentRequestCount - this.mRequestsSeenCount;
            this.mRequestsSeenCount = currentRequestCount;
            
            if( newRequests > 0){
                requestCount = currentRequestCount;
            }
        }
        
        return requestCount;
    }
    
    public boolean isScratcherEventRunning()
    {
        boolean result = false;

        // All three fields must be set; login sets or clears them together.
        if( mScratcherEventStartTime != null && mScratcherEventEndTime != null && mScratcherEventCategory != null )
        {
            final long now = Game.time().inMillis();
            // Both bounds are exclusive, so the event counts as off at exactly its start and end
            // instant.
            if( mScratcherEventStartTime.getTime() < now && mScratcherEventEndTime.getTime() > now )
            {
                result = true;
            }
        }
        return result;
    }
    
    public boolean isScratcherEventRunning( String category )
    {
        boolean result = false;

        if( mScratcherEventStartTime != null && mScratcherEventEndTime != null && mScratcherEventCategory != null )
        {
            final long now = Game.time().inMillis();
            if( mScratcherEventStartTime.getTime() < now && mScratcherEventEndTime.getTime() > now )
            {
                result = true;
            }
        }
        // The category is compared only when the window is open, because && stops early; a running
        // event of another category gives false.
        return result && category.equals( mScratcherEventCategory );
    }
    
    
    public int getMasteryLevel(int areaId)
    {
        // Areas without a record count as mastery level 1.
        for( CCPlayerAreaMastery mastery : mPlayerAreaMastery )
        {
            if( mastery.mAreaId == areaId )
                return mastery.mMasteryLevel;
        }
        return 1;
    }
    
    public int getMasteryCompleteCount(int areaId)
    {
        for( CCPlayerAreaMastery mastery : mPlayerAreaMastery )
        {
            // Above level 5 the area is treated as fully done, so the total job count is reported
            // instead of the completed count.
            if( mastery.mAreaId == areaId )
                return mastery.mMasteryLevel > 5 ? mastery.mNumTotalJobs : mastery.mNumCompletedJobs;
        }
        return 0;
    }
    
    public int getMasteryTotalCount(int areaId)
    {
        //Check if the mastery exists for this player
        for( CCPlayerAreaMastery mastery : mPlayerAreaMastery )
        {
            if( mastery.mAreaId == areaId )
                return mastery.mNumTotalJobs;
        }
        //If it doesnt, count from area buildings and npcs
        return Game.data().count( AreaBuilding.class, new Criteria( CrimeCityContent.DbAreaBuilding.COLUMNS.AREA_ID, areaId ) ) + 
                Game.data().count( Npc.class, new Criteria( CrimeCityContent.DbNpc.COLUMNS.AREA_ID, areaId ) );
        
    }
    
    public boolean isAreaMasteryJobComplete(CCMapJob job)
    {
        //Search through player's PlayerAreaMastery records
        for( CCPlayerAreaMastery mastery : mPlayerAreaMastery )
        {
            if( mastery.mAreaId == job.mAreaId )
            {
                // The flag string must be longer than the job index, otherwise charAt throws.
                return (mastery.mCompletedJobs.charAt(job.mAreaJobIndex) == '1');
            }
        }
        
        return false;//If there is no record of this area, it hasnt been completed
    }
    
    private void setAreaMasteryJobComplete(CCMapJob job)
    {
        //Search through player's PlayerAreaMastery records
        for( CCPlayerAreaMastery mastery : mPlayerAreaMastery )
        {
            if( mastery.mAreaId == job.mAreaId )
            {
                // Replaces only the flag at the job index; for "00000" and index 2 the result is
                // "00100".
                mastery.mCompletedJobs = mastery.mCompletedJobs.substring( 0, job.mAreaJobIndex ) + '1' + mastery.mCompletedJobs.substring( job.mAreaJobIndex + 1 );
                // The counter is raised without checking the old flag, so callers must check
                // isAreaMasteryJobComplete first, as updateMastery does.
                mastery.mNumCompletedJobs++;
                return;
            }
        }
        
        //If there is no record, we have entered a brand new area
        CCPlayerAreaMastery newMastery = new CCPlayerAreaMastery();
        newMastery.mAreaId = job.mAreaId;
        newMastery.mMasteryLevel = 1;
        newMastery.mPlayerId = mActivePlayer.mPlayerID;
        newMastery.mNumCompletedJobs = 1;
        // The total comes from the city's current area model, so this assumes the job belongs to
        // the area currently loaded.
        newMastery.mNumTotalJobs = CCMapCity.getInstance().mAreaModel.getTotalNumberOfJobs();
        StringBuilder sb = new StringBuilder();
        // Builds zeros with a single '1' at the job index; index 2 of 5 jobs gives "00100". If the
        // index is at or past the total, the string is index plus one long.
        for(int i = 0; i < job.mAreaJobIndex; i++)
            sb.append( '0' );
        sb.append( '1' );
        for(int i = job.mAreaJobIndex+1; i < newMastery.mNumTotalJobs; i++)
            sb.append( '0' );
        newMastery.mCompletedJobs = sb.toString();
        
        mPlayerAreaMastery.add( newMastery );
    }
    
    /**Returns true if this job is the last one needed to level up in this area*/
    public boolean willJobCompleteAreaMastery(CCMapJob mapJob)
    {
        //Search through player's PlayerAreaMastery records
        for( CCPlayerAreaMastery mastery : mPlayerAreaMastery )
        {
            if( mapJob.mAreaId == mastery.mAreaId )
            {
                // A job index outside the area's job range never completes mastery.
                if( mapJob.mAreaJobIndex >= mastery.mNumTotalJobs ) return false;
                
                final CCMapObject target = mapJob.mJobTarget.get();
                // Only jobs aimed at a character or an area building can complete mastery; other
                // targets return false.
                if( (target instanceof CCCharacter || target instanceof CCMapAreaBuilding) && target != null )
                {
                    if( mapJob.mBoss == null )
                    {   //If mastery count is >= to total, this job will complete the mastery.
                        // Called after the job has been marked, so the count already includes it:
                        // with 5 total jobs, the fifth marked job gives 5 >= 5.
                        return mastery.mNumCompletedJobs >= mastery.mNumTotalJobs;
                    }
                    final Boss boss = mapJob.mBoss;
                    final CCPlayerBoss playerBoss = mPlayerBossSparseArray.get( mapJob.mBossId );
                    
                    // A boss job counts only once its player boss has no effective attacks left; a
                    // missing player boss record gives false.
                    if( playerBoss != null && playerBoss.getEffectiveAttacks( boss ) == 0 )
                    {   //If mastery count is >= to total, this job will complete the mastery.
                        return mastery.mNumCompletedJobs >= mastery.mNumTotalJobs;
                    }
                }
                return false;
            }
        }    
        
        return false;
    }
    
    /**Used to update the player's PlayerAreaMastery records
     * @return True if a mastery was increased*/
    public boolean updateMastery(CCMapJob mapJob)
    {
        // Areas above level 5 are no longer tracked, so nothing changes.
        if( getMasteryLevel( mapJob.mArea.mId ) > 5)
            return false;
        
        // A job already flagged is not counted twice.
        if( isAreaMasteryJobComplete( mapJob ) )
            return false;
        
        if( mapJob.mBoss == null )
        {
            setAreaMasteryJobComplete( mapJob );
        }
        else
        {
            final CCPlayerBoss playerBoss = mPlayerBossSparseArray.get( mapJob.mBossId );
            //A boss job only counts as complete once the boss has no attacks left
            if( playerBoss != null && playerBoss.getEffectiveAttacks( mapJob.mBoss ) == 0 )
                setAreaMasteryJobComplete( mapJob );
        }      
        
        // Checked after marking so the new job is part of the completed count; a boss job with
        // attacks left gives false here too.
        final boolean completesMastery = willJobCompleteAreaMastery(mapJob);
        if( completesMastery ){
            for( CCPlayerAreaMastery mastery : mPlayerAreaMastery )
            {
                if( mastery.mAreaId == mapJob.mAreaId )
                {
                    // Raises the level and clears the counter and every flag so the area's jobs
                    // can be done again; at level 5 this gives level 6, after which updateMastery
                    // stops at its first check.
                    if( mastery.mMasteryLevel <= 5 )
                    {
                        mastery.mMasteryLevel++;
                    mastery.mNumCompletedJobs = 0;
                    StringBuilder sb = new StringBuilder();
                    for( int i = 0; i < mastery.mNumTotalJobs; i++ )
                        sb.append( '0' );
                    mastery.mCompletedJobs = sb.toString();
                }
            }
        }
        }
        
        // True when this job finished the last open job of its area.
        return completesMastery;
    }

}
