/*
 * Builds rival records from a battle-list opponent, from a defending player, or as a random
 * placeholder, by copying player fields one by one. toString shows only the id and the name.
 */
package com.lorsarix.crimecity.game.model;

import com.lorsarix.crimecity.datamodel.CCBattleListOpponent;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.game.CCGameInformation;

import java.util.ArrayList;
import java.util.Random;

public class RGRival {
    /**
     * Marks rivals that were made by createFake.
     */
    public static final String FAKE_RIVAL_ID = "99";

    public String mRivalId;

    public int mLevel;
    public String mName;
    public String mImageURL;
    public String mOutfitBaseCacheKey;
    public int mMafiaSize;
    public int mStaminaCostToFight;

    public static RGRival fromBattleOpponent(CCBattleListOpponent opponent) {
        RGRival r = new RGRival();
        r.mRivalId = opponent.mPlayerID;
        r.mLevel = opponent.mLevel;
        r.mName = opponent.mUsername;
        r.mMafiaSize = opponent.mClanSize;
        r.mImageURL = opponent.mImageBaseCacheKey;
        r.mOutfitBaseCacheKey = opponent.mOutfitBaseCacheKey;
        r.mStaminaCostToFight = opponent.mStaminaCostToFight;
        return r;
    }

    /**
     * Unlike fromBattleOpponent, this leaves mOutfitBaseCacheKey null.
     */
    public static RGRival fromPlayerDefender(CCPlayer player) {
        RGRival r = new RGRival();
        r.mRivalId = player.mPlayerID;
        r.mLevel = player.mLevel;
        r.mName = player.mUsername;
        r.mMafiaSize = player.mClanSize;
        r.mImageURL = player.mImageBaseCacheKey;
        r.mStaminaCostToFight = player.mStaminaCostToFight;
        return r;
    }

    /**
     * Picks a random male outfit from the shared game information and uses its fifth entry as the
     * image. The outfit cache key stays null and the stamina cost stays 0.
     */
    public static RGRival createFake() {
        ArrayList<ArrayList<String>> outfits = CCGameInformation.getInstance().mMaleOutfits;
        final int outfitNum = outfits.size();
        Random random = new Random();
        RGRival fake = new RGRival();
        fake.mRivalId = RGRival.FAKE_RIVAL_ID;
        fake.mName = "Mobster Mike";
        fake.mLevel = 1;
        fake.mMafiaSize = 1;
        // Random.nextInt needs a positive bound, so at least one male outfit must exist. Each
        // outfit list must hold at least five entries for get(4) to succeed.
        fake.mImageURL = outfits.get(random.nextInt(outfitNum))
                .get(4);
        return fake;
    }

    @Override
    public String toString() {
        String s = "RGRival";
        s += " [ id=" + mRivalId + " mName=" + mName + "]";
        return s;
    }

}
