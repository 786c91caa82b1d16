/*
 * Builds a card populator from the shared building base plus background, street assault banner and
 * hidden buy button populators, all bound to the same card view.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class DefaultCardPopulatorFactory implements CardPopulatorFactory<DisplayItem> {
    public static DefaultCardPopulatorFactory sInstance;

    @Override
    public final AbstractCardPopulator<DisplayItem> createCardPopulator(View view) {
        List<AbstractCardPopulator<DisplayItem>> populators = new ArrayList<AbstractCardPopulator<DisplayItem>>();

        // buildPopulator returns its own composite, which becomes the first of the four entries
        // here.
        populators.add(BuildingCardPopulatorFactory.buildPopulator(view));
        populators.add(new BackgroundCardPopulator(view));
        populators.add(new StreetAssaultBannerPopulator(view));
        populators.add(new HiddenBuyButtonPopulator(view));

        return new CompositePopulator<DisplayItem>(view, populators);
    }
}
