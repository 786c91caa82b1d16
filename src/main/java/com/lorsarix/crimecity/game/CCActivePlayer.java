/*
 * Represents the local player as the last server snapshot plus pending local changes.
 * updateFromPlayer copies a server CCPlayer into the inherited fields and leaves
 * mLocalPlayerDeltas alone, so pending changes keep applying on top of the new base. The
 * overridden getters add the matching delta to the base value. add/subtractLocalPlayerChanges
 * accumulate and retract those deltas. updateStats rebuilds mafia strength from the static
 * CCPlayerItem.sPlayerItemSparseArray (merged with item deltas) and from defense buildings.
 * updateWidgetInfo writes the resulting snapshot to preferences for the home-screen widget.
 */
package com.lorsarix.crimecity.game;

import android.content.Context;
import android.content.Intent;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.communication.ServiceLogger;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCLocalPlayerChanges;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.CCPlayerItem;
import com.lorsarix.crimecity.datamodel.CCPvpItem;
import com.lorsarix.crimecity.datamodel.PlayerBonuses;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.Level;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.widget.CrimeCityWidgetProvider;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

public class CCActivePlayer extends CCPlayer {
    static final String TAG = CCActivePlayer.class.getSimpleName();

    /**
     * Pending changes not yet folded into the base fields; most getters below add the matching
     * field, and the item map is keyed by item id.
     */
    public CCLocalPlayerChanges mLocalPlayerDeltas = new CCLocalPlayerChanges();
    /**
     * Written only by updateStats, after the mafia bonuses are applied.
     */
    public int mTotalMafiaAttack = 0;
    public int mTotalMafiaDefense = 0;
    /**
     * Unit counts per category from updateStats; unlike the strength totals, these are not capped
     * by clan size.
     */
    public int mMafiaWeapons = 0;
    public int mMafiaArmors = 0;
    public int mMafiaVehicles = 0;

    public PlayerBonuses mBonuses = new PlayerBonuses();

    /**
     * Filled by cacheLevelInfo from the Level row for the current level, or -1 when no such row
     * exists.
     */
    private int mExpIncrementCache;
    private int mExpTotalCache;

    /**
     * Copies server state but keeps local deltas. The order matters: level and raw timer values
     * must be copied before setLastUpdateTimeFromRaw, cacheLevelInfo, updateStats and
     * updateWidgetInfo read them, and observers are told last so the redraw sees finished numbers.
     */
    public void updateFromPlayer(final CCPlayer player) {
        // Copy all the simple internal data elements.
        mPlayerID              = player.mPlayerID;
        mFriendID              = player.mFriendID;
        mUsername              = player.mUsername;
        mTownName              = player.mTownName;
        mRawLastUpdateEnergyTime = player.mRawLastUpdateEnergyTime;
        mLastUpdateEnergyTime  = player.mLastUpdateEnergyTime;
        mLastUpdateEnergyValue = player.mLastUpdateEnergyValue;
        mMaxEnergy             = player.mMaxEnergy;
        mRawLastUpdateStaminaTime = player.mRawLastUpdateStaminaTime;
        mLastUpdateStaminaTime = player.mLastUpdateStaminaTime;
        mLastUpdateStaminaValue= player.mLastUpdateStaminaValue;
        mMaxStamina            = player.mMaxStamina;
        mClanSize              = player.mClanSize;
        mMoney                 = player.mMoney;
        mRespect               = player.mRespect;
        mGold                  = player.mGold;
        mGoldSpent             = player.mGoldSpent;
        mSkillPoints           = player.mSkillPoints;
        mSkillPointsSpent      = player.mSkillPointsSpent;
        mAttack                = player.mAttack;
        mDefense               = player.mDefense;
        mExperience            = player.mExperience;
        mLevel                 = player.mLevel;
        mWidthExpansionLevel   = player.mWidthExpansionLevel;
        mLengthExpansionLevel  = player.mLengthExpansionLevel;
        mExpansionDirection    = player.mExpansionDirection;
        mExpansionTimeStarted  = player.mExpansionTimeStarted;
        mBankBalance           = player.mBankBalance;
        mStatJobsCompleted     = player.mStatJobsCompleted;
        mStatFightsWon         = player.mStatFightsWon;
        mStatFightsLost        = player.mStatFightsLost;
        mBuildingRobsWon       = player.mBuildingRobsWon;
        mBuildingRobsLost      = player.mBuildingRobsLost;
        mNumberBuildingOwned   = player.mNumberBuildingOwned;
        mTotalBuildingArea     = player.mTotalBuildingArea;
        mIsTutorialComplete    = player.mIsTutorialComplete;
        mImageBaseCacheKey     = player.mImageBaseCacheKey;
        mOutfitBaseCacheKey    = player.mOutfitBaseCacheKey;
        mImageVersion          = player.mImageVersion;
        mAvailableVipInvites   = player.mAvailableVipInvites;

        // Called on the source player before its mInviteVipTime is read, so the copied value is
        // whatever that call leaves there.
        player.setInviteVipTime();
        mInviteVipTime         = player.mInviteVipTime;
        mPaidClanSize          = player.mPaidClanSize;

        mAbTestGroups          = player.mAbTestGroups;
        mAbTestArray           = player.mAbTestArray;
        mIsSpender             = player.mIsSpender;
        // the character class will be refreshed in every update
        setCharacterClassId(player.mCharacterClassId);

        // Manually update the energy and stamina timers
        setLastUpdateTimeFromRaw();

        // Cache the level information.
        cacheLevelInfo();

        // notifyObservers will cause a redraw of the game hud.
        // with this in mind, update whatever stats we might have to
        updateStats();
        updateWidgetInfo();

        // Let our observers know they need to do updates.
        setChanged();
        // setChanged just above is what makes this call reach observers; Observable skips
        // notification when the changed flag is not set.
        notifyObservers(null);
    }

    /**
     * Sums every field of the incoming delta into the pending one. Item deltas merge per id:
     * pending {5:2} plus incoming {5:-1, 7:3} gives {5:1, 7:3}. Entries that reach zero stay in
     * the map here, unlike in subtractLocalPlayerChanges. Stats, widget and observers are
     * refreshed afterwards.
     */
    public synchronized void addLocalPlayerChanges(final CCLocalPlayerChanges playerDelta) {
        mLocalPlayerDeltas.mGold += playerDelta.mGold;
        mLocalPlayerDeltas.mMoney += playerDelta.mMoney;
        mLocalPlayerDeltas.mRespect += playerDelta.mRespect;
        mLocalPlayerDeltas.mEnergy += playerDelta.mEnergy;
        mLocalPlayerDeltas.mStamina += playerDelta.mStamina;
        mLocalPlayerDeltas.mExperience += playerDelta.mExperience;
        mLocalPlayerDeltas.mLevel += playerDelta.mLevel;
        mLocalPlayerDeltas.mMaxEnergy += playerDelta.mMaxEnergy;
        mLocalPlayerDeltas.mMaxStamina += playerDelta.mMaxStamina;
        mLocalPlayerDeltas.mDefense += playerDelta.mDefense;
        mLocalPlayerDeltas.mAttack += playerDelta.mAttack;
        mLocalPlayerDeltas.mMafia += playerDelta.mMafia;
        mLocalPlayerDeltas.mSkillPoints += playerDelta.mSkillPoints;
        for (final Integer objectId : playerDelta.mItemQuantityDeltas.keySet()) {
            if (mLocalPlayerDeltas.mItemQuantityDeltas.containsKey(objectId)) {
                mLocalPlayerDeltas.mItemQuantityDeltas.put(objectId, mLocalPlayerDeltas.mItemQuantityDeltas.get(objectId) + playerDelta.mItemQuantityDeltas.get(objectId));
            } else {
                mLocalPlayerDeltas.mItemQuantityDeltas.put(objectId, playerDelta.mItemQuantityDeltas.get(objectId));
            }
        }
        // notifyObservers will cause a redraw of the game hud.
        updateStats();
        updateWidgetInfo();
        // Sets the changed flag so the notifyObservers call on the next line is actually
        // delivered.
        setRefreshedFlag();
        notifyObservers();
    }

    /**
     * Reverses addLocalPlayerChanges field by field. An item entry that reaches zero is removed:
     * pending {5:1} minus {5:1} drops id 5, while subtracting {9:2} with no pending entry leaves
     * {9:-2}. Unlike the add path, this calls neither updateStats nor notifyObservers; it
     * re-caches level data and refreshes the widget.
     */
    public synchronized void subtractLocalPlayerChanges(final CCLocalPlayerChanges playerDelta) {
        mLocalPlayerDeltas.mGold -= playerDelta.mGold;
        mLocalPlayerDeltas.mMoney -= playerDelta.mMoney;
        mLocalPlayerDeltas.mRespect -= playerDelta.mRespect;
        mLocalPlayerDeltas.mEnergy -= playerDelta.mEnergy;
        mLocalPlayerDeltas.mStamina -= playerDelta.mStamina;
        mLocalPlayerDeltas.mExperience -= playerDelta.mExperience;
        mLocalPlayerDeltas.mLevel -= playerDelta.mLevel;
        mLocalPlayerDeltas.mMaxEnergy -= playerDelta.mMaxEnergy;
        mLocalPlayerDeltas.mMaxStamina -= playerDelta.mMaxStamina;
        mLocalPlayerDeltas.mDefense -= playerDelta.mDefense;
        mLocalPlayerDeltas.mAttack -= playerDelta.mAttack;
        mLocalPlayerDeltas.mMafia -= playerDelta.mMafia;
        mLocalPlayerDeltas.mSkillPoints -= playerDelta.mSkillPoints;
        for (final Integer objectId : playerDelta.mItemQuantityDeltas.keySet()) {
            if (mLocalPlayerDeltas.mItemQuantityDeltas.containsKey(objectId)) {
                mLocalPlayerDeltas.mItemQuantityDeltas.put(objectId, mLocalPlayerDeltas.mItemQuantityDeltas.get(objectId) - playerDelta.mItemQuantityDeltas.get(objectId));
            } else {
                // An id with no pending entry gets the incoming value negated, so it is subtracted.
                mLocalPlayerDeltas.mItemQuantityDeltas.put(objectId, -playerDelta.mItemQuantityDeltas.get(objectId));
            }

            // The Integer from get is unboxed for this comparison, so the check is on the value.
            if (mLocalPlayerDeltas.mItemQuantityDeltas.get(objectId) == 0) {
                mLocalPlayerDeltas.mItemQuantityDeltas.remove(objectId);
            }
        }

        // Re-cache the level information.
        cacheLevelInfo();
        updateWidgetInfo();
    }

    @Override
    public int getSkillPoints() {
        return super.getSkillPoints() + mLocalPlayerDeltas.mSkillPoints;
    }

    /**
     * Derives points spent from current stats, including deltas: 1 per attack or defense point
     * above 1, 1 per 10 max energy above 100 (integer division), and 2 per max stamina above 5.
     * Example: attack 5, defense 3, max energy 130, max stamina 8 gives 4 + 2 + 3 + 6 = 15.
     */
    public int getSkillPointsSpent() {
        int skillPointsSpent = 0;
        // Attack and defense start at 1.
        skillPointsSpent += getAttack() - 1;
        skillPointsSpent += getDefense() - 1;
        skillPointsSpent += (getMaxEnergy() - 100) / 10;
        skillPointsSpent += (getMaxStamina() - 5) * 2;

        return skillPointsSpent;
    }

    @Override
    public int getAttack() {
        return super.getAttack() + mLocalPlayerDeltas.mAttack;
    }

    @Override
    public int getDefense() {
        return super.getDefense() + mLocalPlayerDeltas.mDefense;
    }

    @Override
    public int getEnergy() {
        // This is the only getter that rebuilds a null delta object, logging the event before
        // reading from it.
        if (mLocalPlayerDeltas == null) {
            ServiceLogger.logSimpleMessage("Null LocalPlayerChanges", "getEnergy() - Local Player Deltas is null");
            mLocalPlayerDeltas = new CCLocalPlayerChanges();
        }
        return super.getEnergy() + mLocalPlayerDeltas.mEnergy;
    }

    /**
     * Starts from the last stored energy value rather than super.getEnergy(). It is written to the
     * widget together with the last update time.
     */
    private int getEnergyWithoutRegen(){
        return mLastUpdateEnergyValue + mLocalPlayerDeltas.mEnergy;
    }

    @Override
    public int getMaxEnergy() {
        return super.getMaxEnergy() + mLocalPlayerDeltas.mMaxEnergy;
    }

    @Override
    public int getStamina() {
        return super.getStamina() + mLocalPlayerDeltas.mStamina;
    }

    private int getStaminaWithoutRegen(){
        return mLastUpdateStaminaValue + mLocalPlayerDeltas.mStamina;
    }

    @Override
    public int getMaxStamina() {
        return super.getMaxStamina() + mLocalPlayerDeltas.mMaxStamina;
    }

    /**
     * Reads the mMoney field directly instead of going through a superclass getter, then adds the
     * pending money delta.
     */
    public long getMoney() {
        return mMoney + mLocalPlayerDeltas.mMoney;
    }

    public long getGold() {
        return mGold + mLocalPlayerDeltas.mGold;
    }

    @Override
    public int getExperience() {
        return super.getExperience() + mLocalPlayerDeltas.mExperience;
    }

    /**
     * Total experience for the current level, as last cached; -1 when no Level row matched.
     */
    public int getExpTotalCache() {
        return mExpTotalCache;
    }

    public int getExpIncrementCache() {
        return mExpIncrementCache;
    }

    @Override
    public int getLevel() {
        return super.getLevel() + mLocalPlayerDeltas.mLevel;
    }

    public int getRespect() {
        // The sum is narrowed to int by the cast.
        return (int) (mRespect + mLocalPlayerDeltas.mRespect);
    }

    @Override
    public int getClanSize() {
        return super.getClanSize() + mLocalPlayerDeltas.mMafia;
    }

    /**
     * Adds the pending delta to the stored quantity. For example, 3 stored with a delta of -1
     * gives 2. An id found in neither place gives 0.
     */
    public int getItemQuantity(final int itemId) {
        int localQty = 0;
        if (mLocalPlayerDeltas.mItemQuantityDeltas.containsKey(itemId)) {
            localQty = mLocalPlayerDeltas.mItemQuantityDeltas.get(itemId);
        }
        final CCPlayerItem item = CCPlayerItem.sPlayerItemSparseArray.get(itemId);
        if (item != null) {
            localQty += item.mQuantity;
        }
        return localQty;
    }

    /**
     * Returns the stored items only, without pending deltas; the list is new but holds the same
     * CCPlayerItem objects.
     */
    public ArrayList<CCPlayerItem> getAllItemsArrayList() {
        final ArrayList<CCPlayerItem> itemList = new ArrayList<CCPlayerItem>();
        final int playerItemSparseArraySize = CCPlayerItem.sPlayerItemSparseArray.size();
        for (int i = 0; i < playerItemSparseArraySize; i++) {
            itemList.add(CCPlayerItem.sPlayerItemSparseArray.valueAt(i));
        }
        return itemList;
    }

    /**
     * Builds a per-type view that includes pending deltas. Matching stored items are cloned so
     * that adjusting quantities cannot alter the shared sparse array. Each pending id is then
     * applied, and ids absent from the stored items are added from the Item data. The type "loot"
     * also matches any item flagged mIsLoot. Results are keyed by id, so each item appears once.
     */
    public ArrayList<CCPlayerItem> getItemArrayList(final String itemType) {
        final HashMap<Integer, CCPlayerItem> itemMap = new HashMap<Integer, CCPlayerItem>();
        final int playerItemSparseArraySize = CCPlayerItem.sPlayerItemSparseArray.size();
        // put in all items that belong to the player. create clones of them so modifications won't be made to the real player data
        for (int i = 0; i < playerItemSparseArraySize; i++) {
            final CCPlayerItem playerItem = CCPlayerItem.sPlayerItemSparseArray.valueAt(i);
            if (playerItem.mItem.mType.equals(itemType) || ("loot".equals(itemType) && playerItem.mItem.mIsLoot)) {
                final CCPlayerItem newPlayerItem = new CCPlayerItem();
                newPlayerItem.mItemId = playerItem.mItem.mId;
                newPlayerItem.mItem = playerItem.mItem;
                newPlayerItem.mQuantity = playerItem.mQuantity;

                itemMap.put(newPlayerItem.mItemId, newPlayerItem);
            }
        }

        // check local player item updates for new items (or quantity) to be put in
        if (mLocalPlayerDeltas != null && mLocalPlayerDeltas.mItemQuantityDeltas != null) {
            final Set<Integer> keySet = mLocalPlayerDeltas.mItemQuantityDeltas.keySet();
            if (keySet != null && !keySet.isEmpty()) {
                for (final int itemId : keySet) {
                    final CCPlayerItem playerItem = itemMap.get(itemId);
                    // item exists
                    if (playerItem != null) {
                        final int mQuantity = playerItem.mQuantity;
                        playerItem.mQuantity = mQuantity + mLocalPlayerDeltas.mItemQuantityDeltas.get(itemId);
                        // A delta that empties the item drops it from the view; for example, 2
                        // stored with a delta of -2 leaves it out.
                        if (playerItem.mQuantity <= 0) {
                            itemMap.remove(itemId);
                        }
                    }
                    // item doesn't exists -> new buy? -> create clones for the item
                    else {
                        // An id that has only a pending delta needs its Item definition; it is
                        // skipped when the lookup fails or the type does not match.
                        final Item item = Game.data().get(Item.class, itemId);
                        if (item != null) {
                            if (item.mType.equals(itemType) || ("loot".equals(itemType) && item.mIsLoot)) {
                                final CCPlayerItem newPlayerItem = new CCPlayerItem();
                                newPlayerItem.mItemId = itemId;
                                newPlayerItem.mQuantity = mLocalPlayerDeltas.mItemQuantityDeltas.get(itemId);
                                newPlayerItem.mItem = item;

                                itemMap.put(itemId, newPlayerItem);
                            }
                        }
                    }
                }
            }
        }

        return new ArrayList<CCPlayerItem>(itemMap.values());
    }

    /**
     * Writes straight into the shared sparse array and does not touch pending deltas. A missing
     * entry is created with only its item set.
     */
    public void setPlayerItemQty(final Item item, int qty) {
        CCPlayerItem playerItem = CCPlayerItem.sPlayerItemSparseArray.get(item.mId);
        if (playerItem == null) {
            playerItem = new CCPlayerItem();
            playerItem.mItem = item;
        }
        playerItem.mQuantity = qty;
        CCPlayerItem.sPlayerItemSparseArray.put(item.mId, playerItem);
    }

    // Register that we need to refresh our internal player state.
    public void setRefreshedFlag() {
        setChanged();
        // As long as this comes along with a notifyObservers call, we'll have
        // picked up the refresh in the game.
    }

    /**
     * Checks the current experience against the total required for the next level. Example: at
     * level 4, with level 5 needing 500 and experience at 520, the result is true. When there is
     * no next-level row, the result is false.
     */
    public boolean didPlayerLevelUp() {
        // Compare the total experience against the next level's threshold.
        final int experienceTotal = getExperience();
        final Level level = Game.data().get(Level.class, new Criteria(CrimeCityContent.DbLevel.COLUMNS.LEVEL, getLevel() + 1));
        if (level != null && experienceTotal >= level.mExpTotal) {
            return true;
        }
        return false;
    }

    /**
     * Projects experience after the job: the job payout plus the experience reward of every
     * incomplete goal the job would complete. Example: 450 + 30 payout + 40 goal reward = 520,
     * which is at least 500, so the result is true.
     */
    public boolean willJobLevelUpPlayer(final CCMapJob mapJob) {
        CCLocalPlayerChanges goalReward;

        int experienceTotal = getExperience() + mapJob.getExpPayout();
        // add experience from goals this job would complete
        for (final CCGoal goal : CCGoal.sGoalsMap.values()) {
            if (!goal.mIsComplete) {
                if (goal.willJobCompleteGoal(mapJob)) {
                    goalReward = goal.getReward();
                    experienceTotal += goalReward.mExperience;
                }
            }
        }
        final Level level = Game.data().get(Level.class, new Criteria(CrimeCityContent.DbLevel.COLUMNS.LEVEL, getLevel() + 1));
        if (level != null && experienceTotal >= level.mExpTotal) {
            return true;
        }
        return false;
    }

    /**
     * Per item type, counts at most getClanSize() units for attack and for defense, best units first,
     * so each clan member holds at most one item of each type. Defense buildings then add their
     * harvest quantity, and bonuses are applied to the totals.
     */
    public void updateStats() {
        int mafiaWeapons = 0;
        int mafiaArmors = 0;
        int mafiaVehicles = 0;
        int mafiaAttack = 0;
        int mafiaDefense = 0;
        // The index i in the loop below follows this array's order, so numAttackItems[i] and
        // numDefenseItems[i] count used units per type.
        final String[] typeArray = { "gun" , "explosive", "melee", "armor", "car" };
        int[] numAttackItems = new int[typeArray.length];
        int[] numDefenseItems = new int[typeArray.length];
        int i = 0;
        ArrayList<CCPlayerItem> attackItemList;
        ArrayList<CCPlayerItem> defenseItemList;

        // get mafia strength numbers for each item type
        for (final String type : typeArray)
        {
            // Fetched twice because each list is sorted on a different stat. Both hold the same
            // items, so index j is valid in each.
            attackItemList = getItemArrayList(type);
            defenseItemList = getItemArrayList(type);

            // Ascending sort; the loop below walks from the end, so the strongest items are
            // counted first.
            Collections.sort(attackItemList, new Comparator<CCPlayerItem>() {
                @Override
                public int compare(final CCPlayerItem item1, final CCPlayerItem item2) {
                    return item1.mItem.mAttack < item2.mItem.mAttack ? -1 : item1.mItem.mAttack == item2.mItem.mAttack ?
                            0 : 1;
                }
            });

            Collections.sort(defenseItemList, new Comparator<CCPlayerItem>() {
                @Override
                public int compare(final CCPlayerItem item1, final CCPlayerItem item2) {
                    return item1.mItem.mDefense < item2.mItem.mDefense ? -1 : item1.mItem.mDefense == item2.mItem.mDefense ?
                        0 : 1;
                }
            });

            for (int j = attackItemList.size()-1; j >= 0; j--) {
                final CCPlayerItem attackItem = attackItemList.get(j);
                final CCPlayerItem defenseItem = defenseItemList.get(j);

                // Counts one unit at a time until this type has filled the clan. With clan size 3
                // and two guns each of attack 10 and 6, the total is 10 + 10 + 6 = 26.
                for (int k =0; k < attackItem.mQuantity; k++) {
                    if (numAttackItems[i] < getClanSize()) {
                        mafiaAttack += attackItem.mItem.mAttack;
                        numAttackItems[i]++;
                    }
                }
                for (int k =0; k < defenseItem.mQuantity; k++) {
                    if (numDefenseItems[i] < getClanSize()) {
                        mafiaDefense += defenseItem.mItem.mDefense;
                        numDefenseItems[i]++;
                    }
                }
                // Category counts use the full quantity of the attack-list item, with no clan-size
                // cap.
                if (type.equals("armor")) {
                    mafiaArmors += attackItem.mQuantity;
                } else if (type.equals("car")) {
                    mafiaVehicles += attackItem.mQuantity;
                } else {
                    mafiaWeapons += attackItem.mQuantity;
                }
            }
            i++;
        }

        // Defense buildings add their harvest quantity on top of the item defense, before bonuses.
        final ArrayList<CCPlayerBuilding> playerBuildings = CCGameInformation.getInstance().mPlayerBuildings;
        for (final CCPlayerBuilding building : playerBuildings) {
            if (building.isDefense()) {
                mafiaDefense += building.harvestQuantity();
            }
        }

        mMafiaWeapons = mafiaWeapons;
        mMafiaArmors = mafiaArmors;
        mMafiaVehicles = mafiaVehicles;
        // The bonus is applied to the raw totals first; mBonuses.update(this) runs after these
        // fields are set.
        mTotalMafiaAttack = mBonuses.apply("mafia_attack_increase", mafiaAttack);
        mTotalMafiaDefense = mBonuses.apply("mafia_defense_increase", mafiaDefense);

        mBonuses.update(this);
    }

    /**
     * Built from the stored items only, so pending item deltas are not included.
     */
    public ArrayList<CCPvpItem> getPvpItems() {
        final ArrayList<CCPvpItem> pvpItems = new ArrayList<CCPvpItem>();
        final int playerItemSparseArraySize = CCPlayerItem.sPlayerItemSparseArray.size();
        for (int i = 0; i < playerItemSparseArraySize; i++) {
            final CCPlayerItem playerItem = CCPlayerItem.sPlayerItemSparseArray.valueAt(i);
            pvpItems.add(new CCPvpItem(playerItem.mItem.mId, playerItem.mQuantity));
        }
        return pvpItems;
    }

    /**
     * Saves the widget's values in one commit and marks game data as present. Stored times are the
     * raw timestamps parsed to epoch milliseconds. The update service starts only when
     * widgetUpdatingViews is false, and any exception from startService is swallowed so a widget
     * failure cannot break the calling game flow.
     */
    private void updateWidgetInfo(){
        final Context context = CrimeCityApplication.getContext();
        Game.preferences().startEdit()
            .putInt("widgetEnergyCurrent", getEnergyWithoutRegen())
            .putInt("widgetEnergyMax", getMaxEnergy())
            .putLong("widgetEnergyLastUpdate", Game.time().parseDate(mRawLastUpdateEnergyTime).getTime())
            .putInt("widgetStaminaCurrent", getStaminaWithoutRegen())
            .putInt("widgetStaminaMax", getMaxStamina())
            .putLong("widgetStaminaLastUpdate", Game.time().parseDate(mRawLastUpdateStaminaTime).getTime())
            .putLong("widgetMoney", getMoney())
            .putInt("widgetLevel", getLevel())
            .putInt("widgetExp", getExperience())
            .putBoolean("widgetHasGameData", true)
            .commit();

        if(!Game.preferences().getBoolean("widgetUpdatingViews", false)){
            try {
                context.startService(new Intent(context, CrimeCityWidgetProvider.UpdateViewService.class));
            } catch(final Exception e) {
                /*NOOP*/
            }
        }
    }

    //--- HELPER CACHING METHODS ---//
    private void cacheLevelInfo() {
        // Looks up the current level including the pending level delta; a missing row caches -1
        // for both values.
        final Level level = Game.data().get(Level.class, new Criteria(CrimeCityContent.DbLevel.COLUMNS.LEVEL, getLevel()));
        if(level != null){
            mExpIncrementCache = level.mExpIncrement;
            mExpTotalCache     = level.mExpTotal;
        } else {
            mExpIncrementCache = -1;
            mExpTotalCache     = -1;
        }
    }
}
