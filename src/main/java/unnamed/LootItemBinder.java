package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;

/**
 * Fills one item cell of the loot table with a loot's reward card.
 */
public final class LootItemBinder {

    private LootItemBinder() {
    }

    /**
     * The cell is made visible again, since a recycled row may have hidden it; a loot without a
     * reward leaves the cell invisible.
     */
    public static void bind(View cell, LootReward loot) {
        if (loot.reward == null) {
            cell.setVisibility(View.INVISIBLE);
            return;
        }
        cell.setVisibility(View.VISIBLE);
        DisplayItem card = loot.reward.buildDisplayReward((LeaderboardRewardInterface) null);
        if (DefaultCardPopulatorFactory.sInstance == null) {
            DefaultCardPopulatorFactory.sInstance = new DefaultCardPopulatorFactory();
        }
        DefaultCardPopulatorFactory.sInstance.createCardPopulator(cell).populate(card);
    }
}
