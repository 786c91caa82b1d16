/*
 * Pairs a tier pack with its rewards so tiers can be sorted by sale price.
 */
package jp.talveren.rpgplus.data;

import java.util.List;

public class TierWrapper implements Comparable<TierWrapper> {

    public TierPack tierPack;
    public List<TierReward> tierRewards;

    public TierWrapper(TierPack tierPack, List<TierReward> tierRewards) {
        super();
        this.tierPack = tierPack;
        this.tierRewards = tierRewards;
    }

    @Override
    public int compareTo(TierWrapper another) {
        float tierPrice = tierPack.salePrice;
        float anotherPrice = another.tierPack.salePrice;        
        // Scales the price gap to cents and truncates: 2.00 against 5.00 gives 300, so the dearer
        // tier sorts first; gaps under a cent count as equal.
        return (int) ((anotherPrice - tierPrice) * 100);
    }
}
