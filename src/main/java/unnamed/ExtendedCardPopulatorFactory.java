/*
 * Builds a card populator from the same parts as the building base in
 * BuildingCardPopulatorFactory, except that the street assault banner takes the place of the mob
 * tag populator. One instance exists, created lazily.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class ExtendedCardPopulatorFactory implements CardPopulatorFactory<DisplayItem> {
    private static ExtendedCardPopulatorFactory sInstance = null;

    /**
     * The first call creates the instance and later calls return it; the private constructor
     * leaves no other way to build one.
     */
    public static ExtendedCardPopulatorFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ExtendedCardPopulatorFactory();
        }
        return sInstance;
    }

    @Override
    public final AbstractCardPopulator<DisplayItem> createCardPopulator(View view) {
        // The populators are listed directly rather than through buildPopulator, so the list is
        // flat with no nested composite.
        List<AbstractCardPopulator<DisplayItem>> populators = new ArrayList<AbstractCardPopulator<DisplayItem>>();

        populators.add(new ItemCardPopulator(view));
        populators.add(new StatsLayoutPopulator(view));
        populators.add(new IncreaseArrowPopulator(view));
        populators.add(new ItemStatsPopulator(view));
        populators.add(new BuildingStatsPopulator(view));
        populators.add(new BonusCardPopulator(view));
        populators.add(new StreetAssaultBannerPopulator(view));
        populators.add(new QuantityPopulator(view));

        return new CompositePopulator<DisplayItem>(view, populators);
    }

    private ExtendedCardPopulatorFactory() {
    }
}
