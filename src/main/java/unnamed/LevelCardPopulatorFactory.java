/*
 * Builds level card populators: the shared building base, then item reward highlighting, the
 * street assault banner, quantity and a hidden buy button. getInstance creates the single factory
 * on first use and returns it afterwards.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class LevelCardPopulatorFactory implements CardPopulatorFactory<DisplayItem> {

    private static LevelCardPopulatorFactory sInstance = null;

    public static LevelCardPopulatorFactory getInstance() {
        if(sInstance == null) {
            sInstance = new LevelCardPopulatorFactory();
        }
        return sInstance;
    }

    @Override
    public final AbstractCardPopulator<DisplayItem> createCardPopulator(View view) {
        List<AbstractCardPopulator<DisplayItem>> populators = new ArrayList<AbstractCardPopulator<DisplayItem>>();

        // Each call builds a fresh base composite for the given view, so no two cards share
        // populators.
        populators.add(BuildingCardPopulatorFactory.buildPopulator(view));
        populators.add(new ItemRewardHighlightPopulator(view));
        populators.add(new StreetAssaultBannerPopulator(view));
        populators.add(new QuantityPopulator(view));
        populators.add(new HiddenBuyButtonPopulator(view));

        return new CompositePopulator<DisplayItem>(view, populators);
    }

    private LevelCardPopulatorFactory() {
    }
}
