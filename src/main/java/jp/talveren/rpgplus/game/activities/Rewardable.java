package jp.talveren.rpgplus.game.activities;

import java.util.List;

import unnamed.RewardEntry;

/**
 * Implemented by screens that can hand rewards to the user.
 */
public interface Rewardable {
    /**
     * Each rewardable activity can have a method to give user rewards
     * @return The rewards
     */
    public List<RewardEntry> getRewards();

}
