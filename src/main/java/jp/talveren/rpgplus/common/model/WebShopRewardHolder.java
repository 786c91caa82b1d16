package jp.talveren.rpgplus.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CurrencyItem;
import unnamed.RewardEntry;
import unnamed.RewardItem;

/**
 * Reward list for a web shop purchase, with the two point amounts placed ahead of the server
 * rewards.
 */
public class WebShopRewardHolder implements Rewardable, jp.talveren.rpgplus.game.activities.Rewardable, Serializable {

    public ArrayList<RewardEntry> localRewards;

    public WebShopRewardHolder() {

    }

    @Override
    public List<RewardEntry> getRewards() {
        return localRewards;
    }

    /**
     * Point rewards are added only for positive amounts, paid before free (both are gold, the
     * premium currency), then server rewards in their given order; e.g. points 100 and free
     * points 0 give one gold reward followed by the server list.
     */
    public WebShopRewardHolder( ArrayList<RewardEntry> serverRewards, long personalPoint, long freePersonalPoint ) {
        localRewards = new ArrayList<RewardEntry>();
        if ( personalPoint > 0 ) {
            RewardEntry reward = new RewardEntry( new RewardItem( CurrencyItem.createGold() ), personalPoint );
            localRewards.add( reward );
        }
        if ( freePersonalPoint > 0 ) {
            RewardEntry reward = new RewardEntry( new RewardItem( CurrencyItem.createGold() ), freePersonalPoint );
            localRewards.add( reward );
        }
        for ( RewardEntry serverReward : serverRewards ) {
            localRewards.add( serverReward );
        }
    }

    /**
     * This holder describes a list of rewards only, so the single-reward accessors return empty
     * values.
     */
    @Override
    public int getRewardTypeId() {
        return 0;
    }

    @Override
    public String getRewardType() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public long getQuantity() {
        return 0;
    }
}
