package unnamed;

import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Loot;

/**
 * Model for a loot's reward and resource it grants.
 */
public final class LootReward {
    /** The loot that is rewarded, bringing with it the reward id.  */
    public final Loot loot;

    /** The rewarded item that reflects this item's loot. */
    public final RewardItem reward;

    public LootReward(Loot loot) {
        this.loot = loot;
        this.reward = resolveLootReward();
    }

    public LootReward( Loot loot, RewardItem reward ) {
        this.loot = loot;
        // A missing or empty reward falls back to one built from the loot type.
        if ( reward == null || reward.isEmpty() ) {
            this.reward = resolveLootReward();
        } else {
            this.reward = reward;
        }
    }

    private RewardItem resolveLootReward() {
        // Stays null for loot types other than respect, gold, money and mafia.
        RewardItem reward = null;
        if ( "respect".equals( loot.mLootType ) ) {
            reward = new RewardItem( CurrencyItem.createRespect() );
        } else if ( "gold".equals( loot.mLootType ) ) {
            reward = new RewardItem( CurrencyItem.createGold() );
        } else if ( "money".equals( loot.mLootType ) ) {
            reward = new RewardItem( CurrencyItem.createCash() );
        } else if ( "mafia".equals( loot.mLootType ) ) {
            final Item mafia = GameState.getInstance().consumableManager.getMafia();
            // Mafia loot uses the same item both as the reward and as its resource, so its name
            // and neighbor icon come from that item.
            reward = new RewardItem( mafia, mafia );
        }

        return reward;
    }
}
