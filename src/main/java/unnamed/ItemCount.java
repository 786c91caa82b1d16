/*
 * Pairs a reward with a count that callers may add to in place.
 */
package unnamed;

import java.io.Serializable;

public final class ItemCount implements Serializable {
    public RewardItem reward;
    public long count;

    public ItemCount( RewardItem rewardItem, long count ) {
        reward = rewardItem;
        this.count = count;
    }
}
