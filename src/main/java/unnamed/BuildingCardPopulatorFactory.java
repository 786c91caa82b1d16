/*
 * Assembles populators for building and item cards. buildPopulator makes a shared base composite
 * of eight populators covering card art, stats, arrows, bonus, quantity and mob tag, and several
 * other factories in this package start from it. createCardPopulator wraps that base in a second
 * composite with reward, banner and hidden buy button populators. getInstance creates one factory
 * lazily and reuses it.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class BuildingCardPopulatorFactory implements CardPopulatorFactory<DisplayItem> {
    private static BuildingCardPopulatorFactory sInstance = null;

    /**
     * Created on the first call and returned on later ones; the private constructor leaves this as
     * the only way to get an instance.
     */
    public static BuildingCardPopulatorFactory getInstance() {
        if (sInstance == null) {
            sInstance = new BuildingCardPopulatorFactory();
        }
        return sInstance;
    }

    /**
     * Static so other factories can reuse it without an instance; every call builds new populators
     * bound to the given view, so each card view gets its own set.
     */
    public static AbstractCardPopulator<DisplayItem> buildPopulator(View view) {
        List<AbstractCardPopulator<DisplayItem>> populators = new ArrayList<AbstractCardPopulator<DisplayItem>>();

        populators.add(new ItemCardPopulator(view));
        populators.add(new StatsLayoutPopulator(view));
        populators.add(new IncreaseArrowPopulator(view));
        populators.add(new ItemStatsPopulator(view));
        populators.add(new BuildingStatsPopulator(view));
        populators.add(new BonusCardPopulator(view));
        populators.add(new QuantityPopulator(view));
        populators.add(new MobTagPopulator2(view));

        return new CompositePopulator<DisplayItem>(view, populators);
    }

    @Override
    public final AbstractCardPopulator<DisplayItem> createCardPopulator(View view) {
        List<AbstractCardPopulator<DisplayItem>> populators = new ArrayList<AbstractCardPopulator<DisplayItem>>();

        // The base goes in as one entry, so the outer composite holds five populators, the first
        // of which is itself a composite of eight.
        populators.add(buildPopulator(view));
        populators.add(new LeaderboardRewardPopulator(view));
        populators.add(new StreetAssaultBannerPopulator(view));
        populators.add(new SyndicateRewardPopulator(view));
        populators.add(new HiddenBuyButtonPopulator(view));

        return new CompositePopulator<DisplayItem>(view, populators);
    }

    private BuildingCardPopulatorFactory() {
    }
}
