/*
 * Pairs a reward item with the amount granted, as a Serializable value.
 */
package unnamed;

import java.io.Serializable;

public final class RewardEntry implements Serializable {
    public RewardItem reward;
    public long amount;

    public RewardEntry(RewardItem reward, long amount) {
        this.reward = reward;
        this.amount = amount;
    }
}
