/*
 * Holds the decoded battle_list array of opponents and turns it into Rival objects, one per
 * opponent and in the same order, for code that works with Rival.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import unnamed.Rival;

public final class BattleListResponse {

    @JsonProperty("battle_list")
    public ArrayList<BattleListOpponent> mOpponents;

    public final List<Rival> toRivalsList() {
        // Sized to the opponent count; throws NullPointerException if the battle_list key was
        // missing and mOpponents stayed null.
        List<Rival> rivals = new ArrayList<Rival>(mOpponents.size());
        for (BattleListOpponent bl : mOpponents) {
            Rival r = new Rival();
            r.id = bl.mPlayerID;
            r.power = bl.mLevel;
            r.name = bl.mUsername;
            r.level = bl.mClanSize;
            r.iconPath = bl.mImageBaseCacheKey;
            r.portraitName = bl.mOutfitBaseCacheKey;
            r.rank = bl.mStaminaCostToFight;
            // Any positive value sets the flag; zero or a negative value leaves it false.
            r.isFake = bl.mIsWin > 0;
            rivals.add(r);
        }
        return rivals;
    }
}
