/*
 * Couples a tier pack with its reward list and orders entries by sale price, highest first.
 */
package unnamed;

import java.util.List;

import jp.talveren.rpgplus.common.model.json.TierPack;
import jp.talveren.rpgplus.common.model.json.TierReward;

public final class TierPackEntry implements Comparable {
    public TierPack pack;
    public List<TierReward> rewards;

    @Override
    public final int compareTo( Object obj ) {
        // Other minus this gives descending order; scaling by 100 makes a gap of 0.25 give 25
        // instead of truncating to 0.
        float diff = 100 * (((TierPackEntry)obj).pack.salePrice - pack.salePrice);
        return (int)diff;
    }

    public TierPackEntry( TierPack pack, List<TierReward> rewards ) {
        this.pack = pack;
        this.rewards = rewards;
    }
}
