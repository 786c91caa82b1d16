/*
 * Pairs a tier pack with its reward list.
 */
package jp.talveren.rpgplus.common.model;

import java.util.List;

import jp.talveren.rpgplus.common.model.json.TierPack;
import jp.talveren.rpgplus.common.model.json.TierReward;

/**
 * Wrapper for tier and its tier rewards.
 */
public class TierWrapper implements Comparable<TierWrapper> {
    public TierPack tierPack;
    public List<TierReward> tierRewards;

    public TierWrapper(TierPack pack, List<TierReward> rewards) {
        this.tierPack = pack;
        this.tierRewards = rewards;
    }

    /**
     * Orders by sale price, highest first: this at 4.99 against another at 9.99 gives about (9.99
     * - 4.99) * 100 = 500, a positive result that places this after. Gaps under 0.01 truncate to 0
     * and compare as equal.
     */
    @Override
    public int compareTo(TierWrapper another) {
        return (int) ((another.tierPack.salePrice - this.tierPack.salePrice) * 100.0F);
    }
}
