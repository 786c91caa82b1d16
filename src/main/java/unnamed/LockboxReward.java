package unnamed;

/**
 * One reward won from a lockbox, as the event screen shows it in its reward popup: the item id
 * (0 for a currency), the reward type ("item", "money", "mafia", "respect", "gold", ...) and the
 * amount.
 */
public final class LockboxReward {
    public final int itemId;
    public final String rewardType;
    public final long amount;

    public LockboxReward(int itemId, String rewardType, long amount) {
        this.itemId = itemId;
        this.rewardType = rewardType;
        this.amount = amount;
    }
}
